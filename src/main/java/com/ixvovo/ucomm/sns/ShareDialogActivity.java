/*
 * A dialog that takes a line of text and, when send is pressed, shares the picture and the text
 * with one app chosen by its position.
 */
package com.ixvovo.ucomm.sns;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.ixtanex.hz.selfportrait.R;
import com.ixtanex.hz.selfportrait.util.ToastUtil;

/** A line of text and the picture, sent to the app of the network at a share-list position. */
public class ShareDialogActivity extends Dialog implements View.OnClickListener {
	/**
	 * Target package names, indexed by share-list position; a position outside 0 to 3 throws when
	 * sending.
	 */
	private static final String[] PACKAGES = { "com.sina.weibo", "com.qzone",
			"com.tencent.WBlog", "com.renren.mobile.android" };
	private int mPosition;
	private Uri mUri;
	private EditText mText;

	public ShareDialogActivity(Context context, int theme, int position, Uri uri) {
		super(context, theme);
		mPosition = position;
		mUri = uri;
		setContentView(R.layout.share_dialog);
		mText = (EditText) findViewById(R.id.share_text);
		findViewById(R.id.share_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.setPackage(PACKAGES[mPosition]).putExtra(Intent.EXTRA_STREAM, mUri)
				.putExtra(Intent.EXTRA_TEXT, mText.getText().toString());
		// The dialog closes before launching, whether or not the target app is found.
		dismiss();
		try {
			getContext().startActivity(intent);
			// The success toast means only that the app was launched. ActivityNotFoundException,
			// when no matching app is installed, shows the failure toast.
			ToastUtil.showShortToast(getContext(), R.string.share_succ);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShortToast(getContext(), R.string.share_fail);
		}
	}
}
