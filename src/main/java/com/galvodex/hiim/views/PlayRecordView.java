/*
 * An ImageView that cycles through three frames every FRAME_MILLIS while playing, with one frame
 * set for received and another for sent messages. startPlay shows the first frame and schedules
 * mNextFrame, which reposts itself until mPlaying turns false; stopPlay and detaching from the
 * window both clear it.
 */
package com.galvodex.hiim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvodex.hiim.R;

/**
 * 语音消息的喇叭图标：播放时三格声波轮流显示，停止时显示满格。
 * 收到的消息喇叭朝右（isReceived 为 true），发出的朝左。
 */
public class PlayRecordView extends ImageView {
	private static final long FRAME_MILLIS = 300;
	private static final int[] RECEIVED_FRAMES = { R.drawable.voice_received_1, R.drawable.voice_received_2,
			R.drawable.voice_received_3 };
	private static final int[] SEND_FRAMES = { R.drawable.voice_send_1, R.drawable.voice_send_2,
			R.drawable.voice_send_3 };

	private int[] mFrames = RECEIVED_FRAMES;
	private int mFrame;
	private boolean mPlaying;

	private final Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			// Frames go 0, 1, 2, 0 and so on; a frame-set change made during play takes effect on
			// the next tick.
			mFrame = (mFrame + 1) % mFrames.length;
			setImageResource(mFrames[mFrame]);
			if (mPlaying) {
				postDelayed(this, FRAME_MILLIS);
			}
		}
	};

	public PlayRecordView(Context context) {
		super(context);
	}

	public PlayRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void startPlay(boolean isReceived) {
		mFrames = isReceived ? RECEIVED_FRAMES : SEND_FRAMES;
		// A second start only switches the frame set; it neither restarts the cycle nor posts the
		// runnable twice.
		if (mPlaying) {
			return;
		}
		mPlaying = true;
		mFrame = 0;
		setImageResource(mFrames[0]);
		postDelayed(mNextFrame, FRAME_MILLIS);
	}

	public void stopPlay(boolean isReceived) {
		mFrames = isReceived ? RECEIVED_FRAMES : SEND_FRAMES;
		mPlaying = false;
		removeCallbacks(mNextFrame);
		// Index 2 is the full-wave frame shown at rest.
		mFrame = mFrames.length - 1;
		setImageResource(mFrames[mFrame]);
	}

	/** 是否在显示播放中的动画 */
	public boolean isPlaying() {
		return mPlaying;
	}

	@Override
	protected void onDetachedFromWindow() {
		mPlaying = false;
		removeCallbacks(mNextFrame);
		super.onDetachedFromWindow();
	}
}
