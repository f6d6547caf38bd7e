/*
 * Maps an image Uri to a file path, using the context given to the create factory.
 */
package com.ixvovo.ucomm.sns;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;

public class BitmapUtil {
	private Context mContext;

	private BitmapUtil(Context context) {
		mContext = context;
	}

	public static BitmapUtil create(Context context) {
		return new BitmapUtil(context);
	}

	/** The picture's file: a file: Uri's path, or MediaStore's DATA column for a content: Uri. */
	public String getDefaultPathAccordUri(Uri uri) {
		// A file: Uri already holds the path, so no query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { MediaColumns.DATA }, null, null, null);
		// A null cursor or an empty result leaves the path null, and the cursor is closed once
		// read.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
