/*
 * Shares one image, whose Uri arrives as the launching intent's data, and routes taps on the share
 * list by position counted from the end of the list. The last four rows go to a generic system
 * share, a WeChat moments post, a WeChat chat message and a QZone avatar update; earlier rows open
 * a dialog given the row position and the Uri. The WeChat paths resolve the Uri to a file path
 * through the media provider, decode a reduced bitmap and shrink a JPEG thumbnail before sending.
 * The avatar path logs into QZone when needed, and the login callbacks post messages to a
 * main-thread Handler that resumes the upload or shows an alert.
 */
package com.ixvovo.ucomm.sns;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixtanex.hz.selfportrait.BaseActivity;
import com.ixtanex.hz.selfportrait.MainTipsDialog;
import com.ixtanex.hz.selfportrait.R;
import com.ixtanex.hz.selfportrait.magicstick.MagicStickCameraActivity;
import com.ixtanex.hz.selfportrait.util.ToastUtil;
import com.ixvovo.ucomm.sns.integration.ShareUtils;
import com.ixvovo.ucomm.sns.services.AbstractService;
import com.ixvovo.ucomm.sns.services.LoginListener;
import com.ixvovo.ucomm.sns.services.ServiceProvider;
import com.ixvovo.ucomm.sns.services.ShareService;
import com.ixvovo.ucomm.sns.services.impl.QZoneService;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.scribe.model.Token;

public class MainShareActivity extends BaseActivity implements LoginListener{
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_KEY = "YOUR_QQ_APP_ID";
	/**
	 * Minimum value of getWXAppSupportAPI for the moments share; any lower value gets the
	 * lower-version toast instead.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
	private static final String TAG = "MainShareActivity";
	private Button backBtn;
	private TextView pathTxt;
	private MainShareItemAdapter itemAdapter;
	private ShareDialogActivity shareDialog;
	/**
	 * Message codes handled by mHandler; handleMessage has no case for SCREEN_DOWN or SCREEN_UP,
	 * so they reach the default branch.
	 */
	private static final int SEND_FAIL = 0;
	private static final int SEND_SUCCESS = 1;
	private static final int SEND_MSG = 2;
	private static final int SEND_MSG_FAIL = 3;
	static final int SCREEN_DOWN = 4;
	static final int SCREEN_UP = 5;
	private IWXAPI api;
	/**
	 * Result of registerApp in onCreate; both WeChat senders check it before anything else.
	 */
	private boolean isReg = false;
	private ScrollLoadListView listView;
	private Tencent mTencent = null;
	/**
	 * Taken from the intent data in onCreate and may be null; the avatar upload returns early on a
	 * null or empty Uri.
	 */
	private Uri mUriData;
	private int index = -1;
	private LinearLayout  mLlStick = null;
	private ImageView  mIvCamera = null;
	private ImageView  mIvBeauty = null;
	
