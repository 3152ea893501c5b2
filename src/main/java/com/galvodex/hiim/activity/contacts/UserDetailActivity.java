/*
 * Shows one user's profile and offers the actions that depend on whether that user is a friend.
 * getInfo either reads the user from the local friend database and renders through setText, or
 * requests the user from the server and renders the same way inside OnSuccess. In both paths,
 * remark name, remark phone and memo saved in app config under cust_id override the loaded values.
 * to_cust_id stays empty until a render completes, so the click handlers that check it do nothing
 * before loading ends. Each asynchronous path hides the loading view by posting message 0 to
 * myHandler.
 */
package com.galvodex.hiim.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.quavivia.android.http.cache.HttpStreamCache;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.FriendsRequestManager;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.entity.FriendEntity;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.dynamic.PersonalDynamicActivity;
import com.galvodex.hiim.activity.personl.HomePageNewActivity;
import com.galvodex.hiim.activity.remark.SetRemarkActivity;
import com.galvodex.hiim.activity.talk.MessageListActivity;
import com.galvodex.hiim.activity.talk.PictureData;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.callback.OnCommonCallBack;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.invokeitems.contacts.AppleAddFriendInvokItem;
import com.galvodex.hiim.invokeitems.contacts.DeleteFriendsInvokItem;
import com.galvodex.hiim.invokeitems.contacts.GetUserDetailInvokeItem;
import com.galvodex.hiim.views.ShowPictureActivityN;
import com.galvodex.hiim.widget.DialogUtility;
import com.galvodex.hiim.widget.MyDialog;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the application's activity list in onCreate and removes itself in
 * onDestroy, so those two calls must stay paired.
 */
public class UserDetailActivity extends Activity{
	private TextView user_detail_name;// 用户姓名昵称
	private TextView user_detail_remark_describe,user_detail_app_name,user_detail_nick_name;// 备注描述信息
	private TextView user_detail_email;// 邮箱
	private TextView user_detail_age;// 年龄
	private TextView user_detail_area, user_detail_company;// 地区信息
	private View loading,company_under;
	private MaskImageView user_detail_avatar;// 用户头像
	private ImageView user_detail_sex_iv;// 性别
	private LinearLayout bottom_layout,phone_num_layout,nick_name_layout;
	private LinearLayout remark_describe_layout,remark_phone_num_layout;
	// 发送消息按钮和申请添加好友按钮
	private Button send_msg_btn, apply_add_friends_btn;

	// 设置备注名
	private RelativeLayout set_notes_layout;

	// 讯脉动态
	private RelativeLayout xunmai_dynamic;

	// 讯脉首页
	private RelativeLayout xunmai_homepage;

	/**
	 * Id of the displayed user, copied from the loaded data at the end of rendering. Report,
	 * delete and send-message clicks are ignored while it is still the initial empty string.
	 */
	private String to_cust_id = "";// 对方ID

	private TopListMsgManager topListMsgManager = new TopListMsgManager();

	private TalkMsgManager msgManager = new TalkMsgManager();

	/**
	 * Id passed in the launching intent. It drives the lookup, the large-avatar URL, the reload
	 * after a remark edit and the config key for stored remarks.
	 */
	private String cust_id = "";
	/**
	 * userName is sent to other screens and used in the delete dialog. nickName is the member
	 * nickname handed to SetRemarkActivity.
	 */
	private String userName = "", nickName = "";

