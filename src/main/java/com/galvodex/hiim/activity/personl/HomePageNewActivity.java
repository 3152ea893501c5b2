/*
 * Shows a person's home page in a layout where empty fields are hidden rather than filled with
 * placeholder text. The cust_id extra picks the user, falling back to the signed-in user. onCreate
 * registers the activity, binds views in initView and then calls initData, which queues a
 * user-detail request. On success the title is hidden, name, position, company, signature and
 * mobile are filled, and a code image is loaded. Tapping that image calls showCode, which opens it
 * in a dialog; the share button is hidden once data loads.
 */
package com.galvodex.hiim.activity.personl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.aswife.ui.RoundedImageView;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.invokeitems.contacts.GetUserDetailInvokeItem;
import com.galvodex.hiim.widget.BottomDialog;

/**
 * 个人首页
 * */
public class HomePageNewActivity extends Activity{
	private ImageView title_right_iv;
	private RelativeLayout title_right_iv_layout;
	private TextView title_textView;
	private TextView homepage_mobile;
	private TextView homepage_name;
	private TextView homepage_position;
	private TextView homepage_company;
	private RoundedImageView homepage_avator;
	private RoundedImageView homepage_img_code;
	private TextView homepage_description;
	private View loading;
	private String cust_id = null;
	private boolean is_click = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Matched by removeActivity in onDestroy.
		QYXApplication.getInstance_2().addActivity(HomePageNewActivity.this);
		setContentView(R.layout.layout_home_page_new);
		// 未传入 cust_id 时显示当前用户
		cust_id = getIntent().getStringExtra("cust_id");
		// Must come before initData, because initData shows the loading view that initView looks
		// up.
		initView();
		if (cust_id == null) {
			cust_id = QYXApplication.getCustId();
		}
		initData(cust_id);
	}

	private void initView() {
		findViewById(R.id.back_imageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loading = findViewById(R.id.loading);
		title_textView = (TextView) findViewById(R.id.title_textview);
		title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
		title_right_iv_layout = (RelativeLayout) findViewById(R.id.title_right_iv_layout);
		title_right_iv_layout.setVisibility(View.VISIBLE);
		title_right_iv.setImageResource(R.drawable.icon_homepage_share);

		homepage_avator = (RoundedImageView) findViewById(R.id.homepage_avator);
		homepage_name = (TextView) findViewById(R.id.homepage_name);
		homepage_position = (TextView) findViewById(R.id.homepage_position);
		homepage_company = (TextView) findViewById(R.id.homepage_company);
		homepage_mobile = (TextView) findViewById(R.id.homepage_mobile);
		homepage_img_code = (RoundedImageView) findViewById(R.id.homepage_img_code);
		homepage_description = (TextView) findViewById(R.id.homepage_description);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// cust_id is resolved in onCreate, which runs before the first onResume, so the avatar
		// here belongs to the user being shown.
		homepage_avator.SetUrl(
				APIConfiguration.getAvatarUrlNormal(cust_id, 1), true);
	}

	private void initData(String cust_id) {
		// Hidden again by message 0 to myHandler, which both the failure and the success callbacks
		// send.
		loading.setVisibility(View.VISIBLE);
		GetUserDetailInvokeItem item = new GetUserDetailInvokeItem(cust_id);
		HttpRequestAsyncTaskQueue.getInstance().AddTask(
				new HttpTextAsyncTask(item).SetRequestType(4),
				new OnHttpRequestTextListener() {

					@Override
					public void OnFail(boolean isCache, String reason) {
						myHandler.sendEmptyMessage(0);
						QYXApplication.showToast(reason);
					}

					@Override
					public void OnProgress(long total_bytes, long downloaded_bytes) {
					}

					@Override
					public void OnSuccess(HttpInvokeItem invokeItem, boolean isCache,
							String cacheFilePath) {
						myHandler.sendEmptyMessage(0);
						GetUserDetailInvokeItem.GetUserDetailInvokeItemResult getUserDetailInvokeItemResult = ((GetUserDetailInvokeItem) invokeItem)
								.getOutput();
						// Any reply without a user, or with a non-zero status, leaves the layout
						// untouched apart from hiding the loading view.
						if (getUserDetailInvokeItemResult != null
								&& getUserDetailInvokeItemResult.user != null
								&& getUserDetailInvokeItemResult.status == 0) {
							final QYXUserEntity user = getUserDetailInvokeItemResult.user;
							title_textView.setVisibility(View.GONE);
							homepage_name.setText(user.nickname);
							if (!TextUtils.isEmpty(user.position)
									&& !user.position.equals("")) {
								homepage_position.setText(user.position);
							} else {
								// Each empty field hides both its value and the companion view
								// with the matching id (position, company, description), so
								// neither is left showing alone.
								homepage_position.setVisibility(View.GONE);	
								findViewById(R.id.position).setVisibility(View.GONE);
							}
							// The company comes from the application config rather than from the
							// loaded user, and is hidden when that config value is empty.
							if (!TextUtils.isEmpty(QYXApplication.config.getEntName())
									&& !QYXApplication.config.getEntName().equals("")) {
								homepage_company
										.setText(QYXApplication.config.getEntName());
							}
							else {
								homepage_company.setVisibility(View.GONE);
								findViewById(R.id.company).setVisibility(View.GONE);
							}
							// A signature longer than 20 characters is cut by the length filter,
							// which is set before the text so that it takes effect.
							InputFilter[] filters20 = new InputFilter[] { new InputFilter.LengthFilter(
									20) };
							InputFilter[] filters30 = new InputFilter[] { new InputFilter.LengthFilter(
									30) };
							if (!TextUtils.isEmpty(user.signature)) {
								homepage_description.setFilters(filters20);
								homepage_description.setText(user.signature);
							} else {
								homepage_description.setVisibility(View.GONE);
								findViewById(R.id.description).setVisibility(View.GONE);
							}
							homepage_mobile.setText(user.mobile);
							// final so that the click listener below can pass the same address to
							// showCode.
							final String url = "http://hpm.example:9090/"
									+ "/admin/index.php/Home/Cust/pic/custid/" + cust_id + ".html";
							homepage_img_code.SetUrl(url);
							homepage_img_code.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showCode(url);
								}
							});
							// The share button is hidden as soon as data loads, so the listener
							// set next fires only if that layout is made visible again.
							title_right_iv_layout.setVisibility(View.GONE);
							title_right_iv_layout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									BottomDialog.showBottomHomePageDialog(HomePageNewActivity.this, user.nickname,
											user.custid, user.position, user.company, user.area, user.mobile);
								}
							});
						}
					}
				});

	}

	// 弹窗显示二维码大图，点击关闭
	protected void showCode(String url) {
		// Opens the code image in a dialog styled by MyCodeDialog, and a tap on the image
		// dismisses it. Each call builds a new dialog.
		final Dialog dialog = new Dialog(HomePageNewActivity.this, R.style.MyCodeDialog);
		dialog.setContentView(R.layout.my_code_dialog);
		dialog.show();
		((MaskImageView) dialog.findViewById(R.id.dialog_title)).SetUrl(url);
		((MaskImageView) dialog.findViewById(R.id.dialog_title)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Bound to the main thread, where the activity is created; message 0 hides the loading view
	 * and any other code does nothing.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (loading != null)
					loading.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes only on request code 0 with result code 2.
		if (requestCode == 0 && resultCode == 2) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onDestroy() {
		// Undoes the addActivity made in onCreate.
		QYXApplication.getInstance_2().removeActivity(HomePageNewActivity.this);
		super.onDestroy();
	}
}
