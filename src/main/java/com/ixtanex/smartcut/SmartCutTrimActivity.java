/*
 * Lets the user correct a cut-out mask. It copies the image and mask from the shared
 * SmartCutEngine into two bitmaps and layers a SmartCutTrimView and a MagnifierView over the
 * display layout. The bottom bar switches between the pen, eraser and move tools, and a seek bar
 * picks one of five brush steps. Confirm hands the edited mask to mConfig and sets
 * mMaskImageChanged, while cancel and back clear that flag. finish reads the flag to decide
 * whether to recycle the copied bitmaps. A help overlay plays a video on the first load after an
 * update and whenever the help button is tapped.
 */
package com.ixtanex.smartcut;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtanex.hz.selfportrait.BaseActivity;
import com.ixtanex.hz.selfportrait.R;
import com.ixtanex.hz.selfportrait.magicstick.MagicStickButton;
import com.ixtanex.hz.selfportrait.magicstick.MagicStickPlayer;
import com.ixtanex.hz.selfportrait.util.BitmapUtil;
import com.ixtanex.hz.selfportrait.util.Util;

import java.io.IOException;
import java.io.InputStream;

public class SmartCutTrimActivity extends BaseActivity implements View.OnClickListener {

	private SmartCutTrimView mSmartCutTrimView = null;//画图的自定义view
	private MagnifierView mMagnifierView = null;

	private MagicStickButton mPen = null;
	private MagicStickButton mEraser = null;
	private MagicStickButton mMove = null;
	private ImageView mImageViewHelp = null;
	private SmartCutEngine mEngine = SmartCutEngine.getInstance();
	
	private SeekBar mSeekBarPaintWidth = null;
	
	/**
	 * Brush step from 0 to 4, starting at 2. The bar shows it as step*25, so the step set is 0,
	 * 25, 50, 75 or 100.
	 */
	int mSeekbarValue = 2;
	private RelativeLayout mRlTrimBrush = null;
	private boolean mIsMoveable = false;
	private View mHelpView = null;
	private MagicStickPlayer mHelpPlayer = null;
	private RelativeLayout mDisplay;
	private Bitmap mBmpMask = null;
	private Bitmap mBmpImage = null;
	
