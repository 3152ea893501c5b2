/*
 * Shows a person's home page: the user whose id arrives in the cust_id extra, or the signed-in
 * user when none is given. onCreate registers the activity with the application's list, binds
 * views in initView and then calls initData. initData queues a user-detail request and, when it
 * succeeds, fills name, position, company, area, signature and mobile and loads a code image. The
 * avatar is reloaded each time onResume runs, and a share button in the title bar opens a bottom
 * dialog with the loaded user's details.
 */
package com.galvodex.hiim.activity.personl;

import android.app.Activity;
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
public class HomePageActivity extends Activity{
	private ImageView title_right_iv;
	private RelativeLayout title_right_iv_layout;
	private TextView title_textView;
	private TextView homepage_mobile;
	private TextView homepage_name;
	private TextView homepage_position;
	private TextView homepage_company;
	private RoundedImageView homepage_avator;
	private MaskImageView homepage_img_code;
	private ImageView homepage_into_next;
	private TextView homepage_description;
	private TextView homepage_area;
	private View loading;
	private String cust_id = null;
	private boolean is_click = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so the application's list holds this activity
		// only while it is alive.
		QYXApplication.getInstance_2().addActivity(HomePageActivity.this);
		setContentView(R.layout.layout_home_page);
		// 未传入 cust_id 时显示当前用户
		cust_id = getIntent().getStringExtra("cust_id");
		// initView must run before initData, because initData shows the loading view that initView
		// looks up.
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
		// The share button is visible from the start but does nothing until a successful load
		// attaches its listener.
		title_right_iv_layout.setVisibility(View.VISIBLE);
		title_right_iv.setImageResource(R.drawable.icon_homepage_share);

		homepage_avator = (RoundedImageView) findViewById(R.id.homepage_avator);
		homepage_name = (TextView) findViewById(R.id.homepage_name);
		homepage_position = (TextView) findViewById(R.id.homepage_position);
		homepage_company = (TextView) findViewById(R.id.homepage_company);
		homepage_area = (TextView) findViewById(R.id.homepage_area);
		homepage_mobile = (TextView) findViewById(R.id.homepage_mobile);
		homepage_img_code = (MaskImageView) findViewById(R.id.homepage_img_code);
		homepage_into_next = (ImageView) findViewById(R.id.homepage_into_next);
		homepage_description = (TextView) findViewById(R.id.homepage_description);
	}
/**
 * onResume  顾名思义,从暂停到回复的时候
 * */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on each return to the screen, so cust_id is already
		// resolved to the extra or the signed-in user here.
		homepage_avator.SetUrl(
				APIConfiguration.getAvatarUrlNormal(cust_id, 1), true);
	}
	
	private void initData(String cust_id) {
		// The loading view stays up until the handler receives message 0, which both callbacks
		// send, on failure as well as on success.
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
						// Fields are filled only for a non-null result with a user and status 0;
						// any other reply just hides the loading view and leaves the layout's
						// defaults in place.
						if (getUserDetailInvokeItemResult != null
								&& getUserDetailInvokeItemResult.user != null
								&& getUserDetailInvokeItemResult.status == 0) {
							final QYXUserEntity user = getUserDetailInvokeItemResult.user;

							title_textView.setText(user.nickname
									+ getResources().getString(
											R.string.homepage_title));

							homepage_name.setText(user.nickname);
							if (!TextUtils.isEmpty(user.position)
									&& !user.position.equals("")) {
								homepage_position.setText(user.position);
							} else {
								homepage_position.setText("职位不详");
							}
							// The company shown comes from the application config, not from the
							// loaded user.
							homepage_company
									.setText(QYXApplication.config.getEntName());
							if (!TextUtils.isEmpty(user.area)
									&& !user.area.equals("")) {
								homepage_area.setText(user.area);
							} else {
								homepage_area.setVisibility(View.GONE);
							}
							// A signature is cut to at most 20 characters by the length filter,
							// while the fallback description may run to 30. The filter is set
							// before setText so that it applies to that text.
							InputFilter[] filters20 = new InputFilter[] { new InputFilter.LengthFilter(
									20) };
							InputFilter[] filters30 = new InputFilter[] { new InputFilter.LengthFilter(
									30) };
							if (!TextUtils.isEmpty(user.signature)) {
								homepage_description.setFilters(filters20);
								homepage_description.setText(user.signature);
							} else {
								homepage_description.setFilters(filters30);
								homepage_description
										.setText(getResources()
												.getString(
														R.string.homepage_code_description));
							}
							homepage_mobile.setText("mobile: " + user.mobile);
							// The code image address is built from the cust_id argument, so it
							// matches the person whose page this is.
							String url = "http://hpm.example:9090/"
									+ "/admin/index.php/Home/Cust/pic/custid/" + cust_id + ".html";
							homepage_img_code.SetUrl(url);
							// 右上角按钮弹出分享用的 bottom dialog
							title_right_iv_layout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// user is final so that this listener, which outlives the
									// callback, can pass its fields to the dialog.
									BottomDialog.showBottomHomePageDialog(HomePageActivity.this, user.nickname,
											user.custid, user.position, user.company, user.area, user.mobile);
								}
							});
						}
					}
				});
	}

	/**
	 * Created along with the activity on the main thread, so message 0 hides the loading view
	 * there; other message codes are ignored.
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
		// Only request code 0 together with result code 2 closes this page; any other result is
		// ignored.
		if (requestCode == 0 && resultCode == 2) {
			finish();
		}
	}
/**
 * 重写onBackPressed 方法, back键退出activity
 * */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
/**
 * 重写 onDestory 方法 从自己的Application 单例中移除当前activity
 * */
	@Override
	protected void onDestroy() {
		// Undoes the addActivity made in onCreate before the normal teardown runs.
		QYXApplication.getInstance_2().removeActivity(HomePageActivity.this);
		super.onDestroy();
	}
}
