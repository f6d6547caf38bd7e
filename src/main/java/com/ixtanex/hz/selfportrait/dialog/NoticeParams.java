/*
 * Collects what NoticeBox shows: a context and type fixed by the constructor, then texts and
 * listeners set one by one. The fields are package-private so NoticeBox reads them directly; any
 * left unset stays null and is passed to the dialog as null.
 */
package com.ixtanex.hz.selfportrait.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * What NoticeBox shows: the type of notice, its texts and its buttons' listeners.
 */
public class NoticeParams {
	Context mContext;
	int mType;
	String mItemId, mMessage, mNickName;
	DialogInterface.OnDismissListener mDismissListener;
	View.OnClickListener mLeftListener, mRightListener;

	public NoticeParams(Context context, int type) {
		mContext = context;
		mType = type;
	}

	public void setItemId(String itemId) {
		mItemId = itemId;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public void setDialogDismissListener(DialogInterface.OnDismissListener listener) {
		mDismissListener = listener;
	}

	public void setLeftButtonListener(View.OnClickListener listener) {
		mLeftListener = listener;
	}

	public void setRightButtonListener(View.OnClickListener listener) {
		mRightListener = listener;
	}
}
