/*
 * Starts the app the way a launcher would and follows each screen to the next until one starts
 * nothing, then prints that last screen. The launcher activity is resolved from the package, and
 * each hop builds the activity from the intent the previous screen started. Idling three seconds
 * after each hop lets delayed handovers fire. It makes no assertions and only writes to standard
 * output.
 */
package com.ixtanex.hz.selfportrait;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the app as a launcher does and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
	@Test
	public void launch() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(ctx.getPackageName());
		ResolveInfo info = ctx.getPackageManager().resolveActivity(intent, 0);
		// Making the intent explicit gives it a component, which the loop reads for every hop.
		intent.setClassName(ctx, info.activityInfo.name);
		while (intent != null) {
			System.out.println("== started " + intent.getComponent().getClassName());
			// asSubclass fails with ClassCastException if a started component is not an Activity.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).create();
			Activity activity = controller.get();
			// A screen that hands over in onCreate (the first start's guide) is not shown.
			if (!activity.isFinishing()) {
				controller.start().postCreate(null).resume().visible();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				// Only the final screen, the one that started nothing, is printed.
				print(activity.getWindow().getDecorView(), "");
			}
		}
	}

	/**
	 * Prints the visible view tree depth-first, indenting two spaces per level; a hidden view's
	 * whole subtree is skipped.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Ids of zero or below, such as View.NO_ID (-1), print no name; otherwise the resource
		// entry name follows a '#'.
		String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
		// Any TextView subclass, buttons included, also prints its text in quotes, e.g. TextView
		// #title "Hi".
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
