/*
 * Plays one file at a time through a single shared MediaPlayer. Play stops the current player
 * first, and Stop releases the player and nulls the field, so GetIsPlaying only tests whether a
 * player exists.
 */
package com.quavivia.android.http.media;

import android.media.MediaPlayer;

import com.quavivia.android.http.listener.OnMediaPlayerListener;

/**
 * 音频播放：同一时间只播放一个文件
 */
public class Player {
	private static Player mInstance;
	private MediaPlayer mMediaPlayer;
	private OnMediaPlayerListener mListener;

	public static synchronized Player getInstance() {
		if (mInstance == null)
			mInstance = new Player();
		return mInstance;
	}

	public void SetOnMediaPlayerListener(OnMediaPlayerListener listener) {
		mListener = listener;
	}

	public boolean GetIsPlaying() {
		return mMediaPlayer != null;
	}

	// 播放文件，正在播放的先停止
	public void Play(String path) {
		Stop();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Stop runs before the callback, so GetIsPlaying already returns false inside
					// onPlayComplete.
					Stop();
					if (mListener != null)
						mListener.onPlayComplete();
				}
			});
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			Stop();
			if (mListener != null)
				mListener.onFail(e.getMessage());
		}
	}

	public void Stop() {
		if (mMediaPlayer == null)
			return;
		// stop throws IllegalStateException if the player never became playable, for example after
		// a failed prepare. Catching it lets release still run.
		try {
			mMediaPlayer.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mMediaPlayer.release();
		mMediaPlayer = null;
	}
}
