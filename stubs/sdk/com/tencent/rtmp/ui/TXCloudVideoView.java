// Stands in for the Tencent LiteAV SDK's com.tencent.rtmp.ui.TXCloudVideoView: the surface the player draws on
// (here a black frame; the stand-in player decodes nothing).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

	public TXCloudVideoView(Context context) {
		this(context, null);
	}

	public TXCloudVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
