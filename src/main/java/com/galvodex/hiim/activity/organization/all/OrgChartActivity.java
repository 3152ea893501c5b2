/*
 * Displays the current enterprise's organization chart. One detail request fills the header
 * (avatar, name, introduction, staff count), a horizontal strip of administrators, the employee
 * and department lists, and a count of the user's own departments. The settings and manage entries
 * appear only when isCurrOrgAdmin is "1". onCreate creates the inflater before getInfo because
 * getHeadGallery needs it. Screens opened with CHANGE_DATA or SETTING trigger a reload when they
 * return RESULT_OK with result=true. Employee pages opened with code 0 reload on any RESULT_OK,
 * and department rows are opened without asking for a result.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aswife.ui.RoundedImageView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.adapter.MainDepartAdapter;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle.ICheckOrgDetailListener;
import com.galvodex.hiim.views.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看机构界面
 */
public class OrgChartActivity extends Activity {

	private ImageView back;
	private RoundedImageView org_team_avata;
	private TextView org_team_name, org_team_num, org_team_manage, my_depart_num, org_introduce, setting_org;
	private MyListView main_depart_list, main_employee_list;
	private LinearLayout main_depart, main_employee;
	private HorizontalScrollView horizontal_scroll;
	private LinearLayout mGallery;
	private LayoutInflater mInflater;
	private MainDepartAdapter mainDepartAdapter = null;
	OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	private ScrollView scroll;
	private View loading;
	private RelativeLayout department, my_department;
	private TextView every_depart_person_num;
	/**
	 * Request codes for the manage and own-department screens and for the settings screen.
	 * onActivityResult reloads after either one only when the child sets result=true.
	 */
	private int CHANGE_DATA = 100;
	private int SETTING = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_org_chart);
		// Must exist before getInfo, because its callback inflates gallery items through
		// getHeadGallery.
		mInflater = LayoutInflater.from(this);
		initView();
		initData();
		getInfo();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back_org);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes without setting a result, so the caller receives RESULT_CANCELED.
				finish();
			}
		});
		setting_org = (TextView) findViewById(R.id.setting_org);
		org_team_name = (TextView) findViewById(R.id.org_team_name);
		org_team_num = (TextView) findViewById(R.id.org_team_num);
		org_team_manage = (TextView) findViewById(R.id.org_team_manage);
		org_team_avata = (RoundedImageView) findViewById(R.id.org_team_avata);
		main_depart_list = (MyListView) findViewById(R.id.main_depart_list);
		main_employee_list = (MyListView) findViewById(R.id.main_employee_list);
		horizontal_scroll = (HorizontalScrollView) findViewById(R.id.horizontal_scroll);
		main_depart = (LinearLayout) findViewById(R.id.main_depart);
		main_employee = (LinearLayout) findViewById(R.id.main_employee);
		mGallery = (LinearLayout) findViewById(R.id.id_gallery);
		loading = findViewById(R.id.loading);
		scroll = (ScrollView) findViewById(R.id.scroll);
		department = (RelativeLayout) findViewById(R.id.department);
		every_depart_person_num = (TextView) findViewById(R.id.every_depart_person_num);
		org_introduce = (TextView) findViewById(R.id.org_introduce);
		my_depart_num = (TextView) findViewById(R.id.my_depart_num);
		my_department = (RelativeLayout) findViewById(R.id.my_department);
	}

	private void initData() {

		org_team_manage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ManageOrgActivity's back button returns RESULT_OK with result=true, which
				// reloads this chart when it comes back.
				Intent intent2 = new Intent(OrgChartActivity.this, ManageOrgActivity.class);
				startActivityForResult(intent2, CHANGE_DATA);
			}
		});

		setting_org.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(OrgChartActivity.this, OrgSettingActivity.class);
				intent2.putExtra("departId", QYXApplication.config.getEntId());
				startActivityForResult(intent2, SETTING);
			}
		});
	}

	/**
	 * Shows the loading view and requests the detail of the current enterprise. Every section of
	 * the screen is filled or hidden inside the callback.
	 */
	private void getInfo() {
		loading.setVisibility(View.VISIBLE);
		oriEnvelopHandle.checkOrgDetail(QYXApplication.config.getEntId(), 1, new ICheckOrgDetailListener() {

			@Override
			public void onCheckOrgDetailResult(int code, boolean result, JSONArray adminlist, JSONArray childdepartlist, JSONArray normalCustList, JSONObject depart, String staffNum, String isCurrOrgAdmin, JSONArray myOrgList,
					JSONArray manageList) {
				if (code == 0 && result) {

					// All three fields share one try. A missing "avatar" or "introduce" key is read
					// as empty, so the name is still set.
					try {
						if (!TextUtils.isEmpty(depart.optString("avatar"))) {
							org_team_avata.SetUrl(APIConfiguration.getAvatarUrlNormal(QYXApplication.config.getEntId(), 3));
						}
						if (!TextUtils.isEmpty(depart.optString("introduce"))) {
							org_introduce.setText(depart.optString("introduce"));
						} else {
							org_introduce.setText(getResources().getText(R.string.null_depart_detail));
						}
						// Unlike the optString reads above, getString throws when orgName is
						// absent; the catch then leaves the previous name text in place.
						org_team_name.setText(depart.getString("orgName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// TextUtils.equals accepts a null isCurrOrgAdmin, which then counts as not an
					// admin and hides both entries.
					if (TextUtils.equals(isCurrOrgAdmin, "1")) {
						setting_org.setVisibility(View.VISIBLE);
						org_team_manage.setVisibility(View.VISIBLE);
					} else {
						setting_org.setVisibility(View.GONE);
						org_team_manage.setVisibility(View.GONE);
					}

					// For example, a staffNum of "12" is shown as "12人".
					org_team_num.setText(staffNum + "人");

					if (normalCustList.length() > 0) {
						main_employee.setVisibility(View.VISIBLE);
						getEmployeetList(normalCustList);
					} else {
						main_employee.setVisibility(View.GONE);
					}

					if (childdepartlist.length() > 0) {
						main_depart.setVisibility(View.VISIBLE);
						getDepartList(childdepartlist);
					} else {
						main_depart.setVisibility(View.GONE);
					}

					// The importment view is a label shown and hidden together with the admin
					// strip.
					if (adminlist.length() > 0) {
						findViewById(R.id.importment).setVisibility(View.VISIBLE);
						horizontal_scroll.setVisibility(View.VISIBLE);
						getHeadGallery(adminlist);
					} else {
						findViewById(R.id.importment).setVisibility(View.GONE);
						horizontal_scroll.setVisibility(View.GONE);
					}

					// Shows how many departments are in myOrgList; three entries show "3". Tapping
					// opens OrgDepartActivity for the whole enterprise with is_check 5 and
					// CHANGE_DATA, and the listener is set again on each reload.
					if (myOrgList.length() > 0) {
						my_depart_num.setText(myOrgList.length() + "");
						my_department.setVisibility(View.VISIBLE);
						my_department.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent2 = new Intent(OrgChartActivity.this, OrgDepartActivity.class);
								intent2.putExtra("departName", QYXApplication.config.getEntName());
								intent2.putExtra("departId", QYXApplication.config.getEntId());
								intent2.putExtra("is_check", 5);
								startActivityForResult(intent2, CHANGE_DATA);
							}
						});
					} else {
						my_department.setVisibility(View.GONE);
					}

				}
				// Runs whether or not the request succeeded, so the loading view is hidden each
				// time the callback fires.
				scroll.smoothScrollTo(0, 20);
				loading.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * Employee rows open the person's page with request code 0, which onActivityResult answers
	 * with a reload on any RESULT_OK.
	 */
	protected void getEmployeetList(final JSONArray normalCustList) {

		mainDepartAdapter = new MainDepartAdapter(this, normalCustList, 1);
		main_employee_list.setAdapter(mainDepartAdapter);
		// 设置列表项的监听
		main_employee_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(OrgChartActivity.this, OrgHomePageActivity.class);
					intent.putExtra("cust_id", normalCustList.getJSONObject(position).getString("custId"));
					intent.putExtra("ocId", normalCustList.getJSONObject(position).getString("ocId"));
					startActivityForResult(intent, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Department rows open OrgDepartActivity with is_check 1 through startActivity, so no result
	 * comes back. If a row lacks orgName or orgId, the screen still opens with that extra set to
	 * null.
	 */
	protected void getDepartList(final JSONArray childdepartlist) {

		mainDepartAdapter = new MainDepartAdapter(this, childdepartlist, 0);
		main_depart_list.setAdapter(mainDepartAdapter);
		// 设置列表项的监听
		main_depart_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String departName = null;
				String departId = null;
				try {
					departName = childdepartlist.getJSONObject(position).getString("orgName");
					departId = childdepartlist.getJSONObject(position).getString("orgId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(OrgChartActivity.this, OrgDepartActivity.class);
				intent.putExtra("departName", departName);
				intent.putExtra("departId", departId);
				intent.putExtra("is_check", 1);
				startActivity(intent);
			}
		});
	}

	/**
	 * Rebuilds the admin strip from scratch; removeAllViews comes first so a reload does not
	 * append a second copy of every admin. Each entry is re-parsed from its string form. A custId
	 * of "0" gets the placeholder image instead of a fetched avatar. An entry missing custId or
	 * nickName throws before addView, so it is left out of the strip.
	 */
	protected void getHeadGallery(JSONArray adminlist) {
		mGallery.removeAllViews();
		for (int i = 0; i < adminlist.length(); i++) {
			String custId;
			try {
				custId = new JSONObject(adminlist.get(i).toString()).getString("custId");
				// Inflated with attachToRoot false and added only after its image and text are
				// set.
				View view = mInflater.inflate(R.layout.activity_index_gallery_item, mGallery, false);
				RoundedImageView img = (RoundedImageView) view.findViewById(R.id.id_index_gallery_item_image);
				if ("0".equals(custId)) {
					img.setImageResource(R.drawable.has_not_active);
				} else {
					img.SetUrl(APIConfiguration.getAvatarUrlNormal(custId, 1), true);
				}
				TextView txt = (TextView) view.findViewById(R.id.id_index_gallery_item_text);
				txt.setText(new JSONObject(adminlist.get(i).toString()).getString("nickName"));
				mGallery.addView(view);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes need non-null data carrying result=true before they reload; other
		// result codes are ignored entirely.
		if (resultCode == RESULT_OK) {
			if (requestCode == CHANGE_DATA) {
				if (data == null) {
					return;
				}
				if (data.getBooleanExtra("result", false)) {
					getInfo();
				}
			} else if (requestCode == SETTING) {
				if (data == null) {
					return;
				}
				if (data.getBooleanExtra("result", false)) {
					getInfo();
				}
			}
			// Code 0 comes from employee rows, which reload on RESULT_OK even without data.
			if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
				getInfo();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unlike ManageOrgActivity, this screen joined only the general activity list in onCreate,
		// so only that removal is needed.
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
