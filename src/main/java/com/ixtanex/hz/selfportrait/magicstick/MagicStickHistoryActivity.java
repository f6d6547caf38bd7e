/*
 * Lists a "new" entry followed by every file in STICKER_DIR, sorted. Tapping "new" opens
 * Defaultgallery for one pick from StorageUtil.DIRECTORY (request 0); the picked file is loaded
 * into SmartCutEngine and the trim screen opens (request 1). When the trim screen returns with
 * AppConfig.mMaskImageChanged set, saveSticker writes a PNG and the list is rebuilt. Tapping a
 * sticker stores its path under the "magicstick" preferences, which MagicStickCameraActivity falls
 * back to, and opens that camera with it.
 */
package com.ixtanex.hz.selfportrait.magicstick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtanex.hz.selfportrait.BaseActivity;
import com.ixtanex.hz.selfportrait.R;
import com.ixtanex.hz.selfportrait.gallery.Defaultgallery;
import com.ixtanex.hz.selfportrait.util.StorageUtil;
import com.ixtanex.smartcut.SmartCutEngine;
import com.ixtanex.smartcut.SmartCutTrimActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** The stickers made so far, after a "new" entry that cuts one out of a picture. */
public class MagicStickHistoryActivity extends BaseActivity implements View.OnClickListener {
	public static final String STICKER_DIR = StorageUtil.DIRECTORY + "/stickers";
	private LinearLayout mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magicstick_history);
		mList = (LinearLayout) findViewById(R.id.magicstick_history_list);
		listStickers();
	}

	private void listStickers() {
		// Cleared first so rebuilding after a save does not duplicate entries.
		mList.removeAllViews();
		addItem(null);
		File[] files = new File(STICKER_DIR).listFiles();
		if (files != null) {
			// Saved stickers are named by millisecond time, so among them ascending paths put the
			// oldest first.
			Arrays.sort(files);
			for (File f : files) {
				addItem(f);
			}
		}
	}

	private void addItem(File file) {
		ImageView view = new ImageView(this);
		// A null tag marks the "new" entry; onClick tells the two kinds apart by it.
		view.setTag(file);
		view.setOnClickListener(this);
		if (file == null) {
			view.setImageResource(R.drawable.magicstick_new);
		} else {
			view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		}
		// Each entry spans the full width and is 240 pixels tall.
		mList.addView(view, new LinearLayout.LayoutParams(-1, 240));
	}

	@Override
	public void onClick(View v) {
		File file = (File) v.getTag();
		if (file == null) {
			Intent intent = new Intent(this, Defaultgallery.class);
			intent.putExtra("TYPE", 0);
			intent.putExtra("DERECTORY", StorageUtil.DIRECTORY);
			startActivityForResult(intent, 0);
		} else {
			getSharedPreferences("magicstick", MODE_PRIVATE).edit()
					.putString(MagicStickCameraActivity.EXTRA_STICKER, file.getPath()).commit();
			startActivity(new Intent(this, MagicStickCameraActivity.class)
					.putExtra(MagicStickCameraActivity.EXTRA_STICKER, file.getPath()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			SmartCutEngine.getInstance().loadImage(data.getStringExtra("SIGNALSELECTED"));
			startActivityForResult(new Intent(this, SmartCutTrimActivity.class), 1);
		} else if (requestCode == 1 && mConfig.mMaskImageChanged) {
			saveSticker();
			listStickers();
		}
	}

	/** The engine image with the mask's alpha: the unmasked part becomes transparent. */
	private void saveSticker() {
		SmartCutEngine engine = SmartCutEngine.getInstance();
		int w = engine.getWidth();
		int h = engine.getHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		engine.getImage(bmp);
		int[] px = new int[w * h];
		int[] mask = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		// mMaskImage must be at least w by h, the engine image's size, for this read to succeed.
		mConfig.mMaskImage.getPixels(mask, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			// Keeps the image's RGB and takes the alpha from the mask: 0xFF336699 with mask
			// 0x00FFFFFF becomes 0x00336699, fully transparent.
			px[i] = px[i] & 0xFFFFFF | mask[i] & 0xFF000000;
		}
		bmp.setPixels(px, 0, w, 0, 0, w, h);
		// The flag is reset and the mask freed, so a later return from the trim screen does not
		// save the same sticker again.
		mConfig.mMaskImageChanged = false;
		mConfig.mMaskImage.recycle();
		mConfig.mMaskImage = null;
		new File(STICKER_DIR).mkdirs();
		try {
			// Named by the millisecond time, which gives the oldest-first order in listStickers.
			FileOutputStream out = new FileOutputStream(new File(STICKER_DIR, System.currentTimeMillis() + ".png"));
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bmp.recycle();
	}
}
