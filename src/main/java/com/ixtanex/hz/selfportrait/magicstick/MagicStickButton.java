package com.ixtanex.hz.selfportrait.magicstick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A tool button of the trim screen; its selector image shows the selected state. */
public class MagicStickButton extends ImageView {
	public MagicStickButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
