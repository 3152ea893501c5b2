// Stands in for the Tencent LiteAV SDK's com.tencent.rtmp.TXLivePlayer. It reads and decodes no media: it keeps the
// play state of one stream and raises on the main thread the events a player raises: loading (2007) when a stream
// starts or is sought, begin (2004) when it plays, progress (2005, once a second, with EVT_PLAY_PROGRESS and
// EVT_PLAY_DURATION in seconds) and end (2006). Every stream is taken to last DURATION seconds.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

	static final int DURATION = 90;
	private static final int LOADING_MS = 300;
	private static final int PROGRESS_MS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ITXLivePlayListener listener;
	private TXCloudVideoView playerView;
	private int renderRotation;
	private int renderMode;

	private boolean started;
	private boolean begun;
	private boolean paused;
	private int position;

	private final Runnable begin = new Runnable() {
		@Override
		public void run() {
			begun = true;
			handler.postDelayed(progress, PROGRESS_MS);
			event(2004, new Bundle());
		}
	};

	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			position = Math.min(position + 1, DURATION);
			Bundle b = new Bundle();
			b.putInt("EVT_PLAY_PROGRESS", position);
			b.putInt("EVT_PLAY_DURATION", DURATION);
			event(2005, b);
			if (position >= DURATION) {
				started = false;
				event(2006, new Bundle());
			} else {
				handler.postDelayed(this, PROGRESS_MS);
			}
		}
	};

	public TXLivePlayer(Context context) {
	}

	public void setPlayerView(TXCloudVideoView view) {
		playerView = view;
	}

	public void setPlayListener(ITXLivePlayListener l) {
		listener = l;
	}

	public void setRenderRotation(int rotation) {
		renderRotation = rotation;
	}

	public void setRenderMode(int mode) {
		renderMode = mode;
	}

	/** 0 when the stream starts; -1 when the url is empty, -2 when it is not an http(s) or rtmp address. */
	public int startPlay(String playUrl, int playType) {
		if (playUrl == null || playUrl.isEmpty()) {
			return -1;
		}
		if (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://")) {
			return -2;
		}
		started = true;
		paused = false;
		position = 0;
		load();
		return 0;
	}

	public void pause() {
		if (started && !paused) {
			paused = true;
			handler.removeCallbacksAndMessages(null);
		}
	}

	public void resume() {
		if (started && paused) {
			paused = false;
			if (begun) {
				handler.postDelayed(progress, PROGRESS_MS);
			} else {
				handler.postDelayed(begin, LOADING_MS);
			}
		}
	}

	public int seek(int sec) {
		if (!started) {
			return -1;
		}
		position = Math.max(0, Math.min(sec, DURATION));
		if (!paused) {
			load();
		}
		return 0;
	}

	public int stopPlay(boolean clearLastFrame) {
		handler.removeCallbacksAndMessages(null);
		started = false;
		paused = false;
		return 0;
	}

	private void load() {
		handler.removeCallbacksAndMessages(null);
		begun = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				event(2007, new Bundle());
			}
		});
		handler.postDelayed(begin, LOADING_MS);
	}

	private void event(int code, Bundle param) {
		if (listener != null) {
			listener.onPlayEvent(code, param);
		}
	}
}
