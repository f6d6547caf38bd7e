package com.ixvovo.ucomm.sns.integration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;

public class ShareUtils {
	/** The system chooser for sending the picture to any app that takes it. */
	public static void otherShare(Activity activity, Uri uri, String title, CompressFormat format) {
		Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri)
				.setType("image/" + format.name().toLowerCase());
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
