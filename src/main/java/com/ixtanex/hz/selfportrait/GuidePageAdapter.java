/*
 * Supplies a ViewPager with full-screen guide images, seven when the filter camera is used and six
 * otherwise, and lays a GuidePageEnter over the last page. Pages are built on demand by
 * instantiateItem and removed again by destroyItem.
 */
package com.ixtanex.hz.selfportrait;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtanex.hz.selfportrait.util.CompatibilityUtil;

/**
 * The guide pages, one image each; the last page carries the GuidePageEnter.
 */
public class GuidePageAdapter extends PagerAdapter {
	private static final int[] PAGES = { R.drawable.guide_page_1,
			R.drawable.guide_page_2, R.drawable.guide_page_3,
			R.drawable.guide_page_4, R.drawable.guide_page_5,
			R.drawable.guide_page_6, R.drawable.guide_page_7 };
	private Context mContext = null;
	private int mCount = 0;

	public GuidePageAdapter(Context context) {
		mContext = context;
		// Must match PAGES: 7 shows every image, 6 drops one of them.
		mCount = CompatibilityUtil.useFilterCamera() ? 7 : 6;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Without the filter camera its page, the sixth, is left out.
		int index = (position < 5 || mCount == PAGES.length) ? position : position + 1;
		FrameLayout page = new FrameLayout(mContext);
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(PAGES[index]);
		page.addView(image);
		// Added after the image, so the enter control is drawn on top of the last page.
		if (position == mCount - 1) {
			page.addView(new GuidePageEnter(mContext));
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity is the match.
		return view == object;
	}
}
