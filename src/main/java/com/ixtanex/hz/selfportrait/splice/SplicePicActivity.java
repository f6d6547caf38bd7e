/*
 * Stitches the pictures whose paths arrive in the intent into one tall JPEG, each scaled to the
 * widest picture's width. It saves the result in the cache folder and hands it to the editor
 * before finishing.
 */
package com.ixtanex.hz.selfportrait.splice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.ixtanex.hz.selfportrait.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Joins the pictures of extra "path" top to bottom at the widest one's width and edits the result. */
public class SplicePicActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unchecked")
		List<String> paths = (List<String>) getIntent().getSerializableExtra("path");
		Bitmap[] bmps = new Bitmap[paths.size()];
		int width = 0;
		int height = 0;
		for (int i = 0; i < bmps.length; i++) {
			bmps[i] = BitmapFactory.decodeFile(paths.get(i));
			width = Math.max(width, bmps[i].getWidth());
		}
		for (Bitmap bmp : bmps) {
			// Heights scale with width: widths 1000 and 500 with heights 800 and 600 give 800 +
			// 1200 = 2000. Integer division truncates, and the draw loop uses the same formula, so
			// the strips fill the canvas exactly.
			height += bmp.getHeight() * width / bmp.getWidth();
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		int top = 0;
		for (Bitmap bmp : bmps) {
			int h = bmp.getHeight() * width / bmp.getWidth();
			canvas.drawBitmap(bmp, null, new Rect(0, top, width, top + h), null);
			top += h;
			bmp.recycle();
		}
		// The fixed name means each splice overwrites the previous file.
		File file = new File(getCacheDir(), "splice.jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			result.compress(Bitmap.CompressFormat.JPEG, 95, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		result.recycle();
		jumpToEdit(Uri.fromFile(file), true);
		finish();
	}
}
