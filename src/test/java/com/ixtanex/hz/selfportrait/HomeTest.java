/*
 * Robolectric tests for the home screen: the splash handing over to the home layout, material
 * unpacking, the button targets, the settings drawer and the back key when an update file is
 * present. Each test starts MainActivity through startHome, which also lets the splash timers run,
 * and most then click through click. The AppConfig singleton is the same instance the activity
 * reads, so tests change its net-tip flag to steer which path a click takes. setUp runs before
 * every start: it mounts external storage, calls isFirstLoadAfterUpdate("need_guide") on the
 * config and empties RES_PATH.
 */
package com.ixtanex.hz.selfportrait;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixtanex.hz.selfportrait.apps.AppsActivity;
import com.ixtanex.hz.selfportrait.camera.FilterCameraActivity;
import com.ixtanex.hz.selfportrait.gallery.Defaultgallery;
import com.ixtanex.hz.selfportrait.magicstick.MagicStickHistoryActivity;
import com.ixtanex.hz.selfportrait.material.download.CacheFileUtils;
import com.ixtanex.hz.selfportrait.widget.MultiDirectionSlidingDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private Application mApp = RuntimeEnvironment.getApplication();
	private AppConfig mConfig = AppConfig.getInstance();
	private ActivityController<MainActivity> mController;

	@Before
	public void setUp() {
		// Storage must be mounted, or the camera button shows a toast instead of starting a
		// screen, as noStorageShowsToast shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mConfig.isFirstLoadAfterUpdate("need_guide");
		// Emptying RES_PATH makes each start unpack the materials again, so the file checks in the
		// splash test see a fresh copy.
		CacheFileUtils.delAllFile(AppConfig.RES_PATH);
	}

	private MainActivity startHome() {
		// setup() runs create, start, postCreate, resume and visible in order.
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		// Idling 1200 ms runs the delayed splash work, after which home_start_layout is GONE and
		// home_rl is VISIBLE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		return mController.get();
	}

	private Intent click(MainActivity home, int id) {
		// The pause/resume cycle before each click lets one test press several home buttons in
		// turn; buttonsOpenTheirScreens presses five.
		mController.pause().resume();
		home.findViewById(id).performClick();
		// Null when the click started nothing, which the dialog and toast tests assert.
		Intent next = shadowOf(home).getNextStartedActivity();
		return next;
	}

	@Test
	public void splashFadesToHomeAndMaterialsAreUnpacked() {
		MainActivity home = startHome();
		assertEquals(View.GONE, home.findViewById(R.id.home_start_layout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_rl).getVisibility());
		home.findViewById(R.id.anim_rl).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		home.findViewById(R.id.home_camera).performClick(); // waits for the unpacking
		assertNotNull(shadowOf(home).getNextStartedActivity());
		assertTrue(new File(AppConfig.RES_PATH, "frame/frame01.png").exists());
		assertTrue(new File(AppConfig.RES_PATH, "sticker/sticker01.png").exists());
		// Only frame01 and sticker01 are expected after unpacking; a sticker360 folder must not be
		// created.
		assertFalse(new File(AppConfig.RES_PATH, "sticker360").exists());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(mApp.getDatabasePath("material.db").getPath(), null, 0);
		// The unpacked materials leave exactly three rows in the material table of material.db.
		assertEquals(3, db.rawQuery("SELECT * FROM material", null).getCount());
		db.close();
		mController.destroy();
	}

	@Test
	public void buttonsOpenTheirScreens() {
		MainActivity home = startHome();
		assertEquals(FilterCameraActivity.class.getName(), click(home, R.id.home_camera).getComponent().getClassName());
		Intent gallery = click(home, R.id.home_beautify);
		assertEquals(Defaultgallery.class.getName(), gallery.getComponent().getClassName());
		// Beautify opens the gallery with TYPE 0; splice below uses TYPE 1 and MAX_SELECTNUM 9.
		assertEquals(0, gallery.getIntExtra("TYPE", -1));
		// Handing back a cancelled result closes the pending gallery request before the next
		// button is pressed.
		shadowOf(home).receiveResult(gallery, MainActivity.RESULT_CANCELED, null);
		gallery = click(home, R.id.home_splice);
		assertEquals(1, gallery.getIntExtra("TYPE", -1));
		assertEquals(9, gallery.getIntExtra("MAX_SELECTNUM", -1));
		shadowOf(home).receiveResult(gallery, MainActivity.RESULT_CANCELED, null);
		assertEquals(MagicStickHistoryActivity.class.getName(), click(home, R.id.home_material).getComponent().getClassName());
		// With the net tip set, the guide image opens AppsActivity directly;
		// appsWithoutNetTipAsksFirst covers the dialog path.
		mConfig.setNetTip(true);
		assertEquals(AppsActivity.class.getName(), click(home, R.id.home_guide_image).getComponent().getClassName());
	}

	@Test
	public void appsWithoutNetTipAsksFirst() {
		MainActivity home = startHome();
		assertNull(click(home, R.id.home_guide_image));
		ShadowDialog.getLatestDialog().findViewById(R.id.tips_sure).performClick();
		assertEquals(AppsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noStorageShowsToast() {
		MainActivity home = startHome();
		// Storage is removed only after the home screen has started, so the check happens when the
		// button is clicked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(click(home, R.id.home_camera));
		assertEquals(mApp.getString(R.string.common_no_storage), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void drawerOpensClosesOnBackAndFlipsNetSwitch() {
		MainActivity home = startHome();
		MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) home.findViewById(R.id.setting_drawer);
		drawer.open();
		assertEquals(View.VISIBLE, home.findViewById(R.id.setting_image).getVisibility());
		CheckBox net = (CheckBox) home.findViewById(R.id.setting_net_switch);
		net.performClick();
		assertTrue(mConfig.isNetTip());
		// Clearing the flag behind the checkbox and cycling pause/resume shows that the checkbox
		// is refreshed from AppConfig on resume.
		mConfig.setNetTip(false);
		mController.pause().resume();
		assertFalse(net.isChecked());
		// With the drawer open, back only closes it and the activity keeps running.
		home.onBackPressed();
		assertFalse(drawer.isOpened());
		assertFalse(home.isFinishing());
	}

	private MainActivity startHomeWithUpdate(String version) throws Exception {
		// The properties file sits in the app's files directory; it holds a version, a size in
		// bytes and an update log.
		FileWriter w = new FileWriter(new File(mApp.getFilesDir(), "umeng_update.properties"));
		w.write("version=" + version + "\nsize=3145728\nupdateLog=Faster camera\n");
		w.close();
		return startHome();
	}

	@Test
	public void backWithUpdateShowsNoticeAndUpdateDownloads() throws Exception {
		MainActivity home = startHomeWithUpdate("2.0");
		home.onBackPressed();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// 3145728 bytes divided by 1048576 gives 3, shown with two decimals as "3.00MB".
		assertEquals("3.00MB", ((TextView) dlg.findViewById(R.id.notice_message)).getText().toString());
		assertEquals("Faster camera", ((TextView) dlg.findViewById(R.id.notice_content)).getText().toString());
		dlg.findViewById(R.id.notice_right).performClick();
		assertEquals(mApp.getString(R.string.check_new_verion), ShadowToast.getTextOfLatestToast());
		assertTrue(home.isFinishing());
	}

	@Test
	public void backWithUpdateLaterFinishes() throws Exception {
		MainActivity home = startHomeWithUpdate("2.0");
		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.notice_left).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void backWithInstalledVersionFinishesAtOnce() throws Exception {
		// Version "1.0" is treated as the installed one, so back shows no notice and finishes at
		// once.
		MainActivity home = startHomeWithUpdate("1.0");
		home.onBackPressed();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(home.isFinishing());
	}

	@Test
	public void updateRowDownloadsAndBackThenSkipsNotice() throws Exception {
		MainActivity home = startHomeWithUpdate("2.0");
		MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) home.findViewById(R.id.setting_drawer);
		drawer.open();
		// The drawer's update row starts the download with the same toast; after that, back skips
		// the notice.
		home.findViewById(R.id.setting_update).performClick();
		assertEquals(mApp.getString(R.string.check_new_verion), ShadowToast.getTextOfLatestToast());
		drawer.close();
		home.onBackPressed();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(home.isFinishing());
	}
}
