/*
 * Lists the teams the user belongs to, filters them by a search text, switches the current team
 * and opens the create-team screen. initData fetches the list, stores the current enterprise id
 * and name in config, builds OrgListAdapter, and wires the search and item-click listeners.
 * Tapping another team calls setOrgLast; on success the new id and name go to config and exitApp
 * restarts into TabMenuActivity. The handler drives the loading view (1 hides it, 2 shows it, 3
 * reloads). currentOrg is shared by the adapter, the same-team check and the config updates.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.PushServiceConn;
import com.galvodex.hiim.activity.TabMenuActivity;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.activity.organization.adapter.OrgListAdapter;
import com.galvodex.hiim.callback.CallBackUtils;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统切换组织
 */
public class ChangeOrgActivity  extends Activity {

	/** 返回 */
	private ImageView back;
	/** 标题 */
	private TextView title;
	/** 组织机构数据接口请求 */
	private OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	/** 数据等待视图 */
	private View loading_change_org;
	/** 切换组织数据列表 */
	private ListView listview_change_org;
	private TextView text_org_count;
	/** 当前选择组织机构编号 */
	private String currentOrg = QYXApplication.config.getEntId();
	/** 创建组织按钮 */
	private RelativeLayout relative_right;
	/** 组织数据源 */
	private List<OrgData.OrgBasicData> listOrgDatas = new ArrayList<OrgData.OrgBasicData>();
	/** 组织数据列表适配器 */
	private OrgListAdapter orgListAdapter;
	private TextView no_data_text;
	private EditText edit_search_org;
	/**
	 * Holds the full team count, so the label can be restored when the search text is cleared.
	 */
	private int orgs = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_change_org);
		
		initView();
		initData();
	}
	
	private void initView() {
		back = (ImageView) findViewById(R.id.back_imageView);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title_textview);
		title.setText(getResources().getString(R.string.ori_change));
		relative_right = (RelativeLayout) findViewById(R.id.title_right_iv_layout);
		relative_right.setVisibility(View.VISIBLE);
		listview_change_org = (ListView) findViewById(R.id.listview_change_org);
		text_org_count = (TextView) findViewById(R.id.text_org_count);
		loading_change_org = findViewById(R.id.loading_change_org);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		edit_search_org=(EditText) findViewById(R.id.edit_search_org);
		relative_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeOrgActivity.this,
						CreateOriActivity.class);
				intent.putExtra("first_create", 0);
				// Request code 0 matches the check in onActivityResult, which reloads the list
				// after a team is created.
				ChangeOrgActivity.this.startActivityForResult(intent, 0);
			}
		});
	}
	
	/**
	 * 消息处理对象
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {
			case 1:
				if (loading_change_org != null) {
					loading_change_org.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (loading_change_org != null) {
					loading_change_org.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				initData();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 设置组织机构等待条不可见
	 */
	public void setLoadingGone() {
		ChangeOrgActivity.this.handler.sendEmptyMessage(1);
	}

	/**
	 * 设置组织机构等待条可见
	 */
	public void setLoadingVisible() {
		ChangeOrgActivity.this.handler.sendEmptyMessage(2);
	}
	
	/**
	 * 设置组织机构数量
	 */
	public void setOrgSize(int paramInt) {
		this.orgs = paramInt;
		text_org_count.setText(String.valueOf(paramInt)+"个团队");
	}
	
	/**
	 * 搜索组织机构
	 */
	public void searchOrg(CharSequence arg0){
		// Collects the teams whose name equals the query or contains it, or whose orgPinYin
		// contains it; for example, query "ab" matches pinyin "abc". An empty or null query
		// restores the full list instead.
		List<OrgData.OrgBasicData> lists=new ArrayList<OrgData.OrgBasicData>();
		if (arg0 != null && arg0.length() > 0) {
			for (int i = 0; i < listOrgDatas.size(); i++) {
				
				if (TextUtils.isEmpty(arg0)) {
					no_data_text.setVisibility(View.GONE);
					return;
				}else {
					if (arg0.toString().equals(listOrgDatas.get(i).orgName) || listOrgDatas.get(i).orgName.contains(arg0.toString()) || listOrgDatas.get(i).orgPinYin.contains(arg0.toString())) {
						OrgData.OrgBasicData _orgBean=listOrgDatas.get(i);
						lists.add(_orgBean);
					}
				}
			}
			
			// The adapter is created here only if a search runs before initData has built it;
			// otherwise the filtered list is swapped into the existing one.
			if (orgListAdapter == null) {
				orgListAdapter = new OrgListAdapter(ChangeOrgActivity.this,
						Integer.parseInt(currentOrg), lists, new CallBackUtils.ChangeOrgCallBack(){
							public void changeOrg(){
								initData();
							}
						});
			}else {
				orgListAdapter.setListData(lists);
			}
			orgListAdapter.notifyDataSetChanged();
			if (lists.size()>0) {
				no_data_text.setVisibility(View.GONE);
			}else {
				no_data_text.setVisibility(View.VISIBLE);
			}
		}else {
			no_data_text.setVisibility(View.GONE);
			listview_change_org.setVisibility(View.VISIBLE);
			orgListAdapter.setListData(listOrgDatas);
			orgListAdapter.notifyDataSetChanged();
		}
		// For an empty query this writes "0", and the TextWatcher then overwrites it with orgs.
		text_org_count.setText(String.valueOf(lists.size())+"个团队");
	}
	
	/**
	 * 加载组织机构数据
	 */
	private void initData() {
		// Shows the loading view before the request; it is hidden 500 ms after the response, at
		// 543.
		handler.sendEmptyMessage(2);
		oriEnvelopHandle.getEnterpriseData("", "", "", new OriEnvelopHandle.IEnterpriseListener() {
			@Override
			public void onEnterpriseResult(int respCode, boolean succ,
					String respMsg, String entId, String entName,
					final List<OrgData.OrgBasicData> listOrgBasicDatas) {
				no_data_text.setVisibility(ListView.GONE);
				if (respCode == 0 && succ) {
					listview_change_org
							.setVisibility(ListView.VISIBLE);

					//保存请求的数据源，方便搜索时使用该数据源进行渲染
					setOrgSize(listOrgBasicDatas.size());
					currentOrg = entId;
					listOrgDatas = listOrgBasicDatas;
					// Null, empty and "0" ids are all normalized to "0", so the parseInt call
					// below does not fail, and config is cleared to no team.
					if (entId == null || entId.equals("") || entId.equals("0")) {
						currentOrg = "0";
						QYXApplication.config.setEntId("0");
						QYXApplication.config.setEntName("");
					}else {
						QYXApplication.config.setEntId(entId);
						QYXApplication.config.setEntName(entName);
					}
					// 创建列表适配器
					orgListAdapter = new OrgListAdapter(ChangeOrgActivity.this,
							Integer.parseInt(currentOrg), listOrgBasicDatas, new CallBackUtils.ChangeOrgCallBack(){
								public void changeOrg(){
									initData();
								}
							});
					listview_change_org
							.setAdapter(orgListAdapter);
					edit_search_org.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							searchOrg(s);
							if (s.toString().isEmpty()) {
								text_org_count.setText(String.valueOf(orgs)+"个团队");
							}
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					listview_change_org
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
									final int orgId = Integer
											.parseInt(orgListAdapter.getItem(arg2)
													.orgId);
									// Switching to the team that is already current is refused
									// with a toast and sends no request.
									if (Integer.parseInt(currentOrg) == orgId) {
										Toast.makeText(ChangeOrgActivity.this,
												"已处于该组织中，请选择其他组织进行切换",
												Toast.LENGTH_SHORT)
												.show();
									} else {
										// Copied into a final local so the async callback can read
										// this item's name.
										final int position = arg2;
										ChangeOrgActivity.this.handler.sendEmptyMessage(2);
										oriEnvelopHandle.setOrgLast(
												String.valueOf(orgId),
												new OriEnvelopHandle.ISetOrgLastListener() {
													@Override
													public void onSetOrgLastResult(
															int respCode,
															boolean succ) {
														// The loading view is hidden whatever the outcome.
														ChangeOrgActivity.this.handler.sendEmptyMessage(1);
														if (respCode == 0
																&& succ) {
															// 修改当前组织
															currentOrg = String
																	.valueOf(orgId);
															// 保存当前组织信息
															QYXApplication.config
																	.setEntId(currentOrg);
															QYXApplication.config
																	.setEntName(String.valueOf(orgListAdapter
																			.getItem(position)
																			.orgName));
															// Config is updated before exitApp, so the restarted
															// main screen reads the new team.
															exitApp();
														} else {
															Toast.makeText(
																	ChangeOrgActivity.this,
																	"设置失败",
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}
												});
									}
								}
							});
				} else if (respCode == 0 && !succ) {
					listview_change_org.setVisibility(View.GONE);
					Toast.makeText(ChangeOrgActivity.this, respMsg,
							Toast.LENGTH_SHORT).show();
					text_org_count.setText("0个团队");
					QYXApplication.config.setEntId("0");
					QYXApplication.config.setEntName("");
				}else {
					// Other failures leave config unchanged.
					listview_change_org.setVisibility(View.GONE);
					Toast.makeText(ChangeOrgActivity.this, respMsg,
							Toast.LENGTH_SHORT).show();
				}
				// After any response, waits 500 ms, then hides the loading view and broadcasts
				// ACTION_REFRESH_FRIEND.
				new Handler().postDelayed(new Runnable(){    
				    public void run() {    
				    	handler.sendEmptyMessage(1);
				    	Intent intent1 = new Intent(BroadcastAction.ACTION_REFRESH_FRIEND);
				    	ChangeOrgActivity.this.sendBroadcast(intent1);
				    }    
				 }, 500);  
			}
		});
	}
	
	
	/**
	 * 切换组织后重新进入主界面
	 */
	private void exitApp() {
		// Clears the tracked activities, restarts the push connection, marks the user logged in,
		// then opens TabMenuActivity.
		QYXApplication.getInstance_2().ClearAllActivity();
		// 重新发起push请求
		PushServiceConn.getInstance(this).startConn();
		Intent intent = new Intent(ChangeOrgActivity.this, TabMenuActivity.class);
		QYXApplication.config.setIsLogin(true);
		startActivity(intent);
	}

	/**
	 * 创建组织返回后重新加载数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Reloads through handler message 3, which calls initData.
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the tracker that onCreate added this activity to.
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}

}
