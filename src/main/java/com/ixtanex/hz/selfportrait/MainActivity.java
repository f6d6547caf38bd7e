/*
 * Runs the app's home screen. On the first start after an update it finishes and opens the guide;
 * otherwise it starts a background thread that prepares the material data source and unpacks
 * bundled resource archives, then shows either a fading splash or, when arriving from the guide,
 * the home controls at once. Every button click passes through one shared listener, which waits
 * for that thread and checks storage before opening the camera, the gallery, the history screen or
 * the apps list. Gallery results come back through onActivityResult and go on to the editor
 * (single pick) or the splice screen (multi pick). onStart and onStop load and release the button
 * images and the splash bitmap.
 */
package com.ixtanex.hz.selfportrait;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixtanex.hz.selfportrait.apps.AppsActivity;
import com.ixtanex.hz.selfportrait.camera.CameraActivity;
import com.ixtanex.hz.selfportrait.camera.FilterCameraActivity;
import com.ixtanex.hz.selfportrait.dialog.NoticeBox;
import com.ixtanex.hz.selfportrait.dialog.NoticeParams;
import com.ixtanex.hz.selfportrait.editor.ConfirmDialog;
import com.ixtanex.hz.selfportrait.gallery.Defaultgallery;
import com.ixtanex.hz.selfportrait.magicstick.MagicStickHistoryActivity;
import com.ixtanex.hz.selfportrait.material.MaterialDataSource;
import com.ixtanex.hz.selfportrait.material.ResourceDownloadService;
import com.ixtanex.hz.selfportrait.material.download.CacheFileUtils;
import com.ixtanex.hz.selfportrait.setting.SettingActivity;
import com.ixtanex.hz.selfportrait.splice.SplicePicActivity;
import com.ixtanex.hz.selfportrait.util.CompatibilityUtil;
import com.ixtanex.hz.selfportrait.util.StorageUtil;
import com.ixtanex.hz.selfportrait.util.ToastUtil;
import com.ixtanex.hz.selfportrait.util.Util;
import com.ixtanex.hz.selfportrait.widget.MultiDirectionSlidingDrawer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MainActivity extends BaseActivity{

	
	private RelativeLayout homeView;

	private ImageView materialBtn;
	private ImageView beautifyBtn;
	private ImageView cameraBtn;
	private ImageView spliceBtn;
	private MainTipsDialog mTipsDialog;

	private Dialog updateVersionDialog;
	private ImageView flowerNormalImage;
	private RelativeLayout progressLayout;
	private SettingActivity settingView;
	private ImageView settingImage;
	private MultiDirectionSlidingDrawer settingSliding;
	/**
	 * Copied from the settings view whenever the drawer closes; while true, pressing back skips
	 * the update offer and finishes instead.
	 */
	private boolean version_isLoading = false;
	private View startView;
	private Bitmap mainbitmap;
	/**
	 * True for the beautify button (single pick) and false for splice (multi pick);
	 * onActivityResult reads it to choose which result extra to parse, so it must be set before
	 * the gallery is launched.
	 */
	private boolean isDeal;
	private List<String> pathList = new ArrayList<String>();
	private UpdateResponse mUpdateInfo;
	private MaterialDataSource mDataSource;
	private RelativeLayout animLayout;
	private Animation alphaAnim = null;
	/**
	 * Stays false until initControlView has run, so touches and clicks that arrive during the
	 * splash fade are ignored.
	 */
	private boolean isClick = false;
	private Animation mAnimJump = null;
	private View mBtnNew = null;
	/**
	 * Thread running initLocalRes; click and touch handling join it first, so no screen opens
	 * before the resources are unpacked and registered.
	 */
	private Thread mLocalThread = null;

	/**
	 * Swaps the flower to its pressed image and hides the progress layout on press, and restores
	 * the normal image on release or cancel; onResume undoes the visibility change. It returns
	 * true, so the layout consumes every touch, even before the controls are ready.
	 */
	private View.OnTouchListener normalFlowerListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(isClick){
				Util.joinThreadSilently(mLocalThread);
				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					progressLayout.setVisibility(View.GONE);
					flowerNormalImage.setVisibility(View.VISIBLE);
					flowerNormalImage
							.setImageResource(R.drawable.home_setting_flower_pressed);
				} else if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					flowerNormalImage
							.setImageResource(R.drawable.home_setting_flower_normal);
				}
			}
			return true;
		}
	};

	/**
	 * Cleared as soon as a click is handled and set again in onResume, so a quick second tap
	 * cannot launch two screens; branches that open nothing restore it straight away.
	 */
	private boolean mEnableClick = true;
	/**
	 * Set once the gallery is launched and cleared in onActivityResult, which blocks further home
	 * clicks while a pick is pending.
	 */
	private boolean mIsInGallery = false;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignores the click while another is being handled, while the gallery is pending,
			// before the controls exist, or while the settings drawer is open.
			if (!mEnableClick || mIsInGallery || !isClick
					|| settingSliding.isOpened())
				return;
			
			Util.joinThreadSilently(mLocalThread);
						
			// The storage check runs before mEnableClick is cleared, so a failed check leaves the
			// buttons usable.
			if(!StorageUtil.checkStorage()){
				ToastUtil.showShortToast(mConfig.appContext, R.string.common_no_storage);
				return;
			}
			
			mEnableClick = false;
			switch (v.getId()) {
			case R.id.home_camera: {
				onBtnCameraClick();
				MobclickAgent.onEvent(MainActivity.this, "cameraHome");
			}
				break;
			case R.id.home_beautify: {
				isDeal = true;
				onBtnGalleryClick();
				MobclickAgent.onEvent(MainActivity.this, "beautifyHome");
			}
				break;
			case R.id.home_splice: {
				isDeal = false;
				onBtnGalleryClick();
				MobclickAgent.onEvent(MainActivity.this, "spliceHome");
			}
				break;
			case R.id.home_material: {
				// Re-enabled at once here, which lets the user come back and open the history
				// screen again.
				mEnableClick = true;
				startActivityWithoutAnim(new Intent(MainActivity.this,
						MagicStickHistoryActivity.class));
				MobclickAgent.onEvent(MainActivity.this, "magicstickHome");
			}
				break;
			case R.id.home_guide_image: {
				// Once the network tip has been accepted, the apps list opens directly; otherwise
				// a style-1 tip dialog is shown, and its confirm button opens the list without
				// recording the tip.
				if(mConfig.isNetTip()){
					startActivity(new Intent(MainActivity.this,
							AppsActivity.class));
					MobclickAgent.onEvent(MainActivity.this, "best_app");
				}else{
					mEnableClick = true;
					showContinueDialog(1);
				}
				
				
			}
				break;
			default:
				break;
			}
		}

	};

	Bitmap backgroundbitmap = null;

    private AnimationDrawable animationDrawable=null;

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// The guide path finishes right away and skips the rest of onCreate, so no layout,
			// resource thread or data source is set up.
			if( mConfig.isFirstLoadAfterUpdate("need_guide") ){
				finish();
				Intent guide_Intent = new Intent(mConfig.appContext , GuideActivity.class);
				startActivity(guide_Intent);
			}else{
			
				mDataSource = new MaterialDataSource();
				
				// Unpacking can involve large zip archives, so it runs off the UI thread.
				mLocalThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						initLocalRes();
					}
				});
				mLocalThread.start();
				
	
			setContentView(R.layout.main);
			// The screen width is published through AppConfig so other screens can read it.
			int width = getWindowManager().getDefaultDisplay().getWidth();
			AppConfig.getInstance().setScreenW(width);

			mainbitmap =
					BitmapFactory.decodeResource(this.getResources(),
							R.drawable.start_home);

			// Hidden at first; initAnim shows it again when the splash is used.
			findViewById(R.id.home_start_layout).setVisibility(View.GONE);
			
			startView = findViewById(R.id.home_start_image);

			startView.setBackgroundDrawable(new BitmapDrawable(mainbitmap));
			isClick = false;
			// Arriving from the guide skips the splash and builds the controls now; the shortcut
			// offer appears only the first time this flag is seen.
			if( getIntent().getBooleanExtra("fromGuide", false)){
				initControlView();
				if(mConfig.isFirstLoad("need_shortcut")){
					showSaveShortCutDialog();					
				}
			}else{
				initAnim();
			}
		}
	}

	/**
	 * Builds the home controls, either directly from onCreate or when the splash fade ends. It
	 * wires the shared click listener, creates the settings view with the current loading flag,
	 * hooks the drawer so the settings image shows only while the drawer is open, starts the
	 * update check and finally sets isClick so input is accepted.
	 */
	private void initControlView() {
		homeView = (RelativeLayout) findViewById(R.id.home_rl);
	
		cameraBtn = (ImageView) findViewById(R.id.home_camera);
		cameraBtn.setOnClickListener(listener);
		beautifyBtn = (ImageView) findViewById(R.id.home_beautify);
		beautifyBtn.setOnClickListener(listener);
		materialBtn = (ImageView) findViewById(R.id.home_material);
		materialBtn.setOnClickListener(listener);
		spliceBtn = (ImageView) findViewById(R.id.home_splice);
		spliceBtn.setOnClickListener(listener);
		mBtnNew = findViewById(R.id.home_new);
		mAnimJump = AnimationUtils.loadAnimation(mConfig.appContext, R.anim.jump);
		findViewById(R.id.home_guide_image).setOnClickListener(listener);

		progressLayout = (RelativeLayout) findViewById(R.id.progress_rl);
		flowerNormalImage = (ImageView) findViewById(R.id.setting_flower_normal);

		settingView = new SettingActivity(MainActivity.this,
				version_isLoading);
		settingImage = (ImageView) findViewById(R.id.setting_image);
		settingSliding = (MultiDirectionSlidingDrawer) findViewById(R.id.setting_drawer);
		settingSliding
				.setOnDrawerScrollListener(new MultiDirectionSlidingDrawer.OnDrawerScrollListener() {

					@Override
					public void onScrollStarted() {
						settingImage.setVisibility(View.GONE);
					}

					@Override
					public void onScrollEnded() {

					}
				});
		settingSliding.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				settingImage.setVisibility(View.VISIBLE);
			}
		});
		settingSliding.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				settingImage.setVisibility(View.GONE);
				// The settings view may have started a version download, and this copy is what
				// onBackPressed checks.
				version_isLoading = settingView.isVersion_isLoading();
			}
		});
		
		UmengUpdateAgent.update(this);
		// Auto popup is off, so the check only stores its response; the update is offered later,
		// from onBackPressed.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				mConfig.setUpdateStatus(updateStatus);
				// Only a status that reports an update stores the response; otherwise mUpdateInfo
				// stays null and back simply finishes.
				if(updateStatus == UmengUpdateAgent.STATUS_UPDATE){
					mUpdateInfo = updateInfo;
					mConfig.setmUpdateInfo(mUpdateInfo);
				}
			}
		});
		
	 findViewById(R.id.home_start_layout).setVisibility(View.GONE);
	 homeView.setVisibility(View.VISIBLE);	
	 isClick = true;
	 mBtnNew.startAnimation(mAnimJump);
	}
	
	/**
	 * Runs on mLocalThread. Whether the folder exists is checked before initialize, and the
	 * archives are unpacked only when it was absent, so later starts skip unpacking. Only archives
	 * under the "res" assets whose names start with "all" or with the current channel string are
	 * unpacked; for example, with channel "CHNL_360", a file named "CHNL_360_pack.zip" is unpacked
	 * and files for other channels are skipped. updateDatabase runs only after every archive has
	 * unpacked.
	 */
	private void initLocalRes(){
		File file = new File(AppConfig.RES_PATH);
		boolean bIsDirExist = file.exists();
		mDataSource.initialize();
		try {			
			if(!bIsDirExist){
				String[] assetsArray = getAssets().list("res");
				for(String fileName : assetsArray){
					if(fileName.startsWith("all")){
						unzipResources("res/" + fileName);
					}else{
						String UMengChannel = CompatibilityUtil.getUMengChannel(getApplicationContext());
						if(fileName.startsWith(UMengChannel)){
							unzipResources("res/" + fileName);
						}
					}
				}
				mDataSource.updateDatabase();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Unpacking failed partway: the folder goes, so that the next start unpacks again.
			CacheFileUtils.delAllFile(AppConfig.RES_PATH);
		}
	}
	
	/**
	 * Streams each zip entry to the same relative path under RES_PATH through a 512-byte buffer.
	 * Directory entries create their folders; a file entry whose parent folder is missing makes
	 * FileOutputStream throw, and that exception reaches the cleanup in initLocalRes.
	 */
	private void unzipResources(String asset) throws IOException{
		InputStream inputStream = null;
		ZipInputStream zipInputStream = null;
		FileOutputStream fos = null;
		try{
			inputStream = getAssets().open(asset);
			zipInputStream = new ZipInputStream(inputStream);
			final byte[] buffer = new byte[512];
			ZipEntry zipEntry = null;
			while((zipEntry = zipInputStream.getNextEntry()) != null){
				final String fileName = AppConfig.RES_PATH + "/" + zipEntry.getName();
				if(zipEntry.isDirectory()){
					new File(fileName).mkdirs();
					continue;
				}
				fos = new FileOutputStream(fileName);
				int numRead;
				while((numRead = zipInputStream.read(buffer)) > 0){
					fos.write(buffer, 0, numRead);
				}
				// Each output file is closed before the next entry; the finally block covers an
				// exception thrown partway through an entry.
				Util.closeSilently(fos);
			}
		}finally{
			Util.closeSilently(fos);
			Util.closeSilently(zipInputStream);
			Util.closeSilently(inputStream);
		}
	}

	/**
	 * The dialog cannot be cancelled, so only its two buttons close it, and each clears the field.
	 * With style -1, confirm and cancel record the network tip as true or false; with style 1,
	 * only confirm has an effect, and it opens the apps list.
	 */
	private void showContinueDialog(final int style) {
		
		mTipsDialog = new MainTipsDialog(this, R.style.Theme_dialog, style);
		mTipsDialog.setCancelable(false);
		mTipsDialog.setSureClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (null != mTipsDialog) {
					mTipsDialog.dismiss();
					mTipsDialog = null;
					
				}
				if(style == -1){
					mConfig.setNetTip(true);
					
				}else if(style == 1){
					
					startActivity(new Intent(MainActivity.this,AppsActivity.class));
				}
				
			}
		});
		mTipsDialog.setCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mTipsDialog) {
					mTipsDialog.dismiss();
					mTipsDialog = null;

				}
				if(style == -1){
					mConfig.setNetTip(false);
				}
			}
		});
		if (null != mTipsDialog) {
			mTipsDialog.show();
		}

	}

	/**
	 * Shows the splash layout (plus a fading publisher icon for one channel) and fades the start
	 * image; fill-after keeps the last frame until the animation's end listener builds the
	 * controls and swaps in the home view.
	 */
	private void initAnim() {
		
		findViewById(R.id.home_start_layout).setVisibility(View.VISIBLE);
		
		if(CompatibilityUtil.getUMengChannel(mConfig.appContext).equals("CHNL_360")){
			View pubIcon = findViewById(R.id.home_publish_icon);
			pubIcon.setBackgroundResource(R.drawable.publish_icon);
			pubIcon.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide);
			pubIcon.startAnimation(animation);
		}
		
		alphaAnim = AnimationUtils.loadAnimation(this, R.anim.welcome_alpha);
		alphaAnim.setFillEnabled(true);
		alphaAnim.setFillAfter(true);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				initControlView();
				findViewById(R.id.home_start_layout).setVisibility(
						View.GONE);
				homeView.setVisibility(View.VISIBLE);
			}
		});
		startView.startAnimation(alphaAnim);
	}

	/**
	 * TYPE 0 asks the gallery for one image; TYPE 1 asks for several, up to 9. Request code 0 is
	 * the one onActivityResult handles.
	 */
	private void onBtnGalleryClick() {
		Intent intent = new Intent();
		intent.setClass(this, Defaultgallery.class);
		if (isDeal) {
			intent.putExtra("TYPE", 0);
		} else { // 多选
			intent.putExtra("TYPE", 1);
			intent.putExtra("MAX_SELECTNUM", 9);
		}
		intent.putExtra("from_home", true);
		intent.putExtra("DERECTORY", StorageUtil.DIRECTORY);
		startActivityForResult(intent, 0);
		mIsInGallery = true;
	}

	/**
	 * Same launch as onBtnGalleryClick, with an extra back_able flag passed to the gallery.
	 */
	private void onBtnGalleryClickBackTrue(final boolean isBackAble) {
		Intent intent = new Intent();
		intent.setClass(this, Defaultgallery.class);
		if (isDeal) {
			intent.putExtra("TYPE", 0);
		} else { // 多选
			intent.putExtra("TYPE", 1);
			intent.putExtra("MAX_SELECTNUM", 9);
		}
		intent.putExtra("from_home", true);
		intent.putExtra("back_able", isBackAble);

		intent.putExtra("DERECTORY", StorageUtil.DIRECTORY);
		startActivityForResult(intent, 0);
		mIsInGallery = true;
	}

	private void onBtnCameraClick() {
		// CompatibilityUtil decides whether the filter camera or the plain camera screen opens.
		if(CompatibilityUtil.useFilterCamera()) {
			startActivity(new Intent(this, FilterCameraActivity.class));
		} else {
			startActivity(new Intent(this, CameraActivity.class));
		}
	}
	
	/**
	 * Only the confirm button creates the shortcut; both buttons dismiss the dialog.
	 */
	private void showSaveShortCutDialog(){
		final ConfirmDialog dlg = new ConfirmDialog(this, R.string.add_home_shortcut);
		dlg.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
            	switch(v.getId()) {
            	case R.id.confirm_button_cancel:
            		dlg.dismiss();
            		break;
            	case R.id.confirm_button_confirm:
            		dlg.dismiss();
            		createDeskShortCut();
            		break;
            	}
            }
        });
		dlg.show();
	}   
	
    public void createDeskShortCut() {
    	//应用菜单动态增加功能
    	Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
    	shortcutIntent.putExtra("duplicate", false);
    	//应用显示名称
    	shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));
    	//应用logo
    	Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon_yipai);
    	shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,icon);
    	//点中图片后，发出的intent
    	final Intent intent2=new Intent(getApplicationContext(),MainActivity.class);
    	intent2.setAction(Intent.ACTION_MAIN);
    	intent2.addCategory(Intent.CATEGORY_LAUNCHER);
    	shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
    	sendBroadcast(shortcutIntent);
    }

	/**
	 * Back closes an open settings drawer first; if the drawer is closed, a pending update with no
	 * download in progress is offered; otherwise the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		if (settingSliding != null && settingSliding.isOpened()) {
			settingSliding.close();
        } else if (mUpdateInfo != null && mUpdateInfo.hasUpdate && !version_isLoading) {
                showUpdateVersionDialog();
        }else {
			finish();
		}
		
	}
	
	/**
	 * Every way out of this dialog finishes the activity, including a plain dismiss. The size is
	 * turned from bytes into megabytes with two decimals: 3670016 / 1048576 = 3.5, shown as
	 * "3.50MB".
	 */
	private void showUpdateVersionDialog(){
		NoticeParams params = new NoticeParams(this, 7);
		params.setItemId(mUpdateInfo.version);
		double fileSize = Double.valueOf(mUpdateInfo.size)/(1024*1024);
		params.setMessage(String.format("%.2f", fileSize)+"MB");
		params.setNickName(mUpdateInfo.updateLog);
		params.setDialogDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		params.setLeftButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				closeDialog(updateVersionDialog);
				finish();
			}
		});
		params.setRightButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDialog(updateVersionDialog);
				// The download is handed to the update agent before finishing, and a long toast
				// tells the user about it.
				UmengUpdateAgent.startDownload(MainActivity.this, mUpdateInfo);
				ToastUtil.showToast(mConfig.appContext, Toast.LENGTH_LONG, R.string.check_new_verion);
				finish();
			}
		});
		updateVersionDialog = NoticeBox.showDialog(params);
	}
	
	private void closeDialog(Dialog dialog) {
		if(dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// After a successful pick, gallery clicks stay blocked for 2 seconds while the next screen
		// opens; a cancelled pick unblocks them at once.
		if (resultCode == RESULT_OK) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsInGallery = false;					
				}
			}, 2000);
			
		} else {
			mIsInGallery = false;
		}

		if (requestCode == 0 && data != null) {
			if (isDeal) {
				Uri uri = data.getData();
				// Single picks may return a content URI or only a file path under SIGNALSELECTED;
				// the path is used only when no URI came back, and nothing opens when both are
				// missing.
				String path = data.getExtras().getString("SIGNALSELECTED");
				if(uri==null&&path!=null){
					uri = Uri.fromFile(new File(path));
				}
				if (uri != null) {
					jumpToEdit(uri, true);
				}
			} else {
				@SuppressWarnings("unchecked")
				List<String> list = (List<String>) data.getExtras()
						.getSerializable("MULTISELECTED");
				// An empty or missing list opens nothing; otherwise pathList is replaced, not
				// appended, so paths from an earlier pick do not carry over.
				if (list != null && !list.isEmpty()) {
					pathList.clear();
					pathList.addAll(list);
					jumpSplicePicActivity();
				}
			}
		}

	}

	private void jumpSplicePicActivity() {
		Intent intent = new Intent();
		// The shared pathList is sent as the Serializable "path" extra.
		intent.putExtra("path", (Serializable) pathList);
		intent.setClass(this, SplicePicActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onStop() {
			// The background is cleared before the bitmap is recycled, so the view never draws a
			// recycled bitmap; the bitmap is not decoded again later, so the splash image is not
			// shown after the first stop.
			startView.setBackgroundDrawable(null);
		if (mainbitmap != null) {
			if(!mainbitmap.isRecycled()) {
				mainbitmap.recycle();
			}
		}
		// Button images are dropped here and set again in onStart, so these two methods must stay
		// in step when buttons are added.
		findViewById(R.id.home_rl).setBackgroundDrawable(null);
		((ImageView) findViewById(R.id.home_camera)).setImageBitmap(null);
		((ImageView) findViewById(R.id.home_splice)).setImageBitmap(null);
		((ImageView) findViewById(R.id.home_material)).setImageBitmap(null);
		((ImageView) findViewById(R.id.home_beautify)).setImageBitmap(null);
		((ImageView) findViewById(R.id.home_guide_image)).setImageBitmap(null);
		// animLayout is looked up in onStart, which always runs before onStop.
		animLayout.setVisibility(View.GONE);
		System.gc();
		super.onStop();
	}

	@Override
    protected void onStart() {
		// Looked up and given its touch listener on each start, then hidden again in onStop.
		animLayout = (RelativeLayout) findViewById(R.id.anim_rl);
		animLayout.setOnTouchListener(normalFlowerListener);
		animLayout.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.home_camera)).setImageResource(R.drawable.home_camera_select);
		((ImageView) findViewById(R.id.home_splice)).setImageResource(R.drawable.home_splice_select);
		((ImageView) findViewById(R.id.home_material)).setImageResource(R.drawable.main_magic_tick_select);
		((ImageView) findViewById(R.id.home_beautify)).setImageResource(R.drawable.home_editor_select);
		// The apps-list button is hidden for one channel and shown with its logo for all the
		// others.
		if(CompatibilityUtil.getUMengChannel(this).equals("CHNL_ANZHI")){
			findViewById(R.id.home_guide_image).setVisibility(View.GONE);
		}else{
			((ImageView) findViewById(R.id.home_guide_image)).setImageResource(R.drawable.app_logo_select);
			findViewById(R.id.home_guide_image).setVisibility(View.VISIBLE);
		}

		super.onStart();
	}
	@Override
	protected void onPause() {
	super.onPause();
	}
	@Override
	public void onResume() {
			// The shared mToDestroy flag closes this screen on return, and the related shared
			// flags are reset along with it.
			if (mConfig.mToDestroy) {
				  finish();		
				   mConfig.mIsFromWx = false;
				   mConfig.mToDestroy = false;
				   mConfig.TANSACTION = null;
				  
			  }	
		
			// Undoes the touch listener's press state: the flower is hidden and the progress
			// layout shown again.
			if (flowerNormalImage != null && progressLayout != null) {
				flowerNormalImage.setVisibility(View.INVISIBLE);
				progressLayout.setVisibility(View.VISIBLE);
			}
			// Lets the buttons respond again after a launched screen returns.
			mEnableClick = true;
			if (settingView != null) {
				settingView.setWiperSwitch();
			}

		super.onResume();	
	}
	
    @Override
    protected void onDestroy() {
    	// Releases the data source set up in onCreate and stops the resource download service; the
    	// guide path never creates the data source, hence the null check.
    	if(mDataSource != null){
    		mDataSource.uninitialize();
    	}
		ResourceDownloadService.getInstance().stop();
		super.onDestroy();
	}   

}
