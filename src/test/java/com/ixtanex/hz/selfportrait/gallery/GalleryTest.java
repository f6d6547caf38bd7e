/*
 * Tests the gallery flows from the home screen into the editor, the splicer and the share screen,
 * using real picture files in StorageUtil.DIRECTORY. setUp points external storage two levels
 * above that directory and writes three pictures and one text file there. tearDown empties the
 * directory again. The helpers form a chain. home starts MainActivity; gallery presses a home
 * button and builds Defaultgallery from the intent home started for result; pick taps grid cells;
 * answer hands the gallery's result back to home; editor and shown open EditorActivity and read
 * its bitmap.
 */
package com.ixtanex.hz.selfportrait.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtanex.hz.selfportrait.AppConfig;
import com.ixtanex.hz.selfportrait.MainActivity;
import com.ixtanex.hz.selfportrait.R;
import com.ixtanex.hz.selfportrait.editor.EditorActivity;
import com.ixtanex.hz.selfportrait.splice.SplicePicActivity;
import com.ixtanex.hz.selfportrait.util.StorageUtil;
import com.ixvovo.ucomm.sns.BitmapUtil;
import com.ixvovo.ucomm.sns.MainShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private final AppConfig mConfig = AppConfig.getInstance();
	private final File mDir = new File(StorageUtil.DIRECTORY);
	private final String[] mPics = new String[3];

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// StorageUtil.DIRECTORY is taken to sit two levels below the external storage root.
		ShadowEnvironment.setExternalStorageDirectory(mDir.getParentFile().getParentFile().toPath());
		mConfig.appContext = RuntimeEnvironment.getApplication();
		mConfig.capturedBmp = null;
		mDir.mkdirs();
		// Emptying first removes files left by an earlier run before the pictures are written.
		tearDown();
		String[] names = {"a.png", "b.jpg", "c.jpeg"}; // 40x30, 20x10, 10x10
		for (int i = 0; i < 3; i++) {
			mPics[i] = mDir + "/" + names[i];
			FileOutputStream out = new FileOutputStream(mPics[i]);
			// 40 >> i gives widths 40, 20 and 10; only a.png is written as PNG.
			Bitmap.createBitmap(40 >> i, i == 0 ? 30 : 10, Bitmap.Config.ARGB_8888)
					.compress(i == 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		// A non-picture file, which the grid must leave out: it shows 3 items, not 4.
		new File(mDir, "d.txt").createNewFile();
	}

	@After // DIRECTORY outlives tests
	public void tearDown() {
		for (File f : mDir.listFiles()) {
			f.delete();
		}
	}

	private ActivityController<MainActivity> home() {
		mConfig.isFirstLoadAfterUpdate("need_guide");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Two seconds of idle time let the splash hand over to the home layout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return c;
	}

	private static Activity start(Class<? extends Activity> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static Activity gallery(Activity main, int button) {
		main.findViewById(button).performClick();
		// Home starts the gallery for result; the same intent is reused later by answer to match
		// that request.
		return start(Defaultgallery.class, shadowOf(main).getNextStartedActivityForResult().intent);
	}

	private static void pick(Activity gallery, int... positions) {
		GridView grid = gallery.findViewById(R.id.gallery_grid);
		for (int p : positions) {
			// The position doubles as the item id, and no child view is passed.
			grid.performItemClick(null, p, p);
		}
	}

	private static void answer(Activity main, Activity g) {
		// Uses the gallery's own intent as the request so receiveResult can match it to the
		// pending request from home.
		shadowOf(main).receiveResult(g.getIntent(), shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
	}

	private static Activity editor(Intent intent) {
		return start(EditorActivity.class, intent);
	}

	private static Bitmap shown(Activity editor) {
		ImageView view = editor.findViewById(R.id.editor_image);
		// Assumes the editor shows a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void beautifyPickIsEditedSavedAndShared() {
		MainActivity main = home().get();
		Activity gallery = gallery(main, R.id.home_beautify);
		assertEquals(3, ((GridView) gallery.findViewById(R.id.gallery_grid)).getCount());
		pick(gallery, 0);
		// In beautify mode a single tap returns at once with the path in SIGNALSELECTED.
		assertEquals(mPics[0], shadowOf(gallery).getResultIntent().getStringExtra("SIGNALSELECTED"));
		answer(main, gallery);
		Activity editor = editor(shadowOf(main).getNextStartedActivity());
		assertEquals(40, shown(editor).getWidth());
		editor.findViewById(R.id.editor_button_confirm).performClick();
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(MainShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("content", share.getData().getScheme());
		String[] names = mDir.list();
		Arrays.sort(names);
		// Sorting the names puts the saved picture first, before a.png, b.jpg, c.jpeg and d.txt;
		// the share URI must resolve to that file.
		assertEquals(mDir + "/" + names[0], BitmapUtil.create(editor).getDefaultPathAccordUri(share.getData()));
		// Height 30 shows the saved file is the 40x30 a.png after editing.
		assertEquals(30, BitmapFactory.decodeFile(mDir + "/" + names[0]).getHeight());
	}

	@Test
	public void spliceJoinsTwoPicksForTheEditor() {
		MainActivity main = home().get();
		Activity gallery = gallery(main, R.id.home_splice);
		pick(gallery, 0, 1);
		gallery.findViewById(R.id.editor_button_confirm).performClick();
		answer(main, gallery);
		Intent splice = shadowOf(main).getNextStartedActivity();
		assertEquals(Arrays.asList(mPics[0], mPics[1]), splice.getSerializableExtra("path"));
		Activity activity = start(SplicePicActivity.class, splice);
		// The splice screen finishes itself after starting the editor with the joined picture.
		assertTrue(activity.isFinishing());
		Bitmap joined = shown(editor(shadowOf(activity).getNextStartedActivity()));
		assertEquals(40, joined.getWidth());
		// b.jpg (20x10) is scaled to the 40-pixel width, so 20x10 becomes 40x20 and stacks under
		// a.png's 30 rows: 30 + 20.
		assertEquals(30 + 20, joined.getHeight());
	}

	@Test
	public void pickOverMaxRefusedAndTapUnselects() {
		Intent intent = new Intent().putExtra("TYPE", 1).putExtra("MAX_SELECTNUM", 2)
				.putExtra("DERECTORY", StorageUtil.DIRECTORY);
		Activity gallery = start(Defaultgallery.class, intent);
		// With MAX_SELECTNUM 2, the third tap is refused with a toast.
		pick(gallery, 0, 1, 2);
		assertEquals("At most 2 pictures", ShadowToast.getTextOfLatestToast());
		// Tapping 0 again unselects it and frees room for 2, leaving b.jpg and c.jpeg in the order
		// they were picked.
		pick(gallery, 0, 2);
		gallery.findViewById(R.id.editor_button_confirm).performClick();
		assertEquals(Arrays.asList(mPics[1], mPics[2]),
				shadowOf(gallery).getResultIntent().getSerializableExtra("MULTISELECTED"));
	}

	@Test
	public void backCancelsAndFreesHomeButtons() {
		ActivityController<MainActivity> home = home();
		Activity gallery = gallery(home.get(), R.id.home_beautify);
		gallery.onBackPressed();
		assertTrue(gallery.isFinishing());
		answer(home.get(), gallery);
		home.pause().resume();
		// gallery() reads the started intent, so this fails if the splice button starts nothing
		// after back.
		gallery(home.get(), R.id.home_splice);
	}

	@Test
	public void editorShowsCapturedBitmapElseJpeg() throws Exception {
		mConfig.capturedBmp = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		// A captured bitmap is shown as the very same object; without one, capturedJpeg is
		// decoded, giving b.jpg's 20-pixel width.
		assertSame(mConfig.capturedBmp, shown(editor(new Intent())));
		mConfig.capturedBmp = null;
		mConfig.capturedJpeg = Files.readAllBytes(new File(mPics[1]).toPath());
		assertEquals(20, shown(editor(new Intent())).getWidth());
	}
}
