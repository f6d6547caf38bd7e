/*
 * Tests the first-run flow. On the first start MainActivity hands over to the guide, and on later
 * starts it does not. The guide fills its pager after a delay, moves its page dots and opens home
 * marked fromGuide. Coming from the guide, MainActivity offers a launcher shortcut once;
 * confirming it broadcasts the install and cancelling sends nothing.
 */
package com.ixtanex.hz.selfportrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	private Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartOpensGuideOnce() {
		// Only created, because on the first start MainActivity finishes itself and starts the
		// guide.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(first.isFinishing());
		assertEquals(GuideActivity.class.getName(), shadowOf(first).getNextStartedActivity()
				.getComponent().getClassName());
		// The first start is already recorded, so this one stays open and starts nothing.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(second.isFinishing());
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void guideShowsPagerAfterOneSecondAndEnterOpensHome() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertTrue(AppConfig.getInstance().screenWidth > 0);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guid_view_page);
		assertNull(pager.getAdapter());
		// The pager's adapter is set after a one-second delay on the main looper; advancing the
		// clock runs it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(7, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertDot(guide, R.id.page1, R.drawable.current_page);
		assertDot(guide, R.id.page0, R.drawable.normal_page);
		// Walking through pages 2 to 5 and back to 4 checks that leaving page 5 sets its dot back
		// to normal.
		for (int i = 2; i <= 5; i++) {
			pager.setCurrentItem(i);
		}
		pager.setCurrentItem(4);
		assertDot(guide, R.id.page5, R.drawable.normal_page);
		pager.setCurrentItem(6);
		// Runs anything posted by the page change before the last dot is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertDot(guide, R.id.page6, R.drawable.current_page);
		// The enter button is found by searching the pager's pages.
		findEnter(pager).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("fromGuide", false));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void shortcutOfferedOnceAndConfirmSendsBroadcast() {
		// Called before the build so that the guide check is already used, and MainActivity
		// reaches the shortcut offer instead of redirecting.
		AppConfig.getInstance().isFirstLoadAfterUpdate("need_guide");
		Intent fromGuide = new Intent(mApp, MainActivity.class).putExtra("fromGuide", true);
		Robolectric.buildActivity(MainActivity.class, fromGuide).setup();
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.confirm_button_confirm).performClick();
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		// Confirming sends exactly one broadcast: the launcher's shortcut install, carrying the
		// app name and a launcher intent for MainActivity.
		assertEquals(1, sent.size());
		Intent shortcut = sent.get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(mApp.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Intent.ACTION_MAIN, launch.getAction());
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// With dialogs cleared, a second start from the guide must show none, which shows the
		// offer appears only once.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class, fromGuide).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void shortcutCancelSendsNothing() {
		AppConfig.getInstance().isFirstLoadAfterUpdate("need_guide");
		Robolectric.buildActivity(MainActivity.class, new Intent(mApp, MainActivity.class)
				.putExtra("fromGuide", true)).setup();
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.confirm_button_cancel).performClick();
		// Cancel closes the dialog and sends no broadcast.
		assertFalse(dlg.isShowing());
		assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
	}

	private static void assertDot(GuideActivity guide, int dot, int drawable) {
		ImageView v = (ImageView) guide.findViewById(dot);
		// Compares the resource id that the dot's drawable was created from.
		assertEquals(drawable, shadowOf(v.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Searches the view tree depth-first for the first GuidePageEnter, returning null when there
	 * is none.
	 */
	private static View findEnter(View v) {
		if (v instanceof GuidePageEnter)
			return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findEnter(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
