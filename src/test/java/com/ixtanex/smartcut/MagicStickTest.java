/*
 * Tests the smart-cut trim screen and the magic-stick history and camera screens on a 160x100
 * white picture with a red 60x40 block. The test that builds a sticker walks history, gallery
 * result, trim painting, confirm and the history list again. touch and stroke turn image
 * coordinates into view coordinates through mScale, mLeft and mTop. Those three are set only in
 * that test, from the trim view's fitted size. AppConfig carries the mask bitmap and its changed
 * flag from the trim screen back to history.
 */
package com.ixtanex.smartcut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.hardware.Camera;
import android.os.Environment;
import android.view.*;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixtanex.hz.selfportrait.AppConfig;
import com.ixtanex.hz.selfportrait.R;
import com.ixtanex.hz.selfportrait.magicstick.MagicStickCameraActivity;
import com.ixtanex.hz.selfportrait.magicstick.MagicStickHistoryActivity;
import com.ixtanex.hz.selfportrait.util.StorageUtil;
import com.ixvovo.ucomm.sns.MainShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MagicStickTest {
	private AppConfig mConfig = AppConfig.getInstance();
	private String mPath = StorageUtil.DIRECTORY + "/pic.png";
	private float mScale, mLeft, mTop;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Any media data source reports 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		mConfig.mMaskImageChanged = false;
		// a red 60x40 shape on a white 160x100 picture
		int[] px = new int[160 * 100];
		for (int i = 0; i < px.length; i++) {
			// i % 160 is x and i / 160 is y, so the red block covers x 80 to 139 and y 30 to 69.
			px[i] = i % 160 >= 80 && i % 160 < 140 && i / 160 >= 30 && i / 160 < 70 ? Color.RED : Color.WHITE;
		}
		save(Bitmap.createBitmap(px, 160, 100, Bitmap.Config.ARGB_8888), mPath);
	}

	private static void save(Bitmap bmp, String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private void touch(View v, int action, float x, float y) {
		// Maps an image point to the view: scale it, then add the centring offsets.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, mLeft + x * mScale, mTop + y * mScale, 0));
	}

	// a stroke from image point (x0, y) to (x1, y)
	private void stroke(View v, float x0, float x1, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y);
		touch(v, MotionEvent.ACTION_MOVE, x1, y);
		touch(v, MotionEvent.ACTION_UP, x1, y);
	}

	private static int alpha(Bitmap b, float x, float y) {
		// Coordinates are truncated to whole pixels before reading.
		return Color.alpha(b.getPixel((int) x, (int) y));
	}

	@Test
	public void newPickTrimConfirmMakesSticker() {
		Activity history = Robolectric.buildActivity(MagicStickHistoryActivity.class).setup().get();
		ShadowActivity sh = shadowOf(history);
		ViewGroup list = history.findViewById(R.id.magicstick_history_list);
		int n = list.getChildCount();
		// Child 0 is the new-item entry, which opens the gallery for result.
		list.getChildAt(0).performClick();
		Intent gallery = sh.getNextStartedActivityForResult().intent;
		// Answering with the picture's path makes history start the trim screen for result.
		sh.receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("SIGNALSELECTED", mPath));
		Intent trimIntent = sh.getNextStartedActivityForResult().intent;
		Activity trim = Robolectric.buildActivity(SmartCutTrimActivity.class, trimIntent).setup().get();
		SmartCutTrimView v = (SmartCutTrimView) ((ViewGroup) trim.findViewById(R.id.viewcenter)).getChildAt(0);
		// The picture is fitted into the view and centred; a 480x400 view gives scale min(3, 4) =
		// 3, left 0 and top (400 - 300) / 2 = 50.
		mScale = Math.min(v.getWidth() / 160f, v.getHeight() / 100f);
		mLeft = (v.getWidth() - 160 * mScale) / 2;
		mTop = (v.getHeight() - 100 * mScale) / 2;
		Bitmap mask = v.getmMaskImage();
		// first mask: the shape only
		assertEquals(255, alpha(mask, 100, 50));
		assertEquals(0, alpha(mask, 30, 50));
		// step 4: width 70 on screen
		SeekBar bar = trim.findViewById(R.id.editor_deblemish_seekbar);
		bar.setProgress(100);
		// setProgress does not call onStopTrackingTouch, so the listener is called directly to
		// apply the new brush size.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// A 70-pixel screen brush has a radius of 35 screen pixels, or 35 / mScale image pixels.
		float r = 35 / mScale;
		stroke(v, 30, 30, 50);
		// A single-point stroke paints a disc of radius r: opaque just inside the edge, clear 2
		// pixels past it.
		assertEquals(255, alpha(mask, 30 + r - 1, 50));
		assertEquals(0, alpha(mask, 30 + r + 2, 50));
		trim.findViewById(R.id.smartcut_bottom_ll_mainitem_2eraser).performClick();
		stroke(v, 110, 110, 50);
		// The eraser clears a disc of the same radius inside the red block; past its edge the mask
		// stays opaque.
		assertEquals(0, alpha(mask, 110 + r - 1, 50));
		assertEquals(255, alpha(mask, 110 + r + 2, 50));
		// move pans by 20 screen pixels and paints nothing
		trim.findViewById(R.id.smartcut_bottom_ll_mainitem_3move).performClick();
		assertEquals(View.GONE, trim.findViewById(R.id.smartcut_trim_brush).getVisibility());
		// Dragging across white space at y 90 in move mode leaves the mask clear there.
		stroke(v, 60, 60 + 20 / mScale, 90);
		assertEquals(0, alpha(mask, 60, 90));
		trim.findViewById(R.id.smartcut_bottom_ll_mainitem_1pen).performClick();
		stroke(v, 110, 110, 50);
		// After the pan, the same image point maps elsewhere, so the pen dot no longer reaches
		// this spot near the eraser disc's edge, and it stays clear.
		assertEquals(0, alpha(mask, 110 + r - 2, 50));
		trim.findViewById(R.id.editor_button_confirm).performClick();
		assertTrue(mConfig.mMaskImageChanged);
		// Confirm hands the same mask bitmap over through AppConfig and marks it changed.
		assertSame(mask, mConfig.mMaskImage);

		// The result is CANCELED, yet the list still gains one entry.
		sh.receiveResult(trimIntent, Activity.RESULT_CANCELED, null);
		assertEquals(n + 1, list.getChildCount());
		// Each history child's tag is the File of its sticker.
		Bitmap sticker = BitmapFactory.decodeFile(((File) list.getChildAt(n).getTag()).getPath());
		assertEquals(255, alpha(sticker, 30, 50));
		// Pixels inside the mask keep the picture's colour; masked-out ones are fully transparent.
		assertEquals(Color.RED, sticker.getPixel(130, 35));
		assertEquals(0, alpha(sticker, 10, 10));
		assertEquals(0, alpha(sticker, 110 + r - 2, 50));
	}

	@Test
	public void helpOnFirstLoadBackClosesItFirst() {
		// Started without an intent here, the trim screen works on the image loaded straight into
		// the engine.
		SmartCutEngine.getInstance().loadImage(mPath);
		Activity trim = Robolectric.buildActivity(SmartCutTrimActivity.class).setup().get();
		View help = trim.findViewById(R.id.smartcut_help_view);
		assertEquals(View.VISIBLE, help.getVisibility());
		// While help is showing, back only hides it; the next back finishes without confirming, so
		// the mask is not marked changed.
		trim.onBackPressed();
		assertEquals(View.GONE, help.getVisibility());
		assertFalse(trim.isFinishing());
		trim.onBackPressed();
		assertTrue(trim.isFinishing());
		assertFalse(mConfig.mMaskImageChanged);
		trim = Robolectric.buildActivity(SmartCutTrimActivity.class).setup().get();
		help = trim.findViewById(R.id.smartcut_help_view);
		// On the second start help stays hidden until the help button is pressed.
		assertEquals(View.GONE, help.getVisibility());
		trim.findViewById(R.id.smartcut_trim_help).performClick();
		assertEquals(View.VISIBLE, help.getVisibility());
	}

	@Test
	public void stickCameraCaptureOpensShare() throws Exception {
		// A copy of the picture saved as a sticker shows up as history child 1, after the new-item
		// entry.
		save(BitmapFactory.decodeFile(mPath), MagicStickHistoryActivity.STICKER_DIR + "/1.png");
		Activity history = Robolectric.buildActivity(MagicStickHistoryActivity.class).setup().get();
		((ViewGroup) history.findViewById(R.id.magicstick_history_list)).getChildAt(1).performClick();
		// Registers a camera so the stick camera screen has one to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		MagicStickCameraActivity cam = Robolectric.buildActivity(MagicStickCameraActivity.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		BitmapFactory.decodeFile(mPath).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		cam.onPictureTaken(jpeg.toByteArray(), null);
		Intent share = shadowOf(cam).getNextStartedActivity();
		assertEquals(MainShareActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getBooleanExtra("isFromStick", false));
		// The share URI must open through the content resolver as a decodable image.
		assertNotNull(BitmapFactory.decodeStream(cam.getContentResolver().openInputStream(share.getData())));
		// opened from the share screen without an extra: the last sticker
		cam = Robolectric.buildActivity(MagicStickCameraActivity.class).setup().get();
		ViewGroup panel = cam.findViewById(R.id.camera_viewfinder);
		assertNotNull(((ImageView) panel.getChildAt(panel.getChildCount() - 1)).getDrawable());
	}
}