	private MainShareItemAdapter.ItemClickListener itemListener = new MainShareItemAdapter.ItemClickListener() {
		@Override
		public void onClick(int positon) {
			// Positions are matched against getCount so the four fixed actions stay last however
			// many rows come before them; with 6 rows, 5 is the system share, 4 moments, 3 chat, 2
			// avatar, and 0 and 1 open the dialog.
			if (positon == (itemAdapter.getCount() - 1)) {
				ShareUtils.otherShare(MainShareActivity.this, mUriData, null,
						CompressFormat.JPEG);
			} else if (positon == (itemAdapter.getCount() - 2)) {
				sendWeiXinFriendGroup();
			}else if (positon == (itemAdapter.getCount() - 3)) {
				sendWeiXin();		
			} else if(positon == (itemAdapter.getCount() - 4)){
				doSetAvatar();
			}else {
				// Dims the activity window to half before the dialog appears; these window flags
				// are set here and not cleared in this class.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.dimAmount = 0.5f;
				getWindow().setAttributes(lp);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
						WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				shareDialog = new ShareDialogActivity(MainShareActivity.this,
						R.style.Theme_dialog, positon,mUriData);
				shareDialog.show();
			}
		}
	};
	private ShareService mShareService = null;
	/**
	 * Created while the activity is constructed, so it runs messages on the main thread; login
	 * callbacks post here instead of touching the UI directly.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEND_SUCCESS:
				// finish only schedules the close, so the toast that follows still shows with this
				// context.
				finish();
				ToastUtil.showShortToast(MainShareActivity.this,
						getString(R.string.share_succ));
				break;
			case SEND_FAIL:
				ToastUtil.showShortToast(MainShareActivity.this,
						getString(R.string.share_fail));
				break;
			case SEND_MSG:
				// Posted by onSuccess after a QZone login, continuing the avatar upload with the
				// same Uri.
				doSetAvatar(mUriData);
				break;
			case SEND_MSG_FAIL:
				Util.showAlert(MainShareActivity.this, getString(R.string.sns_title_login),getString(R.string.sns_msg_fail_login));
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_main);
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLlStick = (LinearLayout)findViewById(R.id.save_path_ll2);
		mIvCamera = (ImageView) findViewById(R.id.btn_camera);
		mIvBeauty = (ImageView) findViewById(R.id.btn_beauty);
		pathTxt = (TextView) findViewById(R.id.save_path);
		listView = (ScrollLoadListView) findViewById(R.id.share_list);
		listView.setHandle(mHandler);
		itemAdapter = new MainShareItemAdapter(this, itemListener);
		listView.setAdapter(itemAdapter);
		mUriData = getIntent().getData();

		// Only launches that set this extra show the camera and beauty buttons; otherwise the row
		// keeps its layout visibility and has no listeners.
		boolean isFromStick = getIntent().getBooleanExtra("isFromStick", false);
		if(isFromStick){
			mLlStick.setVisibility(View.VISIBLE);
			OnClickListener listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_camera:
						// finish does not stop the rest of this branch, so the next activity still
						// starts.
						finish();
						startActivity(new Intent(MainShareActivity.this,MagicStickCameraActivity.class));
						break;
					case R.id.btn_beauty:
						finish();
						jumpToEdit(mUriData,true);
						break;

					default:
						break;
					}
				
				}
			};
			mIvCamera.setOnClickListener(listener);
			mIvBeauty.setOnClickListener(listener);
		}
		pathTxt.setText(String.format(getString(R.string.save_path), BitmapUtil.create(this).getDefaultPathAccordUri(mUriData)));
		api = WXAPIFactory.createWXAPI(getApplicationContext(), APP_ID, false);
		// When registration fails, both WeChat senders show only the install toast.
		isReg = api.registerApp(APP_ID);
		// mConfig comes from BaseActivity; the tip dialog appears only while isNetTip is false.
		if (!mConfig.isNetTip()) {
			showNetTipDialog(2);
		}
		
	}
	private void showNetTipDialog(int style) {
		final MainTipsDialog mTipsDialog = new MainTipsDialog(this, R.style.Theme_dialog,style);
		// With cancel and outside-touch disabled, only the two buttons close the dialog; sure
		// keeps this screen, cancel also finishes it.
		mTipsDialog.setCancelable(false);
		mTipsDialog.setSureClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mTipsDialog!=null)
				{
					mTipsDialog.dismiss();
				}
			}
		});
		mTipsDialog.setCancelClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mTipsDialog!=null)
				{
					mTipsDialog.dismiss();
				}
				
				finish();
			}
		});
		mTipsDialog.setCanceledOnTouchOutside(false);
		if (mTipsDialog!=null)
		{
			mTipsDialog.show();
		}
	}
	/**
	 * Looks up the QZone service once, reloads its saved session on every call, then either starts
	 * a login that reports back through this activity's LoginListener methods or uploads directly
	 * when already authorized.
	 */
	private void doSetAvatar(){
		
		if(mShareService==null){
			mShareService = ServiceProvider.getProvider().getService(ServiceProvider.QZONE);
		}
		if(mShareService!=null){
			mShareService.loadSession(this);
		}
		if(!mShareService.isAuthorized()){
			mShareService.login(this, this);
		}else{
			doSetAvatar(mUriData);
		}
		
	}
	/**
	 * Reads the token on the calling thread, then on a new thread fetches the open id, configures
	 * the Tencent instance and calls setAvatar with the Uri string as the picture parameter.
	 */
	private void doSetAvatar(final Uri uri) {
		if(uri==null || uri.toString().isEmpty()){
			return ;
		}
		if (mTencent == null) {
			mTencent = Tencent.createInstance(APP_KEY, this);
		}
		// The casts here and in the thread require the QZONE service to be an AbstractService and
		// a QZoneService.
		final Token token = ((AbstractService)mShareService).getAccessToken();
		final String	access_token=token.getToken();
		final String	expires=String.valueOf(token.getExpires());
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String openid = ((QZoneService)mShareService).getOpenIdByOut();
				Log.d(TAG,"expires="+expires+" openid="+openid);
				mTencent.setAccessToken(access_token, expires);
				mTencent.setOpenId(openid);
				Log.d(TAG,"mTencent.ready="+mTencent.ready(MainShareActivity.this));
				Bundle params = new Bundle();
				params.putString("picture", uri.toString());
				mTencent.setAvatar(MainShareActivity.this, params, new BaseUiListener("\ufffd\ufffd\ufffd\ufffd\u0377\ufffd\ufffd"));
			}
		}).start();
		
	}
	private void sendWeiXin() {
		Log.d("regist", "" + isReg);
		if (isReg) {
			if (api.isWXAppInstalled()) {
				String realPath = getRealPathFromURI(mUriData);
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(realPath);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// 设置缩略图
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of the width and height, so a 4000x3000
				// photo decodes to 1000x750, about a sixteenth of the pixels.
				opt.inSampleSize = 4;
				opt.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeFile(realPath, opt);
				// decodeFile yields null when the file cannot be decoded, for example when the
				// media query found no path.
				if (bmp == null) {
					ToastUtil.showShortToast(MainShareActivity.this, R.string.share_fail);
					return;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(CompressFormat.JPEG, 100, baos);
				// Tracks the current quality; if quality 100 gives 80 KB, 90 gives 50 KB and 80
				// gives 30 KB, the loop stops at 80, and at quality 0 it stops even if still over
				// the limit.
				int options = 100;
				Log.d(TAG,"1:...."+"="+baos.toByteArray().length/1024);
				// Lowers JPEG quality by 10 per pass until the thumbnail fits or the quality is 0;
				// the integer division lets anything up to 33,791 bytes pass (33,791 / 1024 = 32).
				while ( baos.toByteArray().length / 1024 > 32 && options > 0) {

					baos.reset(); // 重置baos即清空baos

					options -= 10;

					bmp.compress(CompressFormat.JPEG, options, baos);
				}
				
				Log.d(TAG,"2:..."+"="+baos.toByteArray().length/1024);
				msg.thumbData = baos.toByteArray();

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The millisecond timestamp makes each request's transaction distinct.
				req.transaction = "img" + System.currentTimeMillis();
				req.message = msg;
				// WXSceneSession sends to a chat, while the moments sender uses WXSceneTimeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				// thumbData already holds the compressed bytes, so the decoded bitmap is no longer
				// needed.
				bmp.recycle();
			} else {
				ToastUtil.showShortToast(MainShareActivity.this,
						R.string.weixin_alert_installCs);
			}

		} else {
			// A failed registration shows the same message as a missing WeChat app.
			ToastUtil.showShortToast(MainShareActivity.this,
					getString(R.string.weixin_alert_installCs));
		}
	}

	/**
	 * Same steps as sendWeiXin, plus the API level check against TIMELINE_SUPPORTED_VERSION and
	 * the moments scene.
	 */
	private void sendWeiXinFriendGroup() {
		if (isReg) {
			if (api.isWXAppInstalled()) {
				if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
					String realPath = getRealPathFromURI(mUriData);
					WXImageObject imgObj = new WXImageObject();
					imgObj.setImagePath(realPath);
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;

					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 4;
					opt.inJustDecodeBounds = false;
					Bitmap bmp = BitmapFactory.decodeFile(realPath, opt);
					if (bmp == null) {
						ToastUtil.showShortToast(MainShareActivity.this, R.string.share_fail);
						return;
					}

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmp.compress(CompressFormat.JPEG, 100, baos);
					int options = 100;
					// Same quality-lowering loop as in sendWeiXin, with the same 32 KB bound.
					while (baos.toByteArray().length / 1024 > 32 && options > 0) {
						baos.reset(); // 重置baos即清空baos
						options -= 10;// 每次都减少10
                        bmp.compress(CompressFormat.JPEG, options, baos);
					}
					msg.thumbData = baos.toByteArray();

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = "img" + System.currentTimeMillis();
					req.message = msg;
					
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
					bmp.recycle();
				} else {
					ToastUtil.showShortToast(MainShareActivity.this,
							R.string.weixin_alert_lowerversion);
				}
			} else {
				ToastUtil.showShortToast(MainShareActivity.this,
						R.string.weixin_alert_installCs);
			}
		} else {
			ToastUtil.showShortToast(MainShareActivity.this,
					getString(R.string.weixin_alert_installCs));
		}
	}

	/**
	 * 获取绝对路径
	 */
	public String getRealPathFromURI(Uri contentUri) {
		// Returns null when the provider gives no cursor or no rows; getColumnIndexOrThrow throws
		// IllegalArgumentException if the DATA column is absent, and the finally block closes the
		// cursor either way.
		String path = null;
		String[] proj = { MediaColumns.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null) {
			try {
				int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
				if (cursor.moveToFirst()) {
					path = cursor.getString(column_index);
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

	// 获取缩略图bitmap
	public Bitmap getThumbmp(Uri contentUri) {
		// Stays 0 when the query returns no row, and that 0 is then passed to the thumbnail
		// lookup.
		long origId = 0;
		String[] proj = { MediaColumns._ID };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null) {
			try {
				int column_index = cursor.getColumnIndexOrThrow(MediaColumns._ID);
				if (cursor.moveToFirst()) {
					origId = cursor.getLong(column_index);
				}
			} finally {
				cursor.close();
			}
		}

		// MICRO_KIND asks the media store for its smallest thumbnail size; the call can return
		// null.
		return MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), origId, Thumbnails.MICRO_KIND, null);
	}

	/**
	 * PNG is lossless, so the quality of 100 is ignored; with needRecycle the caller's bitmap is
	 * recycled after compression and must not be used again.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect; the catch exists only for the checked
			// exception.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public void onSuccess(Token accessToken) {
		if(mShareService!=null){
			mShareService.saveSession(this);
		}
		mHandler.sendEmptyMessage(MainShareActivity.SEND_MSG);
	}

	@Override
	public void onFail(String error) {
		// The alert itself is shown by the handler on the main thread.
		mHandler.sendEmptyMessage(MainShareActivity.SEND_MSG_FAIL);
	}

	@Override
	public void onCancel() {
		
	}
	
	/**
	 * Receives the Tencent callbacks for setAvatar; each callback body is empty, so the upload
	 * result produces no feedback here.
	 */
	private class BaseUiListener implements IUiListener {
		private String mTitle = null;
		public BaseUiListener(String title) {
			mTitle = title;
		}

		@Override
		public void onComplete(JSONObject response) {
			
		}

		@Override
		public void onError(UiError e) {
			
		}

		@Override
		public void onCancel() {
			
		}
	}
}
