/*
 * A clickable frame that inflates guide_page_enter into itself; a tap opens MainActivity in a new
 * task with the fromGuide extra, sends message 4098 to the view's handler and finishes the hosting
 * activity.
 */
package com.ixtanex.hz.selfportrait;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class GuidePageEnter extends FrameLayout implements View.OnClickListener {

	private Context mContext = null;

	public GuidePageEnter(Context context) {
		super(context);
		initControls();
	}

	public GuidePageEnter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControls();
	}

	private void initControls() {
		mContext = getContext();
		inflate(mContext, R.layout.guide_page_enter, this);
		setOnClickListener(this);
	}

	/**
	 * The context must be an Activity, because it is cast here; MainActivity is started before the
	 * guide is finished.
	 */
	@Override
	public void onClick(View v) {
		jumpToMain();
		((Activity) mContext).finish();
	}

	private void jumpToMain() {
		Intent in = new Intent();
		in.setClass(mContext, MainActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.putExtra("fromGuide", true);
		mContext.startActivity(in);
		// notify the handler that the main screen has been started
		getHandler().sendEmptyMessage(4098);

	}
}
