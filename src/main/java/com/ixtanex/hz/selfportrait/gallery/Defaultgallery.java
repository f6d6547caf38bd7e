/*
 * Shows a grid of the .jpg, .jpeg and .png files in the folder named by the DERECTORY extra,
 * sorted by path. With TYPE 0 a tap returns that path under SIGNALSELECTED and finishes, and the
 * confirm button is hidden. Otherwise taps toggle a selection capped by MAX_SELECTNUM (default 1),
 * selected tiles are highlighted, and confirm returns the list under MULTISELECTED. Cancel
 * finishes without setting a result, so the caller sees it as canceled.
 */
package com.ixtanex.hz.selfportrait.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtanex.hz.selfportrait.R;
import com.ixtanex.hz.selfportrait.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** Lists the pictures of a folder; TYPE 0 returns one pick, TYPE 1 up to MAX_SELECTNUM. */
public class Defaultgallery extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private int mType;
	private int mMaxNum;
	private ArrayList<String> mPaths = new ArrayList<String>();
	/**
	 * Keeps the order in which pictures were selected; this list is what confirm returns.
	 */
	private ArrayList<String> mSelected = new ArrayList<String>();
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built on each call and the thumbnail is decoded again each time.
			ImageView view = new ImageView(Defaultgallery.this);
			view.setAdjustViewBounds(true);
			view.setPadding(4, 4, 4, 4);
			String path = mPaths.get(position);
			view.setBackgroundColor(mSelected.contains(path) ? 0xFFC2185B : 0);
			// Thumbnail sampled down to about 160 pixels.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			// A 4000x3000 picture gives 4000/160 = 25; a picture under 320 pixels gives 0 or 1,
			// and the decoder treats any value below 1 as 1.
			opt.inSampleSize = Math.max(opt.outWidth, opt.outHeight) / 160;
			opt.inJustDecodeBounds = false;
			view.setImageBitmap(BitmapFactory.decodeFile(path, opt));
			return view;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		mType = getIntent().getIntExtra("TYPE", 0);
		mMaxNum = getIntent().getIntExtra("MAX_SELECTNUM", 1);
		// listFiles returns null for a missing folder or a non-folder, which leaves the grid
		// empty.
		File[] files = new File(getIntent().getStringExtra("DERECTORY")).listFiles();
		if (files != null) {
			for (File file : files) {
				// The lower-cased name must match as a whole, so "A.JPG" is listed but "a.jpg.bak"
				// is not.
				if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
					mPaths.add(file.getPath());
				}
			}
		}
		Collections.sort(mPaths);
		GridView grid = (GridView) findViewById(R.id.gallery_grid);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		findViewById(R.id.editor_button_cancel).setOnClickListener(this);
		findViewById(R.id.editor_button_confirm).setOnClickListener(this);
		if (mType == 0) {
			findViewById(R.id.editor_button_confirm).setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mPaths.get(position);
		if (mType == 0) {
			setResult(RESULT_OK, new Intent().putExtra("SIGNALSELECTED", path));
			finish();
		} else if (!mSelected.remove(path)) {
			if (mSelected.size() < mMaxNum) {
				mSelected.add(path);
			} else {
				ToastUtil.showShortToast(this, getString(R.string.gallery_max_select, mMaxNum));
			}
		}
		// Redraws the tiles so the highlight follows the selection.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.editor_button_confirm) {
			// ArrayList is Serializable, so the whole list goes into the extra.
			setResult(RESULT_OK, new Intent().putExtra("MULTISELECTED", mSelected));
		}
		finish();
	}
}
