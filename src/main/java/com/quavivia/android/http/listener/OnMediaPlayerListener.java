/*
 * Playback callbacks: seek position and video size, completion, and failure with a reason.
 */
package com.quavivia.android.http.listener;

/**
 * 媒体播放的回调
 */
public interface OnMediaPlayerListener {
	void onSeekComplete(int currentMills, int totalMills, int videoWidth, int videoHeight);

	void onPlayComplete();

	void onFail(String reason);
}