	private Bitmap mBmpEraser = null;	
	private Bitmap mBmpPen = null;
	private TextView mTextViewTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smartcut_trim);
		initControls();
		
	}

	private void initControls() {
		// The eraser and pen icons are shown in the magnifier. The null checks keep a bitmap that
		// has already been decoded, but the stream is opened and closed either way.
		InputStream is = this.getResources().openRawResource(R.drawable.icn_magnifier_eraser);
		if (mBmpEraser == null) {			
			mBmpEraser = BitmapUtil.decodeBitmapResource(this, is);			
		}
		Util.closeSilently(is);
		is = this.getResources().openRawResource(R.drawable.icn_magnifier_pen);
		if (mBmpPen == null) {			
			mBmpPen = BitmapUtil.decodeBitmapResource(this, is);			
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		View viewTop = findViewById(R.id.smartcut_trim_top);
		
		viewTop.findViewById(R.id.editor_button_cancel).setOnClickListener(this);
		mTextViewTitle = (TextView)viewTop.findViewById(R.id.editor_label_title);
		viewTop.findViewById(R.id.editor_button_confirm).setOnClickListener(this);
		
		mSeekBarPaintWidth = (SeekBar) findViewById(R.id.editor_deblemish_seekbar);
		// With the starting step of 2 the bar begins at 50.
		mSeekBarPaintWidth.setProgress(mSeekbarValue*25);
		mSeekBarPaintWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// snap the bar to the chosen step and apply the brush width
				mSeekBarPaintWidth.setProgress(mSeekbarValue*25);
				// Width grows by 14 per step: step 0 gives 14, step 2 gives 42 and step 4 gives
				// 70. The step itself is passed as well.
				mSmartCutTrimView.setPaintWidth(14*(mSeekbarValue+1), mSeekbarValue);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// map progress 0..100 to the nearest step 0..4
				mSeekbarValue = (int) ((progress * (5-1) / 100.0f) + 0.5f);
				Log.d("SmartCutTrim", "progress="+progress+",mSeekbarValue="+mSeekbarValue);
			}
		});
		
		View viewBottom = findViewById(R.id.smartcut_trim_bottom);
		mPen = (MagicStickButton) viewBottom.findViewById(R.id.smartcut_bottom_ll_mainitem_1pen);
		// Pen starts as the selected tool, matching the pen icon that loadBmp gives the magnifier.
		mPen.setSelected(true);
		mPen.setOnClickListener(this);
		mEraser = (MagicStickButton) viewBottom.findViewById(R.id.smartcut_bottom_ll_mainitem_2eraser);
		mEraser.setOnClickListener(this);
		mMove = (MagicStickButton) viewBottom.findViewById(R.id.smartcut_bottom_ll_mainitem_3move);
		mMove.setOnClickListener(this);
		mImageViewHelp = (ImageView) findViewById(R.id.smartcut_trim_help);
		mImageViewHelp.setOnClickListener(this);
		mDisplay = (RelativeLayout) findViewById(R.id.viewcenter);
		mRlTrimBrush = (RelativeLayout) findViewById(R.id.smartcut_trim_brush);
		// Both copies take the engine's size in ARGB_8888 and are filled by getMask and getImage.
		// They must exist before loadBmp, which builds the trim view from them.
		mBmpMask = Bitmap.createBitmap(mEngine.getWidth(), mEngine.getHeight(), Bitmap.Config.ARGB_8888);
		mBmpImage = Bitmap.createBitmap(mEngine.getWidth(), mEngine.getHeight(), Bitmap.Config.ARGB_8888);
		
		mEngine.getMask(mBmpMask);
		mEngine.getImage(mBmpImage);
		
		loadBmp(mBmpImage, mBmpMask);
		
		initHelpView(); 
	}
	
	private void initHelpView() 
	{
		mHelpView = findViewById(R.id.smartcut_help_view);
		// swallow touches so they don't reach the views below the help overlay
		mHelpView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});			
		SurfaceView surfaceView = (SurfaceView) mHelpView.findViewById(R.id.surfaceView1);		
		
		// The player draws into the overlay's SurfaceView and is given the clip from the app
		// assets.
		mHelpPlayer = new MagicStickPlayer(SmartCutTrimActivity.this, surfaceView, getWindowManager().getDefaultDisplay());		
		String filePath = "magicStick/trim_help.mp4";
		mHelpPlayer.initAssetResource(filePath);
		
		ImageView closeImage = (ImageView)mHelpView.findViewById(R.id.tick_help_close);				
		closeImage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mHelpPlayer.stop();
				mHelpView.setVisibility(View.GONE);
			}
		});
		
		// The overlay opens on its own only when the config reports a first load for this key.
		if(mConfig.isFirstLoadAfterUpdate("need_magictrim_help"))
		{
			mHelpView.setVisibility(View.VISIBLE);
			mHelpPlayer.start();
		}
	}
	
	private void loadBmp(Bitmap bmp, Bitmap mask) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// The magnifier is built first because the trim view takes it in its constructor. It is
		// added to the layout afterwards, so it is drawn above the trim view.
		mMagnifierView = new MagnifierView(this);		
		mMagnifierView.setCurrentBmp(mBmpPen);
		mSmartCutTrimView = new SmartCutTrimView(this, bmp, mMagnifierView);//画图的自定义view
		mSmartCutTrimView.setMaskImage(mask);
		mDisplay.addView(mSmartCutTrimView, params);		
		
		mDisplay.addView(mMagnifierView, params);
		
		// hide the brush bar while drawing, show it again when the finger lifts
		mSmartCutTrimView.setActionUpListener(new SmartCutTrimView.ActionUpListener() {
			@Override
			public void onActionUp(MotionEvent event) {
				// In move mode the brush bar stays hidden, as onClick left it.
				if(!mIsMoveable)
				{
					switch ( event.getAction() ) 
					{
						case MotionEvent.ACTION_DOWN:
						{
							mRlTrimBrush.setVisibility(View.GONE);
						}
						break;
						case MotionEvent.ACTION_UP:
						{
							mRlTrimBrush.setVisibility(View.VISIBLE);
						}
						break;
						case MotionEvent.ACTION_MOVE:
						{
						}
						break;
					}
				}
			}		
		});
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void finish() 
	{
		// The trim view is built in initControls; this check skips destroyCanvasBmp if it was
		// never created.
		if (mSmartCutTrimView != null) {
			mSmartCutTrimView
					.destroyCanvasBmp();
		}	
		// The engine copies are recycled only when no edited mask was handed over. After confirm
		// they are left in place.
		if(!mConfig.mMaskImageChanged)
		{
			mBmpMask.recycle();
			mBmpImage.recycle();
		}
		
		super.finish();
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back first closes an open help overlay. Only when the overlay is hidden does it clear
		// the flag and leave.
		if(View.VISIBLE == mHelpView.getVisibility())
		{
			mHelpPlayer.stop();
			mHelpView.setVisibility(View.GONE);
		}
		else
		{
			mConfig.mMaskImageChanged=false;
			super.onBackPressed();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the help player and the two magnifier icons. The fields are nulled after
		// recycling.
		mHelpPlayer.uninit();
		if(mBmpEraser!=null)
		{
			mBmpEraser.recycle();
			mBmpEraser = null;
		}
		if(mBmpPen!=null)
		{
			mBmpPen.recycle();
			mBmpPen = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smartcut_trim_help:

			// Shows the overlay and starts the video again, as on first load.
			mHelpView.setVisibility(View.VISIBLE);
			if(mHelpPlayer != null)
			{
				mHelpPlayer.start();				
			}
			break;
		case R.id.editor_button_cancel:
			// Clearing the flag before finish makes finish recycle both engine copies.
			mConfig.mMaskImageChanged=false;
			finish();
			break;
		case R.id.editor_button_confirm:
			// hand the edited mask over to the config
			Bitmap bmp=mSmartCutTrimView.getmMaskImage();
			mConfig.mMaskImage=bmp;			
			// Setting the flag makes finish keep the engine copies instead of recycling them.
			mConfig.mMaskImageChanged=true;
			finish();
			break;
		case R.id.smartcut_bottom_ll_mainitem_1pen:
			//启动笔工具
			mSmartCutTrimView.setMode(true);
			mSmartCutTrimView.setMoveEnable(false);
			mMagnifierView.setCurrentBmp(mBmpPen);
			mIsMoveable = false;
			
			mPen.setSelected(true);
			mEraser.setSelected(false);
			mMove.setSelected(false);
			mRlTrimBrush.setVisibility(View.VISIBLE);
			break;
		case R.id.smartcut_bottom_ll_mainitem_2eraser:
			//启动橡皮工具			
			mSmartCutTrimView.setMode(false);
			mSmartCutTrimView.setMoveEnable(false);
			mMagnifierView.setCurrentBmp(mBmpEraser);
			mIsMoveable = false;
			mEraser.setSelected(true);
			mPen.setSelected(false);
			mMove.setSelected(false);
			mRlTrimBrush.setVisibility(View.VISIBLE);
			break;
		case R.id.smartcut_bottom_ll_mainitem_3move:
			//启动移动工具
			mMove.setSelected(true);
			mPen.setSelected(false);
			mEraser.setSelected(false);
			mRlTrimBrush.setVisibility(View.GONE);
			mSmartCutTrimView.setMoveEnable(true);
			mIsMoveable = true;
			break;		
		default:
			break;
		}
	}
	



}
