/*
 * A ListView that reports touches to a Handler given through setHandle. It sends SCREEN_DOWN on
 * each press and SCREEN_UP with the current scroll offset on each lift. mHandler is used without a
 * null check, so setHandle must be called before the first touch.
 */
package com.ixvovo.ucomm.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollLoadListView extends ListView{

	private Handler mHandler;
	
	public ScrollLoadListView(Context context) {
		super(context);
	}
	 public ScrollLoadListView(Context context, AttributeSet attrs) {
	        this(context, attrs, 0);
	    }
	 
	public void setHandle(Handler handle){
		mHandler = handle;
	} 
	
	public ScrollLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	/**
	 * Public wrapper around the protected ListView offset method.
	 */
	public int computeScrollOffset(){
		return super.computeVerticalScrollOffset();
	}
	public boolean isListTop(){
		// The list is at its top only while nothing is scrolled above the viewport.
		if(computeVerticalScrollOffset() > 0){
			return false;
		}
		else return true;
	}
  @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Sending at the intercept stage means SCREEN_DOWN goes out even when a child row consumes
		// the touch. The super result is returned, so interception itself is unchanged.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			mHandler.sendEmptyMessage(MainShareActivity.SCREEN_DOWN);
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		
			case MotionEvent.ACTION_UP:{
				// reports the current vertical scroll offset in arg1
				Message msgMessage =new Message();
				msgMessage.what= MainShareActivity.SCREEN_UP;
				// An offset of 0 means the list is at its top, as isListTop also checks.
				msgMessage.arg1 = computeVerticalScrollOffset();
				Log.e("scroll============", computeVerticalScrollOffset()+"");
				mHandler.sendMessage(msgMessage);
				break;
			}
		}

		// The event always continues to ListView, so scrolling works as usual.
		return super.onTouchEvent(ev);
	}
}
