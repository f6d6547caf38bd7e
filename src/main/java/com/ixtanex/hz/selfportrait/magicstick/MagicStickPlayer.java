/*
 * Plays a looping asset video on a SurfaceView's surface through one MediaPlayer made with the
 * object. initAssetResource must prepare the player before start. The surface callbacks attach and
 * detach the display as the surface appears and goes, and uninit releases the player for good.
 */
package com.ixtanex.hz.selfportrait.magicstick;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** Plays an asset video in a loop on a SurfaceView. */
public class MagicStickPlayer implements SurfaceHolder.Callback {
	private Activity mActivity;
	private MediaPlayer mPlayer = new MediaPlayer();

	public MagicStickPlayer(Activity activity, SurfaceView surfaceView, Display display) {
		mActivity = activity;
		surfaceView.getHolder().addCallback(this);
	}

	public void initAssetResource(String path) {
		try {
			AssetFileDescriptor afd = mActivity.getAssets().openFd(path);
			// An asset descriptor points into the package file, so the offset and length select
			// the asset's bytes.
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mPlayer.setLooping(true);
			mPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void start() {
		// Rewinding first makes a start after stop replay from the beginning.
		mPlayer.seekTo(0);
		mPlayer.start();
	}

	public void stop() {
		mPlayer.pause();
	}

	public void uninit() {
		mPlayer.release();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mPlayer.setDisplay(null);
	}
}
