/*
 * Builds bottom-anchored modal sheets through static methods that share one setup sequence. Each
 * method inflates a layout into a Dialog with the pop_dialog style, anchors it to the bottom edge,
 * applies the dialogWindowAnim animation, and lets outside taps cancel it. It then calls show()
 * and stretches the window to full width with a content-fitted height. After that it binds texts
 * and click handlers, and each action handler dismisses the sheet. The only state kept between
 * calls is the pair of static selection fields used by showChooseType.
 */
package com.galvodex.hiim.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aswife.ui.RoundedImageView;
import com.pelvalor.android.weight.datepicker.wheelview.OnWheelScrollListener;
import com.pelvalor.android.weight.datepicker.wheelview.WheelView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.OrgData.OrgEnum;
import com.galvodex.hiim.activity.organization.adapter.ArrayWheelAdapter;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.utils.ShareWeiBo;

import java.util.List;

public class BottomDialog {
	/**
	 * Three-row sheet. An empty string keeps the layout's default text for that row. The middle
	 * row is revealed only when center_str is non-empty. A null listener means this code attaches
	 * no handler to that row, so tapping it neither calls back nor closes the sheet.
	 */
	public static void showBottomDialog(Context mContext,String top_str,String center_str,String bottom_str,final int top_color,final IOnBottomDialogListener top_listener,final IOnBottomDialogListener center_listener) {
		final Dialog dialog = new Dialog(mContext, R.style.pop_dialog);
		dialog.setContentView(R.layout.pop_dialog_more);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);  
		win.setWindowAnimations(R.style.dialogWindowAnim);  //添加动画
		// Cancelling by an outside tap closes the sheet without calling any listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The window size is applied after show(): full screen width, with a height that follows
		// the content.
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		RelativeLayout topLayout = (RelativeLayout) dialog.findViewById(R.id.top_layout);
		TextView top_tv = (TextView) dialog.findViewById(R.id.top_tv);
		if(!TextUtils.isEmpty(top_str)){
			top_tv.setText(top_str);
		}
		// -1 means "keep the layout's color". Because -1 as a color int is 0xFFFFFFFF (opaque
		// white), white cannot be requested through this parameter.
		if(top_color != -1){
			top_tv.setTextColor(top_color);
		}
		RelativeLayout centerLayout = (RelativeLayout) dialog.findViewById(R.id.center_layout);
		TextView center_tv = (TextView) dialog.findViewById(R.id.center_tv);
		if(!TextUtils.isEmpty(center_str)){
			center_tv.setText(center_str);
			// Visibility is only ever switched on here, so with an empty center_str the row keeps
			// whatever visibility the layout declares.
			centerLayout.setVisibility(View.VISIBLE);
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
					// In every handler of this class except choose_finish, dismiss() runs before
					// the callback, so the callback runs with the sheet already closing.
					dialog.dismiss();
					center_listener.onClicked();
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
		// The bottom row gets a handler unconditionally and only closes the sheet; it has no
		// callback.
		bottomLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Message-plus-two-buttons variant on pop_dialog_more_noe. Only the first button can carry a
	 * listener, while the second always just closes. Passing -1 for the color keeps the layout's
	 * text color.
	 */
	public static void showBottomDialog(Context mContext,String pop_dialog_more_one_str,String btn_one_str,String btn_two_str,int pop_dialog_more_one_color,final IOnBottomDialogListener btn_one_listener) {
		final Dialog dialog = new Dialog(mContext, R.style.pop_dialog);
		dialog.setContentView(R.layout.pop_dialog_more_noe);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);  
		win.setWindowAnimations(R.style.dialogWindowAnim);  //添加动画
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();	
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView pop_dialog_more_one_tv = (TextView) dialog.findViewById(R.id.pop_dialog_more_one_tv);
		if(!TextUtils.isEmpty(pop_dialog_more_one_str)){
			pop_dialog_more_one_tv.setText(pop_dialog_more_one_str);
		}
		if(pop_dialog_more_one_color != -1){
			pop_dialog_more_one_tv.setTextColor(pop_dialog_more_one_color);
		}
		Button btn_one = (Button) dialog.findViewById(R.id.pop_dialog_more_one_btn1);
		if(!TextUtils.isEmpty(btn_one_str)){
			btn_one.setText(btn_one_str);
		}
		Button btn_two = (Button) dialog.findViewById(R.id.pop_dialog_more_one_btn2);
		if(!TextUtils.isEmpty(btn_two_str)){
			btn_two.setText(btn_two_str);
		}

		// With a null listener, btn_one gets no handler from this code and tapping it leaves the
		// sheet open.
		if(btn_one_listener != null){
			btn_one.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					btn_one_listener.onClicked();
				}
			});
		}
		btn_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Variant of the seven-parameter showBottomDialog with a second middle row. It reuses pop_dialog_more,
	 * which therefore must also contain center1_layout and center1_tv.
	 */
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
		if(top_color != -1){
			top_tv.setTextColor(top_color);
		}
		RelativeLayout centerLayout = (RelativeLayout) dialog.findViewById(R.id.center_layout);
		TextView center_tv = (TextView) dialog.findViewById(R.id.center_tv);
		if(!TextUtils.isEmpty(center_str)){
			center_tv.setText(center_str);
			centerLayout.setVisibility(View.VISIBLE);
		}
		// The second middle row follows the same rule as the first: it is shown only for a
		// non-empty center1_str. Its listener is bound independently, so either middle row can be
		// clickable without the other.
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

	/**
	 * Fixed-text variant on pop_dialog_red that takes no strings or colors. The top and center
	 * rows call their listeners after dismissing, when the listeners are non-null, and the bottom
	 * row only closes.
	 */
	public static void showBottomRedDialog(Context mContext,final IOnBottomDialogListener top_listener,final IOnBottomDialogListener center_listener) {
		final Dialog dialog = new Dialog(mContext, R.style.pop_dialog);
		dialog.setContentView(R.layout.pop_dialog_red);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogWindowAnim);  //添加动画
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		RelativeLayout topLayout = (RelativeLayout) dialog.findViewById(R.id.top_layout);
		RelativeLayout centerLayout = (RelativeLayout) dialog.findViewById(R.id.center_layout);
		RelativeLayout bottomLayout = (RelativeLayout) dialog.findViewById(R.id.bottom_layout);
		if(center_listener != null){
			centerLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					center_listener.onClicked();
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

	/**
	 * Profile card sheet. The title is name followed by the homepage_title string resource. The
	 * avatar is fetched from the URL APIConfiguration builds for cust_id. The company line comes
	 * from QYXApplication.config, not from the company argument. The share button passes name and
	 * cust_id on to ShareWeiBo.
	 */
	public static void showBottomHomePageDialog(final  Context mContext,final String name, final String cust_id, String position ,String company ,String area ,String phone) {
		final Dialog dialog = new Dialog(mContext, R.style.pop_dialog);
		dialog.setContentView(R.layout.pop_dialog_homepage);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogWindowAnim);  //添加动画
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		ImageView dialog_homepage_back = (ImageView) dialog.findViewById(R.id.dialog_homepage_back);
		RoundedImageView dialog_homepage_avator = (RoundedImageView) dialog.findViewById(R.id.dialog_homepage_avator);
		TextView dialog_homepage_name = (TextView) dialog.findViewById(R.id.dialog_homepage_name);
		TextView dialog_homepage_nickname = (TextView) dialog.findViewById(R.id.dialog_homepage_nickname);
		TextView dialog_homepage_position = (TextView) dialog.findViewById(R.id.dialog_homepage_position);
		TextView dialog_homepage_company = (TextView) dialog.findViewById(R.id.dialog_homepage_company);
		TextView dialog_homepage_area = (TextView) dialog.findViewById(R.id.dialog_homepage_area);
		TextView dialog_homepage_phone = (TextView) dialog.findViewById(R.id.dialog_homepage_phone);
		Button dialog_homepage_share = (Button) dialog.findViewById(R.id.dialog_homepage_share);

		// String concatenation turns a null name into the literal text "null" followed by the
		// title.
		dialog_homepage_name.setText(name+mContext.getResources().getString(R.string.homepage_title));
		dialog_homepage_nickname.setText(name);
		dialog_homepage_position.setText(position);
		dialog_homepage_avator.SetUrl(APIConfiguration.getAvatarUrlNormal(cust_id,1), true);

		// This branch decides the final position text, replacing what was set above. A null or
		// empty position shows a fixed placeholder string instead.
		if(!TextUtils.isEmpty(position) && !position.equals("")){
			dialog_homepage_position.setText(position);
		}else{
			dialog_homepage_position.setText("职位不详");
		}
		
		dialog_homepage_company.setText(QYXApplication.config.getEntName());
		
		// A null or empty area hides the row with GONE, so it takes no space in the card.
		if(!TextUtils.isEmpty(area) && !area.equals("")){
			dialog_homepage_area.setText(area);
		}else{
			dialog_homepage_area.setVisibility(View.GONE);
		}
		
		// A null phone is rendered as "mobile: null".
		dialog_homepage_phone.setText("mobile: "+phone);

		dialog_homepage_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

					dialog.dismiss();

			}
		});

		// Sharing does not dismiss the card; the caller's context is handed to
		// ShareWeiBo.showShare.
		dialog_homepage_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShareWeiBo.showShare(mContext, name, cust_id);

			}
		});
	}

	/**
	 * Same binding as showBottomHomePageDialog but inflates pop_dialog_homepage_new, so that
	 * layout must contain every view id looked up below.
	 */
	public static void showBottomHomePageNewDialog(final  Context mContext,final String name, final String cust_id, String position ,String company ,String area ,String phone) {
		final Dialog dialog = new Dialog(mContext, R.style.pop_dialog);
		dialog.setContentView(R.layout.pop_dialog_homepage_new);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogWindowAnim);  //添加动画
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		ImageView dialog_homepage_back = (ImageView) dialog.findViewById(R.id.dialog_homepage_back);
		RoundedImageView dialog_homepage_avator = (RoundedImageView) dialog.findViewById(R.id.dialog_homepage_avator);
		TextView dialog_homepage_name = (TextView) dialog.findViewById(R.id.dialog_homepage_name);
		TextView dialog_homepage_nickname = (TextView) dialog.findViewById(R.id.dialog_homepage_nickname);
		TextView dialog_homepage_position = (TextView) dialog.findViewById(R.id.dialog_homepage_position);
		TextView dialog_homepage_company = (TextView) dialog.findViewById(R.id.dialog_homepage_company);
		TextView dialog_homepage_area = (TextView) dialog.findViewById(R.id.dialog_homepage_area);
		TextView dialog_homepage_phone = (TextView) dialog.findViewById(R.id.dialog_homepage_phone);
		Button dialog_homepage_share = (Button) dialog.findViewById(R.id.dialog_homepage_share);

		dialog_homepage_name.setText(name+mContext.getResources().getString(R.string.homepage_title));
		dialog_homepage_nickname.setText(name);
		dialog_homepage_position.setText(position);
		dialog_homepage_avator.SetUrl(APIConfiguration.getAvatarUrlNormal(cust_id,1), true);

		if(!TextUtils.isEmpty(position) && !position.equals("")){
			dialog_homepage_position.setText(position);
		}else{
			dialog_homepage_position.setText("职位不详");
		}
		
		dialog_homepage_company.setText(QYXApplication.config.getEntName());
		
		if(!TextUtils.isEmpty(area) && !area.equals("")){
			dialog_homepage_area.setText(area);
		}else{
			dialog_homepage_area.setVisibility(View.GONE);
		}
		dialog_homepage_phone.setText("mobile: "+phone);

		dialog_homepage_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

					dialog.dismiss();

			}
		});

		dialog_homepage_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareWeiBo.showShare(mContext, name, cust_id);

			}
		});
	}

	/**
	 * Current wheel selection for showChooseType, held until the finish button reads it. Being
	 * static, these fields are shared by all choose-type dialogs, and each new call overwrites
	 * them.
	 */
	private static String displayvalue = "";
	private static String realvalue = "";
	/**
	 * Seeds the selection with item 0 so that pressing finish without scrolling reports the first
	 * item. An empty items list throws IndexOutOfBoundsException here, before any dialog is
	 * created.
	 */
	public static void showChooseType(Context mContext,final List<OrgEnum> items,final ITypeDailogListener iDailogListener) {
		displayvalue = items.get(0).displayValue;
		realvalue = items.get(0).realValue;
		final Dialog dialog = new Dialog(mContext, R.style.pop_dialog);
		dialog.setContentView(R.layout.pop_dialog_choose_type);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogWindowAnim);  //添加动画
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		TextView choose_cancel = (TextView) dialog.findViewById(R.id.choose_cancel);
		TextView choose_finish = (TextView) dialog.findViewById(R.id.choose_finish);
		final WheelView choose_type = (WheelView) dialog.findViewById(R.id.choose_type);
		
		ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(mContext,items);
		arrayWheelAdapter.setTextColor(mContext.getResources().getColor(R.color.the_color_black));
		choose_type.setViewAdapter(arrayWheelAdapter);
		// Non-cyclic, so getCurrentItem() stays within 0 to items.size() - 1 and the lookups below
		// stay in range.
		choose_type.setCyclic(false);
		choose_type.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView paramWheelView) {
			}
			
			// The stored pair changes only when a scroll settles. For example, stopping on index 2
			// stores items.get(2).displayValue and items.get(2).realValue.
			@Override
			public void onScrollingFinished(WheelView paramWheelView) {
				displayvalue = items.get(choose_type.getCurrentItem()).displayValue;
				realvalue = items.get(choose_type.getCurrentItem()).realValue;
			}
		});

		// Cancel closes the sheet without calling the listener, so the caller never sees the
		// selection.
		choose_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

					dialog.dismiss();

			}
		});
		// Unlike the other handlers, the listener is called before the dialog is dismissed. It
		// receives the last settled pair, or item 0 if the wheel never moved.
		choose_finish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				iDailogListener.OnDailogChick(displayvalue,realvalue);
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		
	}
	/**
	 * Receives both the shown label and the underlying value of the chosen OrgEnum entry.
	 */
	public interface ITypeDailogListener{
		void OnDailogChick(String displayValue,String realValue);
	}

	/**
	 * Confirm sheet for leaving an organization. The label depends on whether the current user is
	 * the super admin, but both cases invoke the same listener. A null superAdminId throws
	 * NullPointerException at the equals call.
	 */
	public static void popOrgDissolution(Context mContext,String departId,String superAdminId,final IClickDissolutionListener iClickDissolutionListener) {
		final Dialog dialog = new Dialog(mContext, R.style.pop_dialog);
		dialog.setContentView(R.layout.pop_org_dissolution);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogWindowAnim);  //添加动画
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout relative_org_dissolution = (RelativeLayout) dialog.findViewById(R.id.relative_org_dissolution);
		TextView text_org_dissolution = (TextView) dialog.findViewById(R.id.text_org_dissolution);
		RelativeLayout text_org_cancel = (RelativeLayout) dialog.findViewById(R.id.text_org_cancel);
		// Compares the super admin id with QYXApplication.getCustId(). If they match, the label
		// reads "dissolve team"; otherwise it reads "leave team".
		if(superAdminId.equals(QYXApplication.getCustId())){
			text_org_dissolution.setText("解散团队");
		}else{
			text_org_dissolution.setText("退出团队");
		}
		
		// The listener gets no arguments, so the caller must work out for itself whether this was
		// a dissolve or a leave.
		relative_org_dissolution.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					dialog.dismiss();
					iClickDissolutionListener.OnDailogChick();
			}
		});
		text_org_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	public interface IClickDissolutionListener{
		void OnDailogChick();
	}
}
