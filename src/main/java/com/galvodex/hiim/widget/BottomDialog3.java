package com.galvodex.hiim.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvodex.hiim.R;
import com.galvodex.hiim.callback.IOnBottomDialogListener;

/**
 * Variant of BottomDialog.showBottomDialog with a second middle row. It reuses pop_dialog_more,
 * which therefore must also contain center1_layout and center1_tv.
 */
public class BottomDialog3 {
	public static void showBottomDialog(Context mContext,String top_str,String center_str,String center1_str,String bottom_str,final int top_color,final IOnBottomDialogListener top_listener,final IOnBottomDialogListener center_listener,final IOnBottomDialogListener center1_listener) {
		final Dialog dialog = new Dialog(mContext, R.style.pop_dialog);
		dialog.setContentView(R.layout.pop_dialog_more);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);  
		win.setWindowAnimations(R.style.dialogWindowAnim);  //添加动画
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();		
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		RelativeLayout topLayout = (RelativeLayout) dialog.findViewById(R.id.top_layout);
		TextView top_tv = (TextView) dialog.findViewById(R.id.top_tv);
		if(!TextUtils.isEmpty(top_str)){
			top_tv.setText(top_str);
		}
		// A value of -1 keeps the layout colour, so opaque white (also -1) cannot be chosen.
		if(top_color != -1){
			top_tv.setTextColor(top_color);
		}
		RelativeLayout centerLayout = (RelativeLayout) dialog.findViewById(R.id.center_layout);
		TextView center_tv = (TextView) dialog.findViewById(R.id.center_tv);
		// Each middle row becomes visible only when its text is non-empty. Its listener is
		// attached regardless of the text.
		if(!TextUtils.isEmpty(center_str)){
			center_tv.setText(center_str);
			centerLayout.setVisibility(View.VISIBLE);
		}
		RelativeLayout center1Layout = (RelativeLayout) dialog.findViewById(R.id.center1_layout);
		TextView center1_tv = (TextView) dialog.findViewById(R.id.center1_tv);
		if(!TextUtils.isEmpty(center1_str)){
			center1_tv.setText(center1_str);
			center1Layout.setVisibility(View.VISIBLE);
		}
		RelativeLayout bottomLayout = (RelativeLayout) dialog.findViewById(R.id.bottom_layout);
		TextView bottom_tv = (TextView) dialog.findViewById(R.id.bottom_tv);
		if(!TextUtils.isEmpty(bottom_str)){
			bottom_tv.setText(bottom_str);
		}

		if(center_listener != null){
			centerLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					center_listener.onClicked();
				}
			});
		}
		
		// A null listener leaves that row inert and the dialog open. A non-null listener dismisses
		// first, then calls back.
		if(center1_listener != null){
			center1Layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					center1_listener.onClicked();
				}
			});
		}
		
		if(top_listener != null){
			topLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					top_listener.onClicked();
				}
			});
		}
		bottomLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