	private FriendsRequestManager friendsRequestManager = new FriendsRequestManager();
    private FriendDB friendDB =new FriendDB();
	/**
	 * 1 when the loaded user is a friend. It is set from the int field on the server path and from
	 * the parsed string on the local path, and forwarded to HomePageNewActivity.
	 */
	private int isFriend=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_user_detail_layout);
		cust_id=getIntent().getStringExtra("cust_id");
		// Views are bound before listeners are attached and before getInfo runs, because getInfo
		// can write to every bound view right away on the local path.
		initView();
		initListener();
		getInfo(cust_id);
	}

	private void initView() {
		((TextView) findViewById(R.id.title_textview)).setText(getResources()
				.getString(R.string.me_detail));


		user_detail_name = (TextView) findViewById(R.id.user_detail_name);
		user_detail_nick_name = (TextView) findViewById(R.id.user_detail_nick_name);
		user_detail_remark_describe = (TextView) findViewById(R.id.user_detail_remark_describe);
		user_detail_area = (TextView) findViewById(R.id.user_detail_area);
		user_detail_age = (TextView) findViewById(R.id.user_detail_age);
		user_detail_email = (TextView) findViewById(R.id.user_detail_email);
		user_detail_app_name = (TextView) findViewById(R.id.user_detail_app_id);
		loading = findViewById(R.id.loading);
		send_msg_btn = (Button) findViewById(R.id.send_msg_btn);
		user_detail_sex_iv = (ImageView) findViewById(R.id.user_detail_sex_iv);
		apply_add_friends_btn = (Button) findViewById(R.id.apply_add_friends_btn);
		user_detail_avatar = (MaskImageView) findViewById(R.id.user_detail_avatar);
		bottom_layout = (LinearLayout)findViewById(R.id.bottom_layout);

		nick_name_layout = (LinearLayout)findViewById(R.id.nick_name_layout);

		remark_describe_layout = (LinearLayout)findViewById(R.id.remark_describe_layout);
		remark_phone_num_layout = (LinearLayout)findViewById(R.id.remark_phone_num_layout);
		phone_num_layout = (LinearLayout)findViewById(R.id.phone_num_layout);
		set_notes_layout = (RelativeLayout) findViewById(R.id.set_notes_layout);
        xunmai_dynamic = (RelativeLayout) findViewById(R.id.xunmai_dynamic);
		company_under = findViewById(R.id.company_under);
		user_detail_company=(TextView)findViewById(R.id.user_detail_company);
		xunmai_homepage = (RelativeLayout) findViewById(R.id.xunmai_homepage);
	}

	private void initListener() {
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.report_friend_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Does nothing until a load has set to_cust_id.
						if(!TextUtils.isEmpty(to_cust_id)){
							Intent intent=new Intent(UserDetailActivity.this, ReportContactsOrGroupActivity.class);
							intent.putExtra("to_cust_id", to_cust_id);
							startActivity(intent);
						}
					}
		});
		
		set_notes_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserDetailActivity.this, SetRemarkActivity.class);
						intent.putExtra("to_cust_id", to_cust_id);
						intent.putExtra("userName", userName);
						intent.putExtra("nick_name",nickName);
						// Request code 100 is the only code onActivityResult handles, where
						// RESULT_OK reloads the profile.
						startActivityForResult(intent,100);
					}
		});

		xunmai_dynamic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserDetailActivity.this, PersonalDynamicActivity.class);
				intent.putExtra("cust_id", to_cust_id);
				startActivity(intent);
			}
		});

		xunmai_homepage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserDetailActivity.this, HomePageNewActivity.class);
				intent.putExtra("cust_id",to_cust_id);
				intent.putExtra("userName", userName);
				intent.putExtra("isFriend", isFriend);
				startActivity(intent);
			}
		});

		remark_describe_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike set_notes_layout, this sends is_update=true and no userName. Both remark
				// rows open the same editor.
				Intent intent = new Intent(UserDetailActivity.this, SetRemarkActivity.class);
				intent.putExtra("to_cust_id", to_cust_id);
				intent.putExtra("is_update", true);
				intent.putExtra("nick_name",nickName);
				startActivityForResult(intent,100);
			}
		});

		remark_phone_num_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserDetailActivity.this, SetRemarkActivity.class);
				intent.putExtra("to_cust_id", to_cust_id);
				intent.putExtra("is_update", true);
				intent.putExtra("nick_name",nickName);
				startActivityForResult(intent,100);
			}
		});

		findViewById(R.id.delete_friend_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(to_cust_id)) {
							deleteFriendsDailog();
						}
					}
				});


		user_detail_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Builds the URL from cust_id (the intent id), not to_cust_id. So it works before
                // loading finishes, and a single PictureData entry carries that URL as both its
                // message number and big path.
                String big_path = APIConfiguration.getAvatarUrlBig(cust_id, 1);
                Intent show = new Intent(UserDetailActivity.this, ShowPictureActivityN.class);
                List<PictureData> msgStrs = new ArrayList<PictureData>();
                PictureData pictureData = new PictureData();
                pictureData.setMsg_no(big_path);
                pictureData.setBigpath(big_path);
                msgStrs.add(pictureData);
                Bundle bundle = new Bundle();
                // The cast is allowed because the list is a java.util.ArrayList, which implements
                // Serializable.
                bundle.putSerializable("msgStrs", (Serializable) msgStrs);
                bundle.putString("content", big_path);
                bundle.putString("only_msg_no", big_path);
                show.putExtras(bundle);
                startActivity(show);
			}
		});

		findViewById(R.id.send_msg_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(to_cust_id)) {
							Intent intent = new Intent(UserDetailActivity.this,
									MessageListActivity.class);
							// CLEAR_TOP reuses an existing chat screen in the task, and finish()
							// then drops this profile from the back stack.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Bundle bu = new Bundle();
							bu.putString("chat_id", to_cust_id);
							bu.putString("chatType", "1");
							bu.putString("stranger_name", userName);
							intent.putExtras(bu);
							startActivity(intent);
							finish();
						}
					}
				});

		apply_add_friends_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyAddFriend();
			}
		});
	}

	/**
	 * Shows the loading view, then picks a source. If the friend database holds a row with a
	 * non-empty cust_id, it renders synchronously from that row. Otherwise it queues a
	 * GetUserDetailInvokeItem request and renders in its callback. Only the server path refreshes
	 * stored remarks, avatar caches and friend rows.
	 */
	private void getInfo(String cust_id) {
		loading.setVisibility(View.VISIBLE);

		FriendEntity friendEntity = FriendDB.getFriend(cust_id);
		if(friendEntity.cust_id != null && ! friendEntity.cust_id.equals("")){
			// The message is only queued here, so the handler hides the loading view after setText
			// has returned.
			myHandler.sendEmptyMessage(0);
			setText(friendEntity);
		}else {
			GetUserDetailInvokeItem getUserDetailInvokeItem = new GetUserDetailInvokeItem(
					cust_id);
			HttpRequestAsyncTaskQueue.getInstance().AddTask(
					new HttpTextAsyncTask(getUserDetailInvokeItem)
							.SetRequestType(4),
					new OnHttpRequestTextListener() {
						@Override
						public void OnProgress(long total_bytes,
											   long downloaded_bytes) {
						}

						@Override
						public void OnSuccess(HttpInvokeItem item,
											  boolean isCache, String cacheFilePath) {
							// Hides the loading view first, so it disappears whether or not the
							// response carries a user.
							myHandler.sendEmptyMessage(0);
							GetUserDetailInvokeItem.GetUserDetailInvokeItemResult output = ((GetUserDetailInvokeItem) item)
									.getOutput();
							// Renders only when the result has a user and status 0. Otherwise a
							// non-empty server message is shown as a toast and the views keep
							// their previous state.
							if (output != null && output.user != null && output.status==0) {
								QYXUserEntity user = output.user;
								isFriend = user.is_friend;
								// For friends, the server's remark fields are written to config
								// first, so getRemarkInfoByLoca below reads them straight back.
								// For non-friends, any remark stored earlier in config replaces
								// the server values.
								if(user.is_friend==1) {//保存备注信息到本地
									setRemarkInfoToLoca(user.remarkname,user.remarkPhonenumber,user.remarkMemo);
								}
								String small = APIConfiguration.getAvatarUrlNormal(user.custid,1);
								// A fresh network response, not a cached one. It updates names in
								// the friend and top-message tables, and evicts both avatar
								// bitmaps so SetUrl fetches the image again.
								if(!isCache){
									updateFriendInfo(user);
									//清空头像缓存,重新设置头像
									String big = APIConfiguration.getAvatarUrlBig(user.custid,1);
									HttpStreamCache.getInstance().ClearCacheBitmap(small);
									HttpStreamCache.getInstance().ClearCacheBitmap(big);
								}
								user = getRemarkInfoByLoca(user);
								user_detail_avatar.SetUrl(small);
								//如果备注姓名为空，显示为会员昵称。 如果不为空显示备注姓名，而且昵称显示会员昵称
								if(!TextUtils.isEmpty(user.remarkname)){
									userName = user.remarkname;
									user_detail_name.setText(user.remarkname);
									nickName =user.nickname;
									user_detail_nick_name.setText(user.nickname);
									nick_name_layout.setVisibility(View.VISIBLE);
									if(user.remarkname.equals(user.nickname)){
										nick_name_layout.setVisibility(View.GONE);
									}

								}else{
									userName = user.nickname;
									nickName =user.nickname;
									user_detail_name.setText(user.nickname);
									nick_name_layout.setVisibility(View.GONE);
								}
								user_detail_remark_describe.setText(user.remarkMemo);
								if(!TextUtils.isEmpty(user.remarkMemo)){
									remark_describe_layout.setVisibility(View.VISIBLE);
								}else{
									remark_describe_layout.setVisibility(View.GONE);
								}
								if(!TextUtils.isEmpty(user.remarkPhonenumber)){
									remark_phone_num_layout.setVisibility(View.VISIBLE);
								}else{
									remark_phone_num_layout.setVisibility(View.GONE);
								}
								// Cleared before adding, so a reload after a remark edit does not
								// append a second set of number rows.
								phone_num_layout.removeAllViews();
								if(!TextUtils.isEmpty(user.remarkPhonenumber)){
									// Example: "111,222,333" becomes three rows. The divider is
									// shown on the first two (i != size-1) and hidden on the last.
									// A value without a comma gets one row with no divider.
									if(user.remarkPhonenumber.indexOf(",")>-1){
										String[] phoneNums = user.remarkPhonenumber.split(",");
										int size = phoneNums.length;
										for(int i=0;i<size;i++){
											phone_num_layout.addView(getPhoneNumView(phoneNums[i],(i!=size-1)));
										}
									}else{
										phone_num_layout.addView(getPhoneNumView(user.remarkPhonenumber,false));
									}
								}
								// The whole remark block hides only when both memo and remark
								// phone are empty.
								if(TextUtils.isEmpty(user.remarkMemo) && TextUtils.isEmpty(user.remarkPhonenumber)){
									findViewById(R.id.remark_layout).setVisibility(View.GONE);
								}else{
									findViewById(R.id.remark_layout).setVisibility(View.VISIBLE);
								}
								user_detail_area.setText(user.area);
								// This overwrites the remark name chosen above. From here on,
								// userName holds the nickname for the delete dialog and for
								// intents.
								userName = user.nickname;
								// Setting the id here enables the report, delete and send-message
								// handlers.
								to_cust_id = user.custid;
								if (user.sex == 1)
									user_detail_sex_iv
											.setImageResource(R.drawable.icon_man);
								else
									user_detail_sex_iv
											.setImageResource(R.drawable.icon_woman);
								user_detail_age.setText(user.age + "");
								user_detail_email.setText(user.email);
								user_detail_app_name.setText(user.idenum);
								// Friends and workmates can be messaged, but only friends get the
								// bottom layout. The apply button is only ever made visible, when
								// is_friend is 0, and is never hidden on this path.
								if (user.is_friend == 1 || user._isworkmate==1) {
									send_msg_btn.setVisibility(View.VISIBLE);
									if(user.is_friend==1){
                                        bottom_layout.setVisibility(View.VISIBLE);
									}
								} else {
									send_msg_btn.setVisibility(View.GONE);
								}
								if (user.is_friend == 0) {
									apply_add_friends_btn
											.setVisibility(View.VISIBLE);
								}

								// The company row appears only for friends with a non-empty
								// company.
								if(user.is_friend == 1 && !TextUtils.isEmpty(user.company)) {
									company_under.setVisibility(View.VISIBLE);
									findViewById(R.id.user_company_name).setVisibility(View.VISIBLE);
									user_detail_company.setText(user.company);
								}

								//根据返回数据, 更新本地好友数据库
								if (FriendDB.queryExists(user.custid + "") == false) {
									FriendEntity friendEntity = new FriendEntity();
									friendEntity.cust_id = user.custid + "";
									friendEntity.nick_name = user.nickname + "";// 会员昵称
									friendEntity.remarks_name = user.remarkname + "";// 会员备注名称
									friendEntity.real_name = user.realname + "";// 会员实名
									friendEntity.pinyin_name = user.pinyinname + "";// 会员昵称的拼音
									friendEntity.birthday = user.birthday + "";// 会员生日
									friendEntity.mobile = user.mobile + "";// 手机号码
									friendEntity.email = user.email + "";// 邮箱地址
									friendEntity.idenum = user.idenum + "";// 讯脉信号
									friendEntity.age = user.age;// 会员年龄
									friendEntity.sex = user.sex;// 会员性别:1-男
									friendEntity.area = user.area + "";// 会员所在区域
									friendEntity.token = user.token + "";// 会员Token
									friendEntity.signature = user.signature + "";// 会员自定义签名
									friendEntity.status = user.status;// 会员状态值
									friendEntity._isworkmate = user._isworkmate;// 是否是工作圈成员,0-不是,1-是
									friendEntity.remarkMemo = user.remarkMemo + "";// 备注描述
									friendEntity.remarkPhonenumber = user.remarkPhonenumber + "";// 备注号码
									friendEntity.company = user.company + "";// 公司
									friendEntity.department = user.department + "";// 部门
									friendEntity.awards = user.awards;// 获奖情况
									friendEntity.position = user.position + "";// 岗位简介
									friendEntity.glorious = user.glorious + "";// 会员荣耀
									friendEntity.is_friend = user.is_friend + "";
									FriendDB.updateFriend(friendEntity);
								}
							} else if(output != null && !TextUtils.isEmpty(output.msg)) {
								QYXApplication.showToast(output.msg);
							}
						}

						@Override
						public void OnFail(boolean isCache, String reason) {
							myHandler.sendEmptyMessage(0);
							// A failed network request always shows the network toast. A failed
							// cache read shows it only when no reason is given.
							if (!isCache || reason == null) {
								QYXApplication.showToast(getResources()
										.getString(R.string.network_disable));
							}
						}
					});
		}

	}

	/**
	 * Renders a database row with the same rules as the server path. Here is_friend is a string
	 * compared with "0" and "1", and no tables or caches are touched.
	 */
	private void setText(FriendEntity user){
		// Integer.valueOf needs is_friend to hold a decimal integer string; any other text throws
		// NumberFormatException.
		isFriend = Integer.valueOf(user.is_friend);
		String small = APIConfiguration.getAvatarUrlNormal(user.cust_id,1);
		user = getRemarkInfoByLoca(user);
		user_detail_avatar.SetUrl(small);
		//如果备注姓名为空，显示为会员昵称。 如果不为空显示备注姓名，而且昵称显示会员昵称
		if(!TextUtils.isEmpty(user.remarks_name)){
			userName = user.remarks_name;
			user_detail_name.setText(user.remarks_name);
			nickName =user.nick_name;
			user_detail_nick_name.setText(user.nick_name);
			nick_name_layout.setVisibility(View.VISIBLE);
			if(user.remarks_name.equals(user.nick_name)){
				nick_name_layout.setVisibility(View.GONE);
			}

		}else{
			userName = user.nick_name;
			nickName =user.nick_name;
			user_detail_name.setText(user.nick_name);
			nick_name_layout.setVisibility(View.GONE);
		}
		user_detail_remark_describe.setText(user.remarkMemo);
		if(!TextUtils.isEmpty(user.remarkMemo)){
			remark_describe_layout.setVisibility(View.VISIBLE);
		}else{
			remark_describe_layout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(user.remarkPhonenumber)){
			remark_phone_num_layout.setVisibility(View.VISIBLE);
		}else{
			remark_phone_num_layout.setVisibility(View.GONE);
		}
		phone_num_layout.removeAllViews();
		if(!TextUtils.isEmpty(user.remarkPhonenumber)){
			if(user.remarkPhonenumber.indexOf(",")>-1){
				String[] phoneNums = user.remarkPhonenumber.split(",");
				int size = phoneNums.length;
				for(int i=0;i<size;i++){
					phone_num_layout.addView(getPhoneNumView(phoneNums[i],(i!=size-1)));
				}
			}else{
				phone_num_layout.addView(getPhoneNumView(user.remarkPhonenumber,false));
			}
		}

		if(TextUtils.isEmpty(user.remarkMemo)&&TextUtils.isEmpty(user.remarkPhonenumber)){
			findViewById(R.id.remark_layout).setVisibility(View.GONE);
		}else{
			findViewById(R.id.remark_layout).setVisibility(View.VISIBLE);
		}
		user_detail_area.setText(user.area);
		// As on the server path, userName ends up as the nickname, whatever remark name was chosen
		// above.
		userName = user.nick_name;
		to_cust_id = user.cust_id;
		if (user.sex == 1)
			user_detail_sex_iv
					.setImageResource(R.drawable.icon_man);
		else
			user_detail_sex_iv
					.setImageResource(R.drawable.icon_woman);
		user_detail_age.setText(user.age + "");
		user_detail_email.setText(user.email);
		user_detail_app_name.setText(user.idenum);
		// String comparisons replace the int checks of the server path. Any value other than "0"
		// or "1" shows neither the apply button nor the bottom layout unless the user is a
		// workmate.
		if (user.is_friend.equals("1") || user._isworkmate==1) {
			send_msg_btn.setVisibility(View.VISIBLE);
			if(user.is_friend.equals("1")){
				bottom_layout.setVisibility(View.VISIBLE);
			}
		} else {
			send_msg_btn.setVisibility(View.GONE);
		}
		if (user.is_friend.equals("0")) {
			apply_add_friends_btn
					.setVisibility(View.VISIBLE);
		}

		if(user.is_friend.equals("1") && !TextUtils.isEmpty(user.company)) {
			company_under.setVisibility(View.VISIBLE);
			findViewById(R.id.user_company_name).setVisibility(View.VISIBLE);
			user_detail_company.setText(user.company);
		}
	}

	/**
	 * Sends the friend request through ContactsHandle, then on success shows the server message
	 * and hides the apply button. A null result only hides the loading view.
	 */
	private void applyAddFriend() {
		loading.setVisibility(View.VISIBLE);
		ContactsHandle.applyAddFriend(to_cust_id, new OnCommonCallBack() {

			@Override
			public void onSuccess(Object obj) {
				myHandler.sendEmptyMessage(0);
				AppleAddFriendInvokItem.AppleAddFriendInvokItemResult results = (AppleAddFriendInvokItem.AppleAddFriendInvokItemResult) obj;
				if (results != null) {
					QYXApplication.showToast(results.msg);
					// Hidden on any non-null result, whatever its status, so the request cannot be
					// sent twice from this screen.
					apply_add_friends_btn.setVisibility(View.GONE);
					int status = results.status;
				}
			}

			@Override
			public void onFailed(String msg) {
				myHandler.sendEmptyMessage(0);
				QYXApplication.showToast(msg);
			}
		});
	}

	/**
	 * Runs after the confirm dialog. On status 0 it removes the friend row, the top-message entry,
	 * the one-to-one chat messages and the friend/request records, then broadcasts
	 * DELETE_FRIEND_ACTION and closes.
	 */
	private void deleteFriends() {
		loading.setVisibility(View.VISIBLE);
		ContactsHandle.deleteFriends(to_cust_id, new OnCommonCallBack() {
			@Override
			public void onSuccess(Object obj) {
				myHandler.sendEmptyMessage(0);
				DeleteFriendsInvokItem.DeleteFriendsInvokItemResult results = (DeleteFriendsInvokItem.DeleteFriendsInvokItemResult) obj;
				if (obj != null) {
					// Any other status leaves the local data untouched and shows no toast; only
					// the loading view is hidden.
					if (results.status == 0) {
						QYXApplication.showToast(results.msg);
						FriendDB.deleteFriend(to_cust_id);
						// Long.valueOf and Integer.parseInt below require to_cust_id to be
						// numeric, and parseInt also requires it to fit in an int.
						topListMsgManager.deleteByMsg(
								Long.valueOf(to_cust_id), 1);
						msgManager.deleteSingleChatMsg(Long.valueOf(to_cust_id),
								Long.valueOf(QYXApplication.getCustId()));
						friendsRequestManager
								.deleteFriendAndRequest(Integer
										.parseInt(to_cust_id));
						// The broadcast goes out before finish() so that other screens can drop
						// the deleted friend.
						Intent intent=new Intent(BroadcastAction.DELETE_FRIEND_ACTION);
						sendBroadcast(intent);
						finish();
					}
				}
			}
			@Override
			public void onFailed(String msg) {
				QYXApplication.showToast(msg);
				myHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Asks for confirmation with the delete_friend string formatted by MessageFormat, with
	 * userName as the argument. Only the positive choice calls deleteFriends.
	 */
	private void deleteFriendsDailog() {
		DialogUtility
				.showDialog(
						UserDetailActivity.this,
						MessageFormat
								.format(getResources().getString(
												R.string.delete_friend),
										userName), R.string.yes, R.string.no,
						true, new IOnBottomDialogListener() {
							@Override
							public void onClicked() {
								deleteFriends();
							}
						});
	}

	/**
	 * Created on the main thread, so handleMessage runs there. Message 0 is the only one handled
	 * and hides the loading view; the null check covers a message arriving before initView.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && loading != null) {
				loading.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Syncs name changes from a fresh server response into local tables. It acts only when a
	 * friend row exists and the nickname or remark name differs from that row.
	 */
	private void updateFriendInfo(QYXUserEntity qyxUserEntity){
		FriendEntity friendEntity = FriendDB.getFriend(qyxUserEntity.custid);
		// equals is called on the server values, so nickname and remarkname must not be null when
		// a row exists.
		if(friendEntity != null && (!qyxUserEntity.nickname.equals(friendEntity.nick_name)
				|| !qyxUserEntity.remarkname.equals(friendEntity.remarks_name))){
			// Becomes true if any one update changes something, so a single refresh broadcast
			// covers all three updates.
			boolean is_send = false;
			if(FriendDB.updateFriend(qyxUserEntity.custid,"pinyin_name",qyxUserEntity.pinyinname)){
				is_send = true;
			}
			if(FriendDB.updateFriend(qyxUserEntity.custid,"nick_name",qyxUserEntity.nickname)){
				is_send = true;
			}
			// The top-message chat_name takes the remark name when present, otherwise the
			// nickname, which matches the name shown on this screen.
			if(!TextUtils.isEmpty(qyxUserEntity.remarkname)){
				if(topListMsgManager.updateTopMsgByField(Long.valueOf(qyxUserEntity.custid),1,"chat_name",qyxUserEntity.remarkname)>0){
					is_send = true;
				}
			}else{
				if(topListMsgManager.updateTopMsgByField(Long.valueOf(qyxUserEntity.custid),1,"chat_name",qyxUserEntity.nickname)>0){
					is_send = true;
				}
			}

			if(is_send){
				Intent intent=new Intent(BroadcastAction.ACTION_REFRESH_FRIEND_NAME);
				sendBroadcast(intent);
			}
		}
	}

	//获取联系方式View
	private View getPhoneNumView(String phoneNums, boolean is_show_view){
		// Inflates one row for a phone number. is_show_view controls the divider, so the caller
		// can hide it on the last row.
		View view = LayoutInflater.from(this).inflate(R.layout.item_remark_phone_layout,null);
		final TextView phoneNumTv = (TextView)view.findViewById(R.id.phone_num_tv);
		View line_view = view.findViewById(R.id.line_view);
		if(is_show_view){
			line_view.setVisibility(View.VISIBLE);
		}else{
			line_view.setVisibility(View.GONE);
		}
		phoneNumTv.setText(phoneNums);
		phoneNumTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the number from the view at click time and opens the call menu for it.
				String Telphone = phoneNumTv.getText().toString();//取得电话号码
				deleteDialog(Telphone);
			}
		});
		return view;
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		QYXApplication.getInstance_2().removeActivity(this);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 100:
				// Only a RESULT_OK from the remark editor triggers a reload. It reuses the intent
				// id, so the database or the server is read again.
				if(resultCode==Activity.RESULT_OK) {
					//重新获取数据
					getInfo(cust_id);
				}
				break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a one-item list dialog. Tapping "call" starts ACTION_CALL for the number, and the
	 * dialog closes after any tap.
	 */
	private void deleteDialog(final String phoneNum) {
		final String[] call_phone_text = {
				QYXApplication.getAppContext().getResources().getString(R.string.call_phone)
		};
		final MyDialog.Builder dlg = new MyDialog.Builder(this);

		//创建ListView
		final ListView menus = new ListView(this);

		//定义一个线性布局的属性
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		//给ListView设置布局
		menus.setLayoutParams(params);
		//给ListView设置Item的内容
		menus.setTag(call_phone_text);
		// The adapter uses the application context, not the activity, and the single string array
		// also serves as the view tag.
		menus.setAdapter(new ArrayAdapter<String>(
				QYXApplication.getAppContext(),
				R.layout.custom_contenxt_menu_item,
				call_phone_text));

		//给对话框设置ListView填充到中央区域
		dlg.setListView(menus);
		dlg.setMessage("");
		dlg.create().show();
		menus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long l) {
				switch (position) {
					case 0:
						//用intent启动拨打电话
						Uri uri = Uri.parse("tel:" + phoneNum);
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// ACTION_CALL dials directly, not through the dialer, which Android allows
						// only when CALL_PHONE permission has been granted.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(uri);
						startActivity(intent);

						break;
				}
				dlg.getDialog().dismiss();
			}
		});
	}

	/**
	 * Saves the three remark fields as one JSON string under cust_id, and the remark name again
	 * under its own key. These are the values read back by both getRemarkInfoByLoca overloads.
	 */
	private void setRemarkInfoToLoca(String remarkName,String phoneNum,String memo){
		JSONObject json = new JSONObject();
		try {
			json.put("remark_name",remarkName);
			json.put("phone_num",phoneNum);
			json.put("memo",memo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// json is always non-null here, because a JSONException from put leaves a partly filled
		// object that is still stored.
		if(json != null){
			QYXApplication.config.setStrangerFriendsJson(cust_id,json.toString());
		}
		QYXApplication.config.setFriendsRemarkName(cust_id,remarkName);
	}

	// 读取本地保存的备注信息
	private QYXUserEntity getRemarkInfoByLoca(QYXUserEntity qyxUserEntity){
		// Looks up by cust_id, the intent id, not by the entity's own id. It overlays only the
		// keys present in the stored JSON, so an absent key leaves the loaded value unchanged.
		String content = QYXApplication.config.getStrangerFriendsJson(cust_id);

		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject json = new JSONObject(content);
				if(json != null){
					// has() is checked first, so a stored JSON null or empty string is copied as
					// optString returns it and can clear a loaded remark.
					if(json.has("remark_name")){
						qyxUserEntity.remarkname = json.optString("remark_name");
					}
					if(json.has("phone_num")){
						qyxUserEntity.remarkPhonenumber = json.optString("phone_num");
					}
					if(json.has("memo")){
						qyxUserEntity.remarkMemo = json.optString("memo");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return qyxUserEntity;
	}


	// 读取本地保存的备注信息
	private FriendEntity getRemarkInfoByLoca(FriendEntity qyxUserEntity){
		// Same overlay for a database row. Keys present in config replace remarks_name,
		// remarkPhonenumber and remarkMemo, and unreadable JSON is logged and ignored.
		String content = QYXApplication.config.getStrangerFriendsJson(cust_id);

		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject json = new JSONObject(content);
				if(json != null){
					if(json.has("remark_name")){
						qyxUserEntity.remarks_name = json.optString("remark_name");
					}
					if(json.has("phone_num")){
						qyxUserEntity.remarkPhonenumber = json.optString("phone_num");
					}
					if(json.has("memo")){
						qyxUserEntity.remarkMemo = json.optString("memo");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return qyxUserEntity;
	}

}
