/*
 * Lets the user pick people from an organization's department tree and returns the picks to the
 * calling screen. onCreate reads mode flags and preselected ids from the intent, builds the views
 * and listeners, then loads the enterprise root through getInfo. Each load fills a person list and
 * a child-department list; tapping a department with members loads that department, and the back
 * button loads the stored parent. Three index-aligned lists (selectedOCIds, selectedCustIds,
 * names) hold the selection and mirror the avatar strip order. The confirm button returns them as
 * a result.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aswife.ui.RoundedImageView;
import com.pelvalor.android.weight.utils.QyxWeightDensityUtils;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.adapter.ChooseOrgHeadAdapter;
import com.galvodex.hiim.activity.organization.adapter.MainDepartAdapter;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;
import com.galvodex.hiim.views.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrgHeadSmallActivity extends Activity {
	private LinearLayout selectedUserLayout;
	private HorizontalScrollView mHorizontalScrollView;
	private MyListView org_depart_person;
	private View loading;
	private TextView org_name;
	private MyListView manage_depart_list;
	private ScrollView scroll;
	private LinearLayout main_employee;
	private LinearLayout main_depart;
	private TextView rightTextView;
	private ChooseOrgHeadAdapter chooseOrgHeadAdapter = null;
	/**
	 * Index-aligned with selectedCustIds and names: entry i of each describes the same person and
	 * the i-th avatar in selectedUserLayout.
	 */
	private ArrayList<String> selectedOCIds = new ArrayList<String>();
	private ArrayList<String> selectedCustIds = new ArrayList<String>();
	private ArrayList<String> names = new ArrayList<String>();
	private MainDepartAdapter mainDepartAdapter = null;
	OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	private boolean add_admin = false;
	/**
	 * Parent id of the department on screen, set on each successful load; "0" means there is no
	 * parent to go back to.
	 */
	private String pId = "0";
	private boolean change_power = false;
	/**
	 * Set to true once a department row is tapped and never reset, so preselected avatars are
	 * added to the strip only on the loads before that.
	 */
	private boolean is_item = false;
	private JSONArray mNormalCustList = null;
	private boolean is_depart = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the application's activity list; onDestroy removes it again.
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_add_org_head_small_layout);
		if (getIntent().hasExtra("change_power")) {
			change_power = getIntent().getBooleanExtra("change_power", false);
		}
		if (getIntent().hasExtra("add_admin")) {
			add_admin = getIntent().getBooleanExtra("add_admin", false);
		}
		if (getIntent().hasExtra("is_depart")) {
			is_depart = getIntent().getBooleanExtra("is_depart", false);
		}
		// These three lists replace the empty defaults and must be supplied together with equal
		// lengths, since later code indexes them in step.
		selectedCustIds = getIntent()
				.getStringArrayListExtra("selectedCustIds");
		selectedOCIds = getIntent().getStringArrayListExtra("admin_ocids");
		names = getIntent().getStringArrayListExtra("names");
		Log.e("selectedCustIds", selectedCustIds.toString());
		Log.e("selectedOCIds", selectedOCIds.toString());
		initView();
		initLisenter();
		// First load uses the enterprise id, which also tells getInfo not to merge admins into the
		// person list.
		getInfo(QYXApplication.config.getEntId(), change_power, is_item);
	}
	private void initView() {
		findViewById(R.id.title_right_layout).setVisibility(View.GONE);
		// Title priority is change_power, then add_admin, then is_depart, then the default
		// head-picking title.
		if (change_power) {
			((TextView) findViewById(R.id.title_textview))
					.setText(getResources().getString(R.string.org_give_power));
		} else if (add_admin) {
			((TextView) findViewById(R.id.title_textview))
					.setText("添加管理员");
		} else if(is_depart){
			((TextView) findViewById(R.id.title_textview))
			.setText("添加部门主管");
		}else {
			((TextView) findViewById(R.id.title_textview))
					.setText(getResources().getString(R.string.add_depart_head));
		}
		rightTextView = ((TextView) findViewById(R.id.sure_tv));
		rightTextView.setText(getResources().getString(R.string.sure));
		findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.selected_users_scroll);
		selectedUserLayout = (LinearLayout) findViewById(R.id.selected_users);
		org_depart_person = (MyListView) findViewById(R.id.org_depart_person);
		loading = findViewById(R.id.loading);
		org_name = (TextView) findViewById(R.id.org_name);
		manage_depart_list = (MyListView) findViewById(R.id.manage_depart_list);
		scroll = (ScrollView) findViewById(R.id.scroll);
		main_employee = (LinearLayout) findViewById(R.id.main_employee);
		main_depart = (LinearLayout) findViewById(R.id.main_depart);
		findViewById(R.id.colse_tv).setVisibility(View.VISIBLE);
	}
	private void initLisenter() {
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At the top level (pId "0") back closes the screen; otherwise it reloads the
				// parent department in place.
				if (TextUtils.equals(pId, "0")) {
					finish();
				}else{
					getInfo(pId, change_power, is_item);
				}
			}
		});
		findViewById(R.id.colse_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.sure_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Joins names with commas and no trailing comma, e.g. ["A","B","C"] gives
						// "A,B,C"; an empty list gives "".
						String custnames="";
						for (int i = 0; i < names.size(); i++) {
							if(i==names.size()-1){
								custnames+=(names.get(i));
							}else {
								custnames+=(names.get(i))+",";
							}
						}
						// In transfer mode a first custId of "0" marks a person who has not
						// activated an account; a toast is shown and nothing is returned.
						if(change_power&&!selectedCustIds.isEmpty()&&selectedCustIds.get(0).equals("0")){
							Toast.makeText(AddOrgHeadSmallActivity.this, "未激活人员无法移交，请先邀请注册", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent = new Intent();
							intent.putExtra("admin_ocids",selectedOCIds);
							intent.putExtra("selectedCustIds",selectedCustIds);
							intent.putExtra("custnames",custnames );
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				});
	}
	private void getInfo(final String departId, final boolean change_power,final boolean is_item) {
		loading.setVisibility(View.VISIBLE);
		oriEnvelopHandle.checkOrgDetail(departId, 1,
				new OriEnvelopHandle.ICheckOrgDetailListener() {

					@Override
					public void onCheckOrgDetailResult(int status,
							boolean result, JSONArray adminlist,
							JSONArray childdepartlist, JSONArray normalCustList,
							JSONObject depart, String staffNum, String isCurrOrgAdmin,
							JSONArray myOrgList, JSONArray manageList) {
						// a failed request hands over no lists
						if (status != 0 || !result) {
							loading.setVisibility(View.GONE);
							return;
						}
						mNormalCustList = new JSONArray();
						try {
						// Below the root, the department's admins are appended to the person list
						// so they can be picked too; e.g. 3 members plus 2 admins give 5 rows.
						if (!departId.equals(QYXApplication.config.getEntId())) {
							for (int i = 0; i < adminlist.length(); i++) {
								normalCustList.put(normalCustList.length(), adminlist.getJSONObject(i));
							}
						}
						// Remembered so the back button can climb one level.
						pId= depart.getString("pId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (change_power) {
							mNormalCustList=normalCustList;
						}else {
							mNormalCustList=normalCustList;
						}
						// Lists are refreshed only on status 0 with result true; the spinner is
						// hidden either way.
						if (status == 0 && result == true) {
							if (normalCustList.length()>0) {
								main_employee.setVisibility(View.VISIBLE);
								getEmployeetList(mNormalCustList);
							}else {
								main_employee.setVisibility(View.GONE);
								getEmployeetList(null);
							}
							if (childdepartlist.length()>0) {
								main_depart.setVisibility(View.VISIBLE);
								getDepartList(childdepartlist);
							}else {
								main_depart.setVisibility(View.GONE);
							}
							
						}
						// Returns the scroll view near its top after each reload.
						scroll.smoothScrollTo(0, 20);
						loading.setVisibility(View.GONE);
					}
				});

	}
	private void getEmployeetList(final JSONArray normalCustList) {
		// Rebuilds the avatar strip from the preselected ids only before any department was
		// tapped, so later loads do not duplicate avatars.
		if (selectedOCIds.size()>0&&!is_item) {
			if (!change_power) {
				for (int i = 0; i < selectedOCIds.size(); i++) {
					addSelectedFriend(selectedCustIds.get(i), selectedOCIds.get(i));
				}
				chooseOrgHeadAdapter = new ChooseOrgHeadAdapter(
						AddOrgHeadSmallActivity.this,
						normalCustList, selectedOCIds);
				org_depart_person.setAdapter(chooseOrgHeadAdapter);
			}else {
				for (int i = 0; i < selectedOCIds.size(); i++) {
					addSelectedFriend(selectedCustIds.get(i), selectedOCIds.get(i));
				}
			}
		}
		// The adapter takes selectedOCIds to decide which rows show as selected.
		chooseOrgHeadAdapter = new ChooseOrgHeadAdapter(
				AddOrgHeadSmallActivity.this,
				normalCustList, selectedOCIds);
		org_depart_person.setAdapter(chooseOrgHeadAdapter);
		org_depart_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String OCId;
			private String custId;
			private String custname;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Reads the tapped row's ids and nickname from the same array the adapter
					// shows, so positions line up.
					custId = normalCustList.getJSONObject(
							position).getString("custId");
					OCId = normalCustList.getJSONObject(
							position).getString("ocId");
					custname = normalCustList.getJSONObject(
							position).getString("nickName");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (selectedOCIds.size() > 0) {
					// Transfer mode keeps at most one person: tapping the chosen one clears the
					// selection, tapping another clears it and selects only the new one.
					if (change_power) {
						if (selectedOCIds.contains(OCId)) {
							removeSelectedFriend(selectedOCIds, OCId);
							names.clear();
							selectedCustIds.clear();
							selectedOCIds.clear();
						} else {
							removeSelectedFriend(selectedOCIds, OCId);
							names.clear();
							selectedCustIds.clear();
							selectedOCIds.clear();
							names.add(custname);
							selectedCustIds.add(custId);
							selectedOCIds.add(OCId);
							addSelectedFriend(custId, OCId);
						}
					} else {
						if (selectedOCIds.contains(OCId)) {
							removeSelectedFriend(selectedOCIds, OCId);
							// The index is taken from selectedOCIds before that list is changed,
							// so names and selectedCustIds must be trimmed first to stay aligned.
							names.remove(selectedOCIds.indexOf(OCId));
							selectedCustIds.remove(selectedOCIds.indexOf(OCId));
							selectedOCIds.remove(OCId);
						} else {
							names.add(custname);
							selectedCustIds.add(custId);
							selectedOCIds.add(OCId);
							addSelectedFriend(custId, OCId);
						}
					}
				} else {
					names.add(custname);
					selectedCustIds.add(custId);
					selectedOCIds.add(OCId);
					addSelectedFriend(custId, OCId);
				}
				// Button shows the count, e.g. two picks give the sure label followed by "(2)".
				if (selectedOCIds.size() < 1) {
					rightTextView.setText(getResources().getString(
							R.string.sure));
				} else {
					rightTextView.setText(getResources().getString(
							R.string.sure) + "(" + selectedOCIds.size() + ")");
				}
				// A fresh adapter is set so every row redraws with the updated selection.
				chooseOrgHeadAdapter = new ChooseOrgHeadAdapter(
						AddOrgHeadSmallActivity.this,
						normalCustList, selectedOCIds);
				org_depart_person.setAdapter(chooseOrgHeadAdapter);
			}
		});
		if (selectedOCIds.size() < 1) {
			rightTextView.setText(getResources().getString(R.string.sure));
		} else {
			rightTextView.setText(getResources().getString(R.string.sure)
					+ "(" + selectedOCIds.size() + ")");
		}
	}
	protected void getDepartList(final JSONArray childdepartlist) {
		mainDepartAdapter = new MainDepartAdapter(this, childdepartlist, 0);
		manage_depart_list.setAdapter(mainDepartAdapter);
		manage_depart_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Only departments with a positive custNum are opened; others show a toast and
					// keep the current view.
					if (childdepartlist.getJSONObject(position).getInt("custNum")>0) {
						// Marks that a department was drilled into, which stops getEmployeetList
						// from re-adding preselected avatars.
						is_item=true;
						getInfo(childdepartlist.getJSONObject(position).getString("orgId") , change_power, is_item);
					}else {
						Toast.makeText(AddOrgHeadSmallActivity.this, "该部门下没有可选人员了。", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 从已选好友中删除相应好友
	 */
	private void removeSelectedFriend(ArrayList<String> selectedOCIds,
			String OCId) {
		// Counts up to the index of OCId; avatars were appended in the same order as
		// selectedOCIds, so that index is the avatar's child position. Callers must run this
		// before removing OCId from the lists.
		int pos = -1;
		for (int i = 0; i < selectedOCIds.size(); i++) {
			pos++;
			if (selectedOCIds.get(i).equals(OCId)) {
				break;
			}
		}
		if (pos > -1) {
			if (selectedUserLayout != null) {
				selectedUserLayout.removeViewAt(pos);
			}
			scrollToEnd();
		}
	}

	/**
	 * 已选中的朋友
	 */
	private void addSelectedFriend(String cust_id, String oCId) {
		// Builds a 45dp square rounded avatar with pixel margins and appends it to the strip.
		RoundedImageView image = new RoundedImageView(AddOrgHeadSmallActivity.this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				QyxWeightDensityUtils.dp2px(AddOrgHeadSmallActivity.this,
						45), QyxWeightDensityUtils.dp2px(
						AddOrgHeadSmallActivity.this, 45));
		lp.setMargins(10, 5, 10, 5);
		image.setLayoutParams(lp);
		// A custId of "0" gets the not-activated placeholder image instead of a loaded avatar.
		if (cust_id.equals("0")) {
			image.setImageResource(R.drawable.has_not_active);
		} else {
			image.SetUrl(APIConfiguration.getAvatarUrlNormal(cust_id, 1));
		}
		selectedUserLayout.addView(image);
		scrollToEnd();
	}
	public void scrollToEnd()
	{
		// Delayed by 100 ms so the newly added child is laid out before scrolling to the right
		// edge.
		mHorizontalScrollView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		},
				100L);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String chat_id = data.getStringExtra("result");
			String chat_type = data.getStringExtra("chat_type");
			// For request code 99 the received data is passed straight back as this screen's
			// result and the screen closes.
			if (requestCode == 99) {
				Intent intent2 = new Intent();
				intent2.putExtra("result", chat_id + "");
				intent2.putExtra("chat_type", chat_type + "");
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
