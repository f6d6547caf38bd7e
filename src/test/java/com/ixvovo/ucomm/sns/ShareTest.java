/*
 * Drives MainShareActivity under Robolectric with an image URI and checks the intents, dialogs and
 * toasts that each share row produces. setUp writes a random 800x600 JPEG and registers a provider
 * for the media authority whose every query returns that file's path. start builds the activity
 * with the isFromStick extra taken from mStick. tap presses a list row and drains the main looper,
 * install fakes installed apps, and next pops the activities that were started. Each test combines
 * these in order: install or configure first, then start, tap and assert.
 */
package com.ixvovo.ucomm.sns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.MediaColumns;
import android.view.*;
import android.widget.*;

import com.ixtanex.hz.selfportrait.*;
import com.ixtanex.hz.selfportrait.magicstick.MagicStickCameraActivity;
import com.ixvovo.ucomm.sns.services.ServiceProvider;
import com.ixvovo.ucomm.sns.services.impl.QZoneService;

import java.io.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Static because the static Media provider reads it; setUp replaces it before each test.
	 */
	static File sFile;
	Uri mUri = Uri.parse("content://media/external/images/media/7");
	Application mApp = RuntimeEnvironment.getApplication();
	MainShareActivity mActivity;
	/**
	 * Must be set before start(), which copies it into the isFromStick extra; false unless a test
	 * sets it.
	 */
	boolean mStick;

	/**
	 * Every query ignores its URI and arguments and returns one row whose DATA column is sFile's
	 * path, so mUri resolves to the JPEG.
	 */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaColumns.DATA });
			// sFile is null until setUp runs, so queries need setUp first.
			c.addRow(new Object[] { sFile.getPath() });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		sFile = new File(mApp.getFilesDir(), "p.jpg");
		FileOutputStream out = new FileOutputStream(sFile);
		Bitmap bmp = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		// 800 * 600 = 480000, one ARGB int per pixel.
		int[] px = new int[480000];
		// A random RGB value below 0xFFFFFF, OR'd with 0xFF000000 so alpha is opaque; noise like
		// this compresses poorly, so the JPEG stays large.
		for (int i = 0; i < px.length; i++) px[i] = (int) (Math.random() * 0xFFFFFF) | 0xFF000000;
		bmp.setPixels(px, 0, 800, 0, 0, 800, 600);
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		// Done before any start(), so the activity's lookup of mUri reaches Media.
		ShadowContentResolver.registerProviderInternal("media", new Media());
		// With true, showsSavePath expects no dialog; netTipCancelCloses sets false to get the
		// tips dialog.
		AppConfig.getInstance().setNetTip(true);
	}

	MainShareActivity start() {
		// Each call replaces mActivity, so tap and the assertions act on the newest activity.
		mActivity = Robolectric.buildActivity(MainShareActivity.class, new Intent().setData(mUri).putExtra("isFromStick", mStick)).setup().get();
		return mActivity;
	}

	void tap(int pos) {
		ListView list = (ListView) mActivity.findViewById(R.id.share_list);
		// getView builds a fresh row view; the asserts require a background while pressed and none
		// after release.
		View row = list.getAdapter().getView(pos, null, list);
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertNotNull(row.getBackground());
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertNull(row.getBackground());
		// Runs the work queued on the main looper so the tap's intents and toasts exist before
		// asserting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void install(String pkg, int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = version;
		// Through the stub, versionCode doubles as WeChat's supported API level: 553779201 passes,
		// 1 counts as too old.
		shadowOf(mApp.getPackageManager()).installPackage(info);
	}

	Intent next() {
		// Returns the oldest recorded intent not yet taken, or null when none is left.
		return shadowOf(mApp).getNextStartedActivity();
	}

	void assertToast(int id) {
		assertEquals(mApp.getString(id), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsSavePath() {
		TextView path = (TextView) start().findViewById(R.id.save_path);
		assertEquals("Saved to " + sFile.getPath(), path.getText().toString());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void listIsTopOnlyBeforeScroll() {
		ScrollLoadListView list = start().findViewById(R.id.share_list);
		assertTrue(list.isListTop());
		list.scrollListBy(60);
		assertFalse(list.isListTop());
	}

	@Test
	public void stickButtonsCloseScreen() {
		// btn_camera opens the magic stick camera; start() runs again because the first activity
		// is finishing.
		mStick = true;
		start().findViewById(R.id.btn_camera).performClick();
		assertEquals(MagicStickCameraActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(mActivity.isFinishing());
		start().findViewById(R.id.btn_beauty).performClick();
		assertEquals(mUri, next().getData());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void netTipCancelCloses() {
		AppConfig.getInstance().setNetTip(false);
		start();
		ShadowDialog.getLatestDialog().findViewById(R.id.tips_cancel).performClick();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void moreOpensChooser() {
		start();
		// Row 7 sends the image through the system chooser.
		tap(7);
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		assertEquals(mUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void weixinSendsChatAndTimeline() {
		install("com.tencent.mm", 553779201);
		start();
		// Rows 5 and 6 map to scene pos - 5: 0 for chat, 1 for timeline.
		for (int pos = 5; pos <= 6; pos++) {
			tap(pos);
			Intent req = next();
			assertEquals("com.tencent.mm", req.getPackage());
			assertEquals(sFile.getPath(), req.getStringExtra("imagePath"));
			assertEquals(pos - 5, req.getIntExtra("scene", -1));
			byte[] thumb = req.getByteArrayExtra("thumbData");
			// The thumbnail must be non-empty and at most 32768 bytes.
			assertTrue(thumb.length > 0 && thumb.length <= 32 * 1024);
		}
	}

	@Test
	public void weixinMissingOrOld() {
		start();
		// With no WeChat the install alert shows; with version 1 the lower-version alert shows;
		// neither starts an activity.
		tap(5);
		assertToast(R.string.weixin_alert_installCs);
		install("com.tencent.mm", 1);
		tap(6);
		assertToast(R.string.weixin_alert_lowerversion);
		assertNull(next());
	}

	@Test
	public void qqAvatarSignsInThenUsesSession() throws Exception {
		install("com.tencent.mobileqq", 1);
		start();
		tap(4);
		assertEquals("com.tencent.tauth.login", next().getAction());
		((QZoneService) ServiceProvider.getProvider().getService(8)).onComplete(new JSONObject("{access_token:T1,openid:O1,expires_in:7776000}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertAvatar();
		// A second activity reuses the stored session, so row 4 goes straight to set_avatar
		// without a login.
		start();
		tap(4);
		assertAvatar();
	}

	void assertAvatar() throws Exception {
		Intent it = null;
		// Waits up to 100 * 20 ms, about 2 s, returning as soon as an intent arrives.
		for (int i = 0; i < 100 && (it = next()) == null; i++) Thread.sleep(20);
		assertEquals("com.tencent.tauth.set_avatar", it.getAction());
		assertEquals(mUri.toString(), it.getStringExtra("picture"));
		assertEquals("T1", it.getStringExtra("access_token"));
		assertEquals("O1", it.getStringExtra("openid"));
	}

	@Test
	public void qqSignInFailShowsAlert() {
		start();
		// QQ is not installed, so the stub's login calls onError and the sign-in failure alert
		// appears.
		tap(4);
		assertEquals(mApp.getString(R.string.sns_msg_fail_login),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void shareDialogSendsToApp() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").setPackage("com.sina.weibo");
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(send, new ResolveInfo());
		// With checking on, starting an intent with no registered resolve info throws
		// ActivityNotFoundException.
		shadowOf(mApp).checkActivities(true);
		start();
		tap(0);
		ShareDialogActivity dialog = (ShareDialogActivity) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.share_text)).setText("hi");
		dialog.findViewById(R.id.share_send).performClick();
		Intent it = next();
		assertEquals("com.sina.weibo", it.getPackage());
		assertEquals("hi", it.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(mUri, it.getParcelableExtra(Intent.EXTRA_STREAM));
		assertToast(R.string.share_succ);
		// Row 3's send has no registered target, so it ends in the share_fail toast, unlike row
		// 0's registered weibo intent.
		tap(3);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_send).performClick();
		assertToast(R.string.share_fail);
	}
}
