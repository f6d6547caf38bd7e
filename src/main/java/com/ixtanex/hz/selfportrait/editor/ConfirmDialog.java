/*
 * Shows a message with cancel and confirm buttons in the Theme_dialog style. Both buttons get the
 * same listener, so it must tell them apart by view, for example by id.
 */
package com.ixtanex.hz.selfportrait.editor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixtanex.hz.selfportrait.R;

/** A question with cancel and confirm buttons. */
public class ConfirmDialog extends Dialog {
	public ConfirmDialog(Context context, int messageRes) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.confirm_dialog);
		((TextView) findViewById(R.id.confirm_message)).setText(messageRes);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		findViewById(R.id.confirm_button_cancel).setOnClickListener(listener);
		findViewById(R.id.confirm_button_confirm).setOnClickListener(listener);
	}
}
