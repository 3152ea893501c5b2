/*
 * Shows one organization member's name, sex, department, position and part-time posts, all taken
 * from intent extras, and lets the user edit them. Each edit opens a child screen with its own
 * request code, and onActivityResult copies that screen's result back into the fields and views.
 * The admin toggle, the management-mode toggle, part-time deletion and removal from the
 * organization go through OriEnvelopHandle callbacks. These change local state only when status is
 * 0 and result is true. is_refresh_pre records that something may have changed and goes back to
 * the caller with result code 101.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.OrgEmpolleyManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.entity.FriendEntity;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.activity.organization.adapter.PartTimesAdapter;
import com.galvodex.hiim.activity.personl.UpdateSexActivity;
import com.galvodex.hiim.callback.DeletePartTimeCallBack;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.invokeitems.contacts.GetUserDetailInvokeItem;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;
import com.galvodex.hiim.views.MyListView;
import com.galvodex.hiim.widget.DialogUtility;

import java.util.ArrayList;
import java.util.List;

public class OrgEmployeeDataActivity extends Activity implements
		OnClickListener {

	private TextView title;

	private View loading;

	private ImageView back;

	private TextView employee_info_name, employee_info_sex,
			employee_info_depart, employee_info_position,
			employee_info_remove,text_parttime_count;

	private LinearLayout linear_info_name, linear_info_sex, linear_info_depart,
			linear_info_position;

	/**
	 * Member whose data is shown. onCreate replaces the empty default with the "cust_id" extra,
	 * and the value is passed on to every child screen and server call about this member.
	 */
	private String cust_id = "";

	private View employee_view_sex;
	private FriendDB friendDB = new FriendDB();
	private TopListMsgManager topListMsgManager = new TopListMsgManager();
	private View view_parttime1,view_parttime2;
	private MyListView listview_parttimes;

	/**
	 * Copied from intent extras in onCreate. department, position, ocpId, departId, cust_name, sex
	 * and cust_is_admin are later overwritten by child-screen results or server callbacks, so
	 * later edits forward the latest values.
	 */
	private String ent_id, cust_name, department, position, is_admin,
			cust_is_admin, ocpId, departId, ocId,sex;
	private ImageButton employee_info_is_manage, employee_info_mode;

	/**
	 * Flipped between 1 and 0 only after setManager succeeds. The mode toggle's image always
	 * follows the new value.
	 */
	private int pattern;

	private OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();

	private RelativeLayout employee_relative_add;

	private PartTimesAdapter adapter;
	/**
	 * Part-time posts on screen. The deletion callback and onActivityResult change it in place,
	 * and each change is followed by initData so the list view is rebuilt from it.
	 */
	private List<OrgData.PartTime> ptimeList = new ArrayList<OrgData.PartTime>();

	/**
	 * Set true after any successful server change and on every child-screen return. It is sent
	 * back as the "is_refresh_pre" extra by both back paths.
	 */
	private boolean is_refresh_pre = false;
	private OrgEmpolleyManager orgEmpolleyManager = new OrgEmpolleyManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every extra that initView reads (cust_is_admin, pattern, sex, cust_name, department,
		// position) must be parsed before initView runs.
		super.onCreate(savedInstanceState);

		QYXApplication.getInstance_2().addActivity(this);

		ent_id = String.valueOf(QYXApplication.config.getEntId()); // 企业id
		cust_id = getIntent().getStringExtra("cust_id");
		cust_name = getIntent().getStringExtra("cust_name");
		department = getIntent().getStringExtra("department");
		position = getIntent().getStringExtra("position");
		is_admin = getIntent().getStringExtra("is_admin");
		ocpId = getIntent().getStringExtra("ocpId");
		departId = getIntent().getStringExtra("departId");
		ocId = getIntent().getStringExtra("ocId");
		cust_is_admin = getIntent().getStringExtra("cust_is_admin");
		// The list is replaced only when the extra is present. Otherwise it stays the empty list
		// from the field initializer, which initData treats as "no part-time posts".
		if(getIntent().getStringExtra("ptimeList")!=null)
			ptimeList = OrgData.PartTime.getPartTimeList(JSONArray.parseArray(getIntent().getStringExtra("ptimeList")));
		sex = getIntent().getStringExtra("sex");

		// The caller must supply a numeric "pattern" extra, because Integer.parseInt throws
		// NumberFormatException on null or on non-numeric text.
		pattern = Integer.parseInt(getIntent().getStringExtra("pattern")); // 管理模式1-开启/0-关闭
		setContentView(R.layout.activity_org_set);

		// Order matters: initListener and initData both use the view fields that initView assigns.
		initView();
		initListener();
		initData();

	}

	/**
	 * Rebuilds the whole part-time section from ptimeList with a fresh adapter, which is why every
	 * list change ends with a call here. For example, two entries show the count text
	 * "兼职部门和职位（2个）" plus the list and both dividers. A null or empty list hides all four.
	 */
	private void initData() {
		if(ptimeList!=null && ptimeList.size()>0){

			text_parttime_count.setVisibility(View.VISIBLE);
			text_parttime_count.setText("兼职部门和职位（"+ptimeList.size()+"个）");

			adapter = new PartTimesAdapter(OrgEmployeeDataActivity.this,cust_id,ptimeList,new DeletePartTimeCallBack() {
				@Override
				public void deletePartTime(final String ocpId) {
					// The delete request carries the entry's ocpId and the enterprise id. The
					// result arrives asynchronously through the listener below.
					oriEnvelopHandle.deletePartTime(ocpId, ent_id, new OriEnvelopHandle.IDeletePartTimeListener() {
						@Override
						public void onDeletePartTimeResult(int status, boolean result, String respMsg) {
							Toast.makeText(OrgEmployeeDataActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							// The list is changed only when the server reports both status 0 and
							// result true. The toast shows the server text either way.
							if(result==true&&status==0){
								// Drops the entries whose ocpId matches the deleted one, then sets
								// is_refresh_pre and calls initData so the count and list show the
								// smaller list.
								for(int i = 0;i<ptimeList.size();i++){
									OrgData.PartTime ptime =ptimeList.get(i);
									if(ptime.ocpId.equals(ocpId))
										ptimeList.remove(i);
								}
								is_refresh_pre	=	true;
								initData();
							}
						}
					});

				}
			});
			listview_parttimes.setAdapter(adapter);
			listview_parttimes.setVisibility(View.VISIBLE);
			view_parttime1.setVisibility(View.VISIBLE);
			view_parttime2.setVisibility(View.VISIBLE);
			// Tapping an entry opens AddPartTimeActivity filled with that entry. A RESULT_OK
			// return updates the entry and result code 106 removes it, both handled in
			// onActivityResult under request code 105.
			listview_parttimes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					OrgData.PartTime ptime =ptimeList.get(arg2);
					Intent intent = new Intent(OrgEmployeeDataActivity.this,AddPartTimeActivity.class);
					intent.putExtra("cust_id",cust_id);
					intent.putExtra("ocId",ocId);

					intent.putExtra("ocpId",ptime.ocpId);
					intent.putExtra("departId",ptime.orgId);
					intent.putExtra("orgName",ptime.orgName);
					intent.putExtra("postName",ptime.postName);

					startActivityForResult(intent, 105);
				}
			});
		}else{

			text_parttime_count.setVisibility(View.GONE);
			listview_parttimes.setVisibility(View.GONE);
			view_parttime1.setVisibility(View.GONE);
			view_parttime2.setVisibility(View.GONE);
		}
	}


	/**
	 * 监听
	 */
	private void initListener() {
		// The name, sex, department and position rows get their listeners in initView. Every click
		// lands in onClick, which switches on the view id.
		employee_relative_add.setOnClickListener(this);
		employee_info_is_manage.setOnClickListener(this);
		employee_info_mode.setOnClickListener(this);
		employee_info_remove.setOnClickListener(this);
	}


	/**
	 * 初始化
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.back_imageView);
		// Gives the back arrow the same result as onBackPressed, so the caller gets is_refresh_pre
		// either way.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("is_refresh_pre", is_refresh_pre);
				setResult(101, intent);
				finish();
			}
		});

		title = (TextView) findViewById(R.id.title_textview);

		title.setText(getResources().getString(R.string.manage_empl_data));

		loading = findViewById(R.id.loading);

		employee_info_name = (TextView) findViewById(R.id.employee_info_name);
		employee_info_sex = (TextView) findViewById(R.id.employee_info_sex);
		employee_info_depart = (TextView) findViewById(R.id.employee_info_depart);
		employee_info_position = (TextView) findViewById(R.id.employee_info_position);
		employee_info_remove = (TextView) findViewById(R.id.employee_info_remove);
		employee_info_is_manage = (ImageButton) findViewById(R.id.employee_info_is_manage);
		employee_info_mode = (ImageButton) findViewById(R.id.employee_info_mode);
		employee_relative_add = (RelativeLayout) findViewById(R.id.employee_relative_add);
		listview_parttimes = (MyListView)findViewById(R.id.listview_parttimes);
		text_parttime_count	= (TextView)findViewById(R.id.text_parttime_count);

		linear_info_depart = (LinearLayout) findViewById(R.id.linear_info_depart);
		linear_info_position = (LinearLayout) findViewById(R.id.linear_info_position);
		linear_info_sex = (LinearLayout) findViewById(R.id.linear_info_sex);
		linear_info_name = (LinearLayout) findViewById(R.id.linear_info_name);
		employee_view_sex = findViewById(R.id.employee_view_sex);

		linear_info_name.setOnClickListener(this);
		linear_info_depart.setOnClickListener(this);
		linear_info_position.setOnClickListener(this);
		linear_info_sex.setOnClickListener(this);

		view_parttime1 = findViewById(R.id.view_parttime1);
		view_parttime2 = findViewById(R.id.view_parttime2);

		// Only the string "1" turns the admin toggle on. Any other value shows it off.
		if (cust_is_admin.equals("1"))
			employee_info_is_manage
					.setBackgroundResource(R.drawable.img_button_toggle_on);
		else
			employee_info_is_manage
					.setBackgroundResource(R.drawable.img_button_toggle_off);

		if (pattern == 1)
			employee_info_mode
					.setBackgroundResource(R.drawable.img_button_toggle_on);
		else
			employee_info_mode
					.setBackgroundResource(R.drawable.img_button_toggle_off);

		employee_info_name.setText(cust_name);
		// The sex row and its divider are hidden when the extra is null or empty. Otherwise "1"
		// shows 男 and any other value shows 女.
		if(sex!=null&&!sex.equals("")){
			linear_info_sex.setVisibility(View.VISIBLE);
			employee_view_sex.setVisibility(View.VISIBLE);
			employee_info_sex.setText(sex.equals("1") ? "男" : "女");
		}else{
			linear_info_sex.setVisibility(View.GONE);
			employee_view_sex.setVisibility(View.GONE);
		}
		employee_info_depart.setText(department);
		employee_info_position.setText(position);

	}

	/*
	 * 获取用户信息
	 */
	private void getInfo(String cust_id) {
		loading.setVisibility(View.VISIBLE);
		FriendEntity friendEntity = FriendDB.getFriend(cust_id);
		if (friendEntity.cust_id != null
				&& !friendEntity.cust_id.equals("")) {
			myHandler.sendEmptyMessage(0);
			setText(friendEntity);
		} else {
			GetUserDetailInvokeItem item = new GetUserDetailInvokeItem(cust_id);
			HttpRequestAsyncTaskQueue.getInstance()
					.AddTask(new HttpTextAsyncTask(item).SetRequestType(4),
							new OnHttpRequestTextListener() {

								@Override
								public void OnSuccess(HttpInvokeItem item,
										boolean isCache, String cacheFilePath) {
									myHandler.sendEmptyMessage(0);
									GetUserDetailInvokeItem.GetUserDetailInvokeItemResult result = ((GetUserDetailInvokeItem) item)
											.getOutput();
									// Fields are filled only when the result, its user and status
									// 0 are all present. Otherwise a non-empty server message is
									// shown as a toast, and a null result shows nothing.
									if (result != null && result.user != null
											&& result.status == 0) {
										final QYXUserEntity user = result.user;
										// The remark name takes priority over the nickname, and
										// sex 1 shows 男 while any other value shows 女. setText
										// applies the same rules to cached entries.
										if (!TextUtils.isEmpty(user.remarkname))
											employee_info_name
													.setText(user.remarkname);
										else
											employee_info_name
													.setText(user.nickname);
										if (user.sex == 1)
											employee_info_sex
													.setText("男");
										else
											employee_info_sex
													.setText("女");
										employee_info_depart
												.setText(user.department);
										employee_info_position
												.setText(user.position);
									} else if (result != null
											&& !TextUtils.isEmpty(result.msg))
										QYXApplication.showToast(result.msg);

								}

								@Override
								public void OnProgress(long total_bytes,
										long downloaded_bytes) {

								}

								@Override
								public void OnFail(boolean isCache,
										String reason) {
									myHandler.sendEmptyMessage(0);
									// The network-unavailable toast is skipped only for a cache
									// failure that carries a reason.
									if (!isCache || reason == null)
										QYXApplication.showToast(getResources()
												.getString(R.string.network_disable));
								}
							});

		}
	}


	/**
	 * 更新本地
	 */
	private void updateFriendInfo(QYXUserEntity qyxUserEntity) {
		// Writes to the local database only when a cached friend exists and its nickname or remark
		// name differs from the server's. Long.valueOf needs custid to be numeric text.
		FriendEntity friendEntity = FriendDB
				.getFriend(qyxUserEntity.custid);

		if (friendEntity != null && (!qyxUserEntity.nickname.equals(friendEntity.nick_name) || !qyxUserEntity.remarkname.equals(friendEntity.remarks_name))) {
			boolean is_send = false;
			if (FriendDB.updateFriend(qyxUserEntity.custid, "pinyin_name",qyxUserEntity.pinyinname))
				is_send = true;
			if (FriendDB.updateFriend(qyxUserEntity.custid, "nick_name",qyxUserEntity.nickname))
				is_send = true;
			if(!TextUtils.isEmpty(qyxUserEntity.remarkname )){
				// The top-message chat name becomes the remark name when one is set, otherwise the
				// nickname. The update counts as a change only when it reports more than zero
				// rows.
				if (topListMsgManager.updateTopMsgByField(Long.valueOf(qyxUserEntity.custid), 1,"chat_name", qyxUserEntity.remarkname) > 0)
					is_send = true;
			}
			else{
				if (topListMsgManager.updateTopMsgByField(Long.valueOf(qyxUserEntity.custid), 1,"chat_name", qyxUserEntity.nickname) > 0)
					is_send = true;
			}

			// ACTION_REFRESH_FRIEND_NAME is broadcast once, and only if at least one of the three
			// writes reported a change.
			if (is_send) {
				Intent intent = new Intent(BroadcastAction.ACTION_REFRESH_FRIEND_NAME);
				sendBroadcast(intent);
			}
		}
	}


	/**
	 * 赋值
	 */
	private void setText(FriendEntity user) {
		if (!TextUtils.isEmpty(user.remarks_name))
			employee_info_name.setText(user.remarks_name);
		else
			employee_info_name.setText(user.nick_name);
		if (user.sex == 1)
			employee_info_sex.setText("男");
		else
			employee_info_sex.setText("女");
		employee_info_depart.setText(user.department);
		employee_info_position.setText(user.position);
	}

	/**
	 * The Handler is created as a field initializer during construction on the main thread, so its
	 * messages run there and can touch views. Only message 0, which hides the loading view, is
	 * handled.
	 */
	private Handler myHandler = new Handler() {
		// 覆写父类接收消息方法
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && loading != null) {
				loading.setVisibility(View.GONE);
			}
		}

	};

	@Override
	public void onBackPressed() {
		// Returns result code 101 with is_refresh_pre instead of the default cancelled result, so
		// the caller can decide whether to reload.
		Intent intent = new Intent();
		intent.putExtra("is_refresh_pre", is_refresh_pre);
		setResult(101, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Undoes the addActivity registration from onCreate.
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		// Request codes used here and matched in onActivityResult: 104 name, 3 sex, 103
		// department, 106 position and 101 add part-time post. Tapping a list entry uses 105.
		switch (arg0.getId()) {
		case R.id.linear_info_name:
			Intent intent3 = new Intent(OrgEmployeeDataActivity.this,EditOrgInfoActivity.class);
			intent3.putExtra("oldStr", "");
			intent3.putExtra("cust_id", cust_id);
			intent3.putExtra("ocId", ocId);
			intent3.putExtra("cust_name",cust_name);
			intent3.putExtra("sex", String.valueOf(sex));
			intent3.putExtra("update_type", 104);
			startActivityForResult(intent3, 104);

			break;

		case R.id.linear_info_sex:
			Intent intent11 = new Intent(OrgEmployeeDataActivity.this,
					UpdateSexActivity.class);
			intent11.putExtra("is_org", "1");
			intent11.putExtra("to_cust_id", cust_id);
			intent11.putExtra("ocId", ocId);
			intent11.putExtra("nickName", cust_name);
			intent11.putExtra("sex_type", sex);
			startActivityForResult(intent11, 3);

			break;

		case R.id.linear_info_depart:
			Intent intent1 = new Intent(OrgEmployeeDataActivity.this,
					OrgChooseDepartActivity.class);
			intent1.putExtra("is_click", "");
			intent1.putExtra("ocpId", ocpId);
			intent1.putExtra("ocId", ocId);
			intent1.putExtra("orgId", QYXApplication.config.getEntId() + "");// 只传了ent_id
			intent1.putExtra("position", position);
			startActivityForResult(intent1, 103);
			break;

		case R.id.linear_info_position:
			Intent intent2 = new Intent(OrgEmployeeDataActivity.this,EditOrgInfoActivity.class);
			intent2.putExtra("oldStr", "");
			intent2.putExtra("ocpId", ocpId);
			intent2.putExtra("departId", departId);
			intent2.putExtra("position", position);
			intent2.putExtra("ocId", ocId);
			intent2.putExtra("update_type", 106);
			startActivityForResult(intent2, 106);

			break;

		case R.id.employee_relative_add:
			Intent intent = new Intent(this,AddPartTimeActivity.class);
			intent.putExtra("cust_id",cust_id);
			intent.putExtra("ocId",ocId);
			startActivityForResult(intent, 101);
			break;

		case R.id.employee_info_is_manage:

			// The current cust_is_admin value picks the call: "1" sends deleteAdmin, anything else
			// sends addAdmin. The server message is shown as a toast either way.
			if (cust_is_admin.equals("1")) {

				oriEnvelopHandle.deleteAdmin("1", ocId, ent_id,
						new OriEnvelopHandle.IDelAdminListener() {

							@Override
							public void onDelAdminResult(int status,
									boolean result, String respMsg) {

		                        Toast.makeText(OrgEmployeeDataActivity.this, respMsg, Toast.LENGTH_SHORT).show();
								if (status==0&&result==true) {
									is_refresh_pre = true;
									// After a successful removal the flag becomes "0", so the
									// check below selects the off image.
									cust_is_admin = "0";
									// 变成灰色
									if (cust_is_admin.equals("0"))
										employee_info_is_manage
												.setBackgroundResource(R.drawable.img_button_toggle_off);
									else
										employee_info_is_manage
												.setBackgroundResource(R.drawable.img_button_toggle_on);
								}
							}
						});
			} else {
				oriEnvelopHandle.addAdmin("1", cust_id, ocId, ent_id,
						new OriEnvelopHandle.IAddAdminListener() {

							@Override
							public void onAddAdminResult(int status,
									boolean result, String respMsg) {

		                        Toast.makeText(OrgEmployeeDataActivity.this, respMsg, Toast.LENGTH_SHORT).show();
								if (status==0&&result==true) {
									is_refresh_pre = true;
									// After a successful grant the flag becomes "1", so the check
									// below selects the on image.
									cust_is_admin = "1";
									// 变成绿色
									if (cust_is_admin.equals("0"))
										employee_info_is_manage
												.setBackgroundResource(R.drawable.img_button_toggle_off);
									else
										employee_info_is_manage
												.setBackgroundResource(R.drawable.img_button_toggle_on);
								}
							}
						});
			}

			break;

		case R.id.employee_info_mode:
			// Sends the opposite of the current mode. For example, pattern 1 sends "0", and on
			// success pattern becomes 0 and the toggle shows off. Any value other than 1 sends
			// "1".
			oriEnvelopHandle.setManager(
					pattern == 1 ? 0 + "" : 1 + "", ocId, ent_id,
					new OriEnvelopHandle.ISetManagerListener() {

						@Override
						public void onSetManagerResult(int status, boolean result,
								String respMsg) {

		                    Toast.makeText(OrgEmployeeDataActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							if (status==0&&result==true) {
								is_refresh_pre = true;
								if (pattern == 1) {
									pattern = 0;
									employee_info_mode
											.setBackgroundResource(R.drawable.img_button_toggle_off);
								} else {
									pattern = 1;
									employee_info_mode
											.setBackgroundResource(R.drawable.img_button_toggle_on);
								}
							}
						}
					});
			break;

		case R.id.employee_info_remove:

			// The leave request is sent only after the user confirms in the dialog. Cancelling
			// sends nothing.
			DialogUtility.showDialogNew(OrgEmployeeDataActivity.this,"温馨提示","离职撤销员工后，"+cust_name+"将彻底退出并无法访问当前团队的所有消息",getResources().getString(R.string.cancel),getResources().getString(R.string.comfirm), new IOnBottomDialogListener() {
				@Override
				public void onClicked() {
					oriEnvelopHandle.leaveOrg(ocId,
							new OriEnvelopHandle.ILeaveOrgListener() {

								@Override
								public void onLeaveOrgResult(int status,
										boolean result, String respMsg) {

									// On success this member's local row for the current
									// enterprise is deleted and ACTION_REFRESH_FRIEND is
									// broadcast. The screen then closes with RESULT_OK, which
									// differs from the 101 used by the back paths, so the caller
									// can tell a removal apart. On failure only the server message
									// is shown.
									if (result==true&&status==0) {
										Toast.makeText(OrgEmployeeDataActivity.this, "离职成功",Toast.LENGTH_SHORT).show();
										orgEmpolleyManager.delete(QYXApplication.config.getEntId(), cust_id);
										Intent refreshIntent = new Intent(BroadcastAction.ACTION_REFRESH_FRIEND);
										sendBroadcast(refreshIntent);
										Intent intent = new Intent();
										setResult(RESULT_OK, intent);
										finish();
									}else{
										Toast.makeText(OrgEmployeeDataActivity.this, respMsg,Toast.LENGTH_SHORT).show();
								}}
							});

				}
			});

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回结果
		super.onActivityResult(requestCode, resultCode, data);
		// Set before any request-code check, so even a cancelled child screen marks the caller for
		// refresh.
		is_refresh_pre = true;
		// Builds a new entry from the extras returned by AddPartTimeActivity and appends it. A
		// null or empty list is replaced by a new list first.
		if (requestCode == 101&& resultCode == RESULT_OK) {
			if(ptimeList==null||ptimeList.size()<=0)
				ptimeList = new ArrayList<OrgData.PartTime>();
			OrgData.PartTime ptime = new OrgData.PartTime();
			ptime.ocpId = data.getStringExtra("ocpId");
			ptime.orgId = data.getStringExtra("departId");
			ptime.orgName = data.getStringExtra("orgName");
			ptime.postName = data.getStringExtra("postName");
			ptimeList.add(ptime);
			initData();

		} else if (requestCode == 103&& resultCode == RESULT_OK) {
			// ocpId and departId are updated along with the department, so later department and
			// position edits send the new ids.
			department = data.getExtras().getString("departName");
			employee_info_depart.setText(data.getExtras().getString("departName"));
			ocpId = data.getExtras().getString("ocpId");
			departId = data.getExtras().getString("orgId");

		} else if (requestCode == 105&& resultCode == RESULT_OK) {
			// Entries are matched by ocpId, and every match gets the new department, its name and
			// the post name.
			if(ptimeList!=null&&ptimeList.size()>0){
				for(int i=0;i<ptimeList.size();i++){
					if(ptimeList.get(i).ocpId.equals(data.getStringExtra("ocpId"))){
						ptimeList.get(i).orgId = data.getStringExtra("departId");
						ptimeList.get(i).orgName = data.getStringExtra("orgName");
						ptimeList.get(i).postName = data.getStringExtra("postName");
					}
				}
			}
			initData();
		} else if (requestCode == 105&& resultCode == 106) {
			if(ptimeList!=null&&ptimeList.size()>0){
				for(int i=0;i<ptimeList.size();i++){
					if(ptimeList.get(i).ocpId.equals(data.getStringExtra("ocpId"))){
						ptimeList.remove(i);
					}
				}
			}
			initData();
		}else if (requestCode == 3&& resultCode == RESULT_OK) {
			sex = data.getStringExtra("sex");
			// "0" shows 女 and any other returned value shows 男. The new value is kept in sex for
			// the next edit.
			employee_info_sex.setText(sex.equals("0") ?"女":"男");
		}else if (requestCode == 104&& resultCode == RESULT_OK) {
			// The new name is kept in cust_name so the next name edit and the leave dialog text
			// use it.
			cust_name = data.getStringExtra("cust_name");
			employee_info_name.setText(cust_name);
		}else if (requestCode == 106&& resultCode == RESULT_OK) {
			position = data.getStringExtra("position");
			employee_info_position.setText(position);
		}
	}
}
