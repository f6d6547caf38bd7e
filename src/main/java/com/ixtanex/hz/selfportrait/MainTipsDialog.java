package com.ixtanex.hz.selfportrait;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Asks about the network. Style 1: the apps screen needs it; 2: sharing needs it; -1: may the app
 * use it.
 */
public class MainTipsDialog extends Dialog {

	public MainTipsDialog(Context context, int theme, int style) {
		super(context, theme);
		setContentView(R.layout.tips_dialog);
		int message = R.string.tips_use_net;
		if (style == 1) {
			message = R.string.tips_apps_net;
		} else if (style == 2) {
			message = R.string.tips_share_net;
		}
		((TextView) findViewById(R.id.tips_message)).setText(message);
	}

	public void setSureClickListener(View.OnClickListener listener) {
		findViewById(R.id.tips_sure).setOnClickListener(listener);
	}

	public void setCancelClickListener(View.OnClickListener listener) {
		findViewById(R.id.tips_cancel).setOnClickListener(listener);
	}
}
