package com.ixtanex.hz.selfportrait.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The settings drawer; Android's SlidingDrawer does the work, in the direction the layout gives.
 */
public class MultiDirectionSlidingDrawer extends SlidingDrawer {

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnDrawerScrollListener extends SlidingDrawer.OnDrawerScrollListener {
	}

	public interface OnDrawerOpenListener extends SlidingDrawer.OnDrawerOpenListener {
	}

	public interface OnDrawerCloseListener extends SlidingDrawer.OnDrawerCloseListener {
	}
}
