/*
 * Builds a drop-down popup listing one text row per video quality level, in the order of the given
 * list. Clicking a row dismisses the popup and passes that row's index to the listener, and show
 * anchors the popup below a view. The listener is used without a null check, so callers must
 * supply one.
 */
package com.galvodex.hiim.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.video.VideoLevel;
import com.galvodex.hiim.callback.IPopupWindowListener;

import java.util.ArrayList;

/**
 * 视频清晰度选择弹窗，点击一项后关闭并回调其序号
 */
public class VideoPopupWindow extends PopupWindow {

	public VideoPopupWindow(Context context, ArrayList<VideoLevel> levels, final IPopupWindowListener listener) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pop_video_level, null);
		LinearLayout list = (LinearLayout) view.findViewById(R.id.video_level_list);
		for (int i = 0; i < levels.size(); i++) {
			// Each row captures its own copy of the loop index, so row i reports i.
			final int index = i;
			// Inflating with the list as parent but without attaching gives the row the list's
			// layout params; addView below attaches it.
			TextView item = (TextView) inflater.inflate(R.layout.item_video_level, list, false);
			item.setText(levels.get(i).name);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before the callback, so the listener can open another popup or
					// dialog without this one still showing.
					dismiss();
					listener.itemClick(index);
				}
			});
			list.addView(item);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Colour 0 is fully transparent, so only the inflated layout's own background is visible.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
