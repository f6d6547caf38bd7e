/*
 * Builds a dialog from NoticeParams, shows it and returns it so the caller can dismiss it. Only
 * TYPE_NEW_VERSION sets the title, formatting the item id into the notice_new_version string;
 * other types keep the layout's title. The message and nick name fill two text views, and the
 * button and dismiss listeners are attached as given.
 */
package com.ixtanex.hz.selfportrait.dialog;

import android.app.Dialog;
import android.widget.TextView;

import com.ixtanex.hz.selfportrait.R;

public class NoticeBox {
	/** A new version: item id is the version, message its size, nick name its log. */
	public static final int TYPE_NEW_VERSION = 7;

	public static Dialog showDialog(NoticeParams params) {
		Dialog dialog = new Dialog(params.mContext, R.style.Theme_dialog);
		dialog.setContentView(R.layout.notice_dialog);
		// For a new version, the item id holds the version text shown in the title.
		if (params.mType == TYPE_NEW_VERSION) {
			((TextView) dialog.findViewById(R.id.notice_title)).setText(params.mContext
					.getString(R.string.notice_new_version, params.mItemId));
		}
		((TextView) dialog.findViewById(R.id.notice_message)).setText(params.mMessage);
		((TextView) dialog.findViewById(R.id.notice_content)).setText(params.mNickName);
		dialog.findViewById(R.id.notice_left).setOnClickListener(params.mLeftListener);
		dialog.findViewById(R.id.notice_right).setOnClickListener(params.mRightListener);
		dialog.setOnDismissListener(params.mDismissListener);
		dialog.show();
		return dialog;
	}
}
