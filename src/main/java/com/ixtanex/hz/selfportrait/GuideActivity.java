/*
 * Records the display size on the shared AppConfig, shows a splash layout, and one second later
 * builds the guide pager and fades the splash into it. initControls must run before initAnim: it
 * hides layout_main, and the fade's start listener then reveals it while its end listener removes
 * start_layout. A page-change listener moves the "current" dot among seven indicator images and
 * remembers the last position in currIndex. Activities launched through startActivityForResult get
 * a fade transition.
 */
package com.ixtanex.hz.selfportrait;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ixtanex.hz.selfportrait.material.download.CacheFileUtils;
import com.ixtanex.hz.selfportrait.util.CompatibilityUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GuideActivity extends Activity {

	private ViewPager mGuidViewPage = null;
	/**
	 * Indicator dots, one per guide page; mPage5 is shown only when the filter camera is in use.
	 */
	private ImageView mPage0, mPage1, mPage2, mPage3, mPage4, mPage5, mPage6;
	/**
	 * Shared singleton; onCreate writes the screen size into it for other code to read.
	 */
	protected AppConfig mConfig = AppConfig.getInstance();
	private ImageView startView;
	/**
	 * Last selected pager position, compared with the new one to tell the swipe direction; it
	 * starts at 0 to match page0 being marked current in initControls.
	 */
	private int currIndex = 0;
	private Handler mHandler = new Handler();
	private Animation alphaAnim = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display disp = GuideActivity.this.getWindowManager()
				.getDefaultDisplay();
		// Pixel size of the default display, stored before the layout is inflated.
		mConfig.screenWidth = disp.getWidth();
		mConfig.screenHeight = disp.getHeight();

		setContentView(R.layout.guide_main);

		String UMengChannel = CompatibilityUtil
				.getUMengChannel(mConfig.appContext);
		// getUMengChannel must not return null, since equals is called on its result.
		if (UMengChannel.equals("CHNL_360")) {
			View v = findViewById(R.id.guide_publish_icon);
			v.setBackgroundResource(R.drawable.publish_icon);
			v.setVisibility(View.VISIBLE);
		}

		startView = (ImageView) this.findViewById(R.id.start_image);
		// The 1000 ms delay keeps the splash alone on screen for one second; the Runnable runs on
		// the thread that created mHandler, the UI thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initControls();
				initAnim();
			}
		}, 1000);
	}

	private void initAnim() {
		String UMengChannel = CompatibilityUtil
				.getUMengChannel(mConfig.appContext);
		// The same channel check as in onCreate, now playing the hide animation on the publish
		// icon that onCreate made visible.
		if (UMengChannel.equals("CHNL_360")) {
			View v = findViewById(R.id.guide_publish_icon);
			v.setBackgroundResource(R.drawable.publish_icon);
			v.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(GuideActivity.this,
					R.anim.hide);
			v.startAnimation(anim);
		}
		alphaAnim = AnimationUtils.loadAnimation(this, R.anim.welcome_alpha);
		// Fill-after keeps the start image at the animation's final state instead of snapping back
		// when it ends.
		alphaAnim.setFillEnabled(true);
		alphaAnim.setFillAfter(true);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				findViewById(R.id.layout_main).setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.start_layout).setVisibility(View.GONE);
			}
		});
		startView.startAnimation(alphaAnim);
	}

	private void initControls() {

		// Hidden here so it appears only when the fade begins, in the listener set up by initAnim.
		findViewById(R.id.layout_main).setVisibility(View.GONE);

		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		mPage3 = (ImageView) findViewById(R.id.page3);
		mPage4 = (ImageView) findViewById(R.id.page4);
		mPage5 = (ImageView) findViewById(R.id.page5);
		// The listener separately checks the adapter's count to decide whether position 5 lights
		// mPage5 or mPage6.
		if (CompatibilityUtil.useFilterCamera()) {
			mPage5.setVisibility(View.VISIBLE);
		} else {
			mPage5.setVisibility(View.GONE);
		}
		mPage6 = (ImageView) findViewById(R.id.page6);
		mPage0.setImageDrawable(getResources().getDrawable(
				R.drawable.current_page));

		mGuidViewPage = (ViewPager) findViewById(R.id.guid_view_page);

		// Final so the listener can read getCount in case 5.
		final GuidePageAdapter adapter = new GuidePageAdapter(this);
		mGuidViewPage.setAdapter(adapter);

		mGuidViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int pos) {
			}

			@Override
			public void onPageScrolled(int pos, float posOffset,
					int posOffsetPix) {
			}

			@Override
			public void onPageSelected(int pos) {
				Animation animation = null;
				// Each case marks the selected page's dot as current and resets the dots on both
				// sides. The last page's dot is always mPage6, and with seven pages position 5 is
				// mPage5, which is why case 4 resets both.
				switch (pos) {
				case 0:
					mPage0.setImageDrawable(getResources().getDrawable(
							R.drawable.current_page));
					mPage1.setImageDrawable(getResources().getDrawable(
							R.drawable.normal_page));
					if (currIndex == pos + 1) {
						// The translation runs in pixels from the old position to the new, e.g.
						// moving from page 1 back to page 0 gives TranslateAnimation(1, 0, 0, 0).
						animation = new TranslateAnimation(pos + 1, pos, 0, 0);
					}
					break;
				case 1:
					mPage1.setImageDrawable(getResources().getDrawable(
							R.drawable.current_page));
					mPage0.setImageDrawable(getResources().getDrawable(
							R.drawable.normal_page));
					mPage2.setImageDrawable(getResources().getDrawable(
							R.drawable.normal_page));
					if (currIndex == pos - 1) {
						animation = new TranslateAnimation(pos - 1, pos, 0, 0);
					} else if (currIndex == pos + 1) {
						animation = new TranslateAnimation(pos + 1, pos, 0, 0);
					}
					break;
				case 2:
					mPage2.setImageDrawable(getResources().getDrawable(
							R.drawable.current_page));
					mPage1.setImageDrawable(getResources().getDrawable(
							R.drawable.normal_page));
					mPage3.setImageDrawable(getResources().getDrawable(
							R.drawable.normal_page));
					if (currIndex == pos - 1) {
						animation = new TranslateAnimation(pos - 1, pos, 0, 0);
					} else if (currIndex == pos + 1) {
						animation = new TranslateAnimation(pos + 1, pos, 0, 0);
					}
					break;
				case 3:
					mPage3.setImageDrawable(getResources().getDrawable(
							R.drawable.current_page));
					mPage4.setImageDrawable(getResources().getDrawable(
							R.drawable.normal_page));
					mPage2.setImageDrawable(getResources().getDrawable(
							R.drawable.normal_page));
					if (currIndex == pos - 1) {
						animation = new TranslateAnimation(pos - 1, pos, 0, 0);
					} else if (currIndex == pos + 1) {
						animation = new TranslateAnimation(pos + 1, pos, 0, 0);
					}
					break;
				case 4:
					mPage4.setImageDrawable(getResources().getDrawable(
							R.drawable.current_page));
					mPage3.setImageDrawable(getResources().getDrawable(
							R.drawable.normal_page));
					mPage5.setImageDrawable(getResources().getDrawable(
							R.drawable.normal_page));
					mPage6.setImageDrawable(getResources().getDrawable(
							R.drawable.normal_page));
					if (currIndex == pos - 1) {
						animation = new TranslateAnimation(pos - 1, pos, 0, 0);
					} else if (currIndex == pos + 1) {
						animation = new TranslateAnimation(pos + 1, pos, 0, 0);
					}
					break;
				case 5:
					// With six or fewer pages, position 5 is the last page, so mPage6 lights up
					// and mPage5 is left alone.
					if (adapter.getCount() > 6) {
						mPage5.setImageDrawable(getResources().getDrawable(
								R.drawable.current_page));
						mPage6.setImageDrawable(getResources().getDrawable(
								R.drawable.normal_page));
					} else {
						mPage6.setImageDrawable(getResources().getDrawable(
								R.drawable.current_page));
					}
					mPage4.setImageDrawable(getResources().getDrawable(
							R.drawable.normal_page));
					if (currIndex == pos - 1) {
						animation = new TranslateAnimation(pos - 1, pos, 0, 0);
					} else if (currIndex == pos + 1) {
						animation = new TranslateAnimation(pos + 1, pos, 0, 0);
					}
					break;
				// Covers position 6 and any higher position, all of which mark mPage6.
				default:
					mPage6.setImageDrawable(getResources().getDrawable(
							R.drawable.current_page));
					mPage5.setImageDrawable(getResources().getDrawable(
							R.drawable.normal_page));
					if (currIndex == pos - 1) {
						animation = new TranslateAnimation(pos - 1, pos, 0, 0);
					} else if (currIndex == pos + 1) {
						animation = new TranslateAnimation(pos + 1, pos, 0, 0);
					}
					break;
				}

				// Updated only after the switch, so each case compares against the previous
				// position.
				currIndex = pos;
				if (animation != null) {
					// Fill-after and a 300 ms duration apply only when a neighbouring-page move
					// created an animation.
					animation.setFillAfter(true);
					animation.setDuration(300);
				}
			}

		});
	}

	@SuppressWarnings("unused")
	private void initLocalDataFile() {
		// Target folder on external storage for the local camera resources.
		String cameraPath = CacheFileUtils.getSDPath() + "/" + "HerCameras";
		File cameraFile = new File(cameraPath);
		File[] camFiles = cameraFile.listFiles();
		// An existing folder that can be listed is left as is; listFiles returns null when the
		// path is not a directory or cannot be read, and then the path is cleared and
		// re-extracted.
		if (cameraFile.exists()) {
			if (camFiles != null) {
				return;
			} else {
				CacheFileUtils.delAllFile(cameraPath);
			}
		}

		try {
			// The bundled asset zip is unpacked into cameraPath; an IOException is only logged, so
			// a failed extraction leaves the folder partial or empty.
			InputStream is = getAssets().open("Res_local.zip");
			CacheFileUtils.unZipFile(is, cameraPath);
		} catch (IOException e) {
			Log.e("initLocalDataFile=======", "close...Exception->e"
					+ e.toString());
		}
	}

	@Override
	public void startActivityForResult(Intent in, int requestCode) {
		super.startActivityForResult(in, requestCode);
		// Applied right after each launch through this method, replacing the default transition
		// with fade in and hold.
		this.overridePendingTransition(R.anim.fade, R.anim.hold);
	}
}
