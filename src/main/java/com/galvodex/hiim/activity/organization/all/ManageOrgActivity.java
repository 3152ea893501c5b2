/*
 * Shows the organization-management screen for the current enterprise. One detail request fills an
 * employee list and a department list, and taps on those rows or on the add and settings buttons
 * open child screens for a result. onCreate reads the my_depart extra before initView and
 * initData, because both use it to pick the title and to hide the settings entry; getInfo then
 * loads the data. In my_depart mode the department list comes from myOrgList instead of
 * childdepartlist. A positive result from a child screen calls getInfo again, which rebuilds both
 * lists, and can pass RESULT_OK back to the caller.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * 管理机构界面
 */
public class ManageOrgActivity extends Activity {

	private LinearLayout back;
	private RoundedImageView org_team_avata;
	private TextView org_team_name, setting_org, title;
	private LinearLayout add_employee, add_department;
	private MyListView manage_depart_list, manage_employee_list;
	private LinearLayout main_depart, main_employee;
	/**
	 * Reassigned by both getDepartList and getEmployeetList, so it refers to whichever list was
	 * filled last; each list view keeps its own adapter.
	 */
	private MainDepartAdapter mainDepartAdapter = null;
	OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	private ScrollView scroll;
	private View loading;
	private RelativeLayout department;
	private TextView every_depart_person_num;
	private String departId = "";
	/**
	 * Set from the my_depart extra. When true, the screen lists the caller's own departments and
	 * hides the settings entry.
	 */
	private boolean my_depart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is registered in two application-wide lists here and removed from both in
		// onDestroy, so the add and remove calls must stay paired.
		QYXApplication.getInstance_2().addActivity(this);
		QYXApplication.getInstance_2().addOrgActivity(this);
		setContentView(R.layout.activity_manage_org);

		// Read before initView, which chooses the title from this flag.
		if (getIntent().hasExtra("my_depart")) {
			my_depart = getIntent().getBooleanExtra("my_depart", false);
		}

		initView();
		initData();
		getInfo();
	}

	private void initView() {
		findViewById(R.id.title_color).setBackgroundColor(getResources().getColor(R.color.the_color_blue_square));
		back = (LinearLayout) findViewById(R.id.back_org);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returning result=true makes a caller such as OrgChartActivity reload its data on
				// return.
				Intent intent2 = new Intent();
				intent2.putExtra("result", true);
				ManageOrgActivity.this.setResult(Activity.RESULT_OK, intent2);
				finish();
			}
		});

		title = (TextView) findViewById(R.id.title);
		if (my_depart) {
			title.setText(getResources().getText(R.string.my_depart));
		} else {
			title.setText(getResources().getText(R.string.organization_chart));
		}

		setting_org = (TextView) findViewById(R.id.setting_org);
		org_team_name = (TextView) findViewById(R.id.org_team_name);
		org_team_name.setText(QYXApplication.config.getEntName());
		add_employee = (LinearLayout) findViewById(R.id.add_employee);
		add_department = (LinearLayout) findViewById(R.id.add_department);
		loading = findViewById(R.id.loading);
		scroll = (ScrollView) findViewById(R.id.scroll);
		org_team_avata = (RoundedImageView) findViewById(R.id.org_team_avata);
		manage_depart_list = (MyListView) findViewById(R.id.manage_depart_list);
		manage_employee_list = (MyListView) findViewById(R.id.manage_employee_list);
		main_depart = (LinearLayout) findViewById(R.id.main_depart);
		main_employee = (LinearLayout) findViewById(R.id.main_employee);
		department = (RelativeLayout) findViewById(R.id.department);
		every_depart_person_num = (TextView) findViewById(R.id.every_depart_person_num);
	}

	private void initData() {

		if (my_depart) {
			setting_org.setVisibility(View.GONE);
		}else {
			setting_org.setVisibility(View.VISIBLE);
			
		}

		// The listener is attached even in my_depart mode, where the view is GONE and so receives
		// no clicks.
		setting_org.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 200 has its own branch in onActivityResult, where a positive result
				// reloads and also closes this screen.
				Intent intent2 = new Intent(ManageOrgActivity.this, OrgSettingActivity.class);
				intent2.putExtra("departId", QYXApplication.config.getEntId());
				startActivityForResult(intent2, 200);
			}
		});
	}

	/**
	 * Shows the loading view, requests the enterprise detail and fills the views in the callback.
	 * The add buttons' listeners are also set here, so each reload replaces them.
	 */
	private void getInfo() {
		loading.setVisibility(View.VISIBLE);
		oriEnvelopHandle.checkOrgDetail(QYXApplication.config.getEntId() + "", 1, new ICheckOrgDetailListener() {

			@Override
			public void onCheckOrgDetailResult(int code, boolean result, JSONArray adminlist, JSONArray childdepartlist, JSONArray normalCustList, JSONObject depart, String staffNum, String isCurrOrgAdmin, JSONArray myOrgList,
					JSONArray manageList) {
				// When the request fails, the lists keep their previous contents; only the scroll
				// and the loading reset below run.
				if (code == 0 && result) {

					try {
						// getString throws if depart has no avatar key; the catch keeps the rest
						// of the callback running. The picture is fetched by the enterprise id,
						// not by the avatar value.
						if (!TextUtils.isEmpty(depart.getString("avatar"))) {
							org_team_avata.SetUrl(APIConfiguration.getAvatarUrlNormal(QYXApplication.config.getEntId(), 3));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (normalCustList.length() > 0) {
						main_employee.setVisibility(View.VISIBLE);
						getEmployeetList(normalCustList);
					} else {
						main_employee.setVisibility(View.GONE);
					}

					// In my_depart mode an empty myOrgList leaves main_depart at its previous
					// visibility instead of hiding it.
					if (my_depart) {
						if (myOrgList.length() > 0) {
							main_depart.setVisibility(View.VISIBLE);
							getDepartList(myOrgList);
						}
					} else {
						if (childdepartlist.length() > 0) {
							main_depart.setVisibility(View.VISIBLE);
							getDepartList(childdepartlist);
						} else {
							main_depart.setVisibility(View.GONE);
						}
					}

				}
				// Runs whether or not the request succeeded, so the loading view is hidden each
				// time the callback fires.
				scroll.smoothScrollTo(0, 20);
				loading.setVisibility(View.GONE);
			}

		});

		add_employee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(ManageOrgActivity.this, AddEmployeeActivity.class);
				intent2.putExtra("departId", QYXApplication.config.getEntId());
				intent2.putExtra("departName", QYXApplication.config.getEntName());
				// Request code 100 is shared by both add buttons and both list rows, so every one
				// of those screens goes through the same reload branch.
				startActivityForResult(intent2, 100);
			}
		});

		add_department.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(ManageOrgActivity.this, AddDepartmentActivity.class);
				intent2.putExtra("departId", QYXApplication.config.getEntId());
				startActivityForResult(intent2, 100);
			}
		});
	}

	/**
	 * Binds the department array with adapter mode 0. The click handler reads orgName and orgId
	 * from the same array by the clicked position, so rows must stay in array order.
	 */
	protected void getDepartList(final JSONArray childdepartlist) {

		mainDepartAdapter = new MainDepartAdapter(this, childdepartlist, 0);
		manage_depart_list.setAdapter(mainDepartAdapter);
		// 设置列表项的监听
		manage_depart_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					String departName = childdepartlist.getJSONObject(position).getString("orgName");
					Intent intent = new Intent(ManageOrgActivity.this, OrgDepartManageActivity.class);
					intent.putExtra("departName", departName);
					intent.putExtra("departId", childdepartlist.getJSONObject(position).getString("orgId"));
					intent.putExtra("is_check", 2);
					startActivityForResult(intent, 100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Binds the employee array with adapter mode 1. A tap opens that person's page, passing custId
	 * and ocId read from the array at the clicked position.
	 */
	protected void getEmployeetList(final JSONArray normalCustList) {

		mainDepartAdapter = new MainDepartAdapter(this, normalCustList, 1);
		manage_employee_list.setAdapter(mainDepartAdapter);
		// 设置列表项的监听
		manage_employee_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(ManageOrgActivity.this, OrgHomePageActivity.class);
					intent.putExtra("cust_id", normalCustList.getJSONObject(position).getString("custId"));
					intent.putExtra("ocId", normalCustList.getJSONObject(position).getString("ocId"));
					startActivityForResult(intent, 100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; any other result skips every branch, including the call to
		// super.
		if (resultCode == RESULT_OK) {
			// Handles every child screen except settings. A non-null result triggers a reload, and
			// when the child reports result=true, the child's own data is set as this screen's
			// result so the caller reloads too.
			if (requestCode == 100) {
				if (data == null) {
					return;
				}
				if (resultCode == RESULT_OK) {
					getInfo();
				}
				if (data.getBooleanExtra("result", false)) {
					getInfo();

					Intent intent2 = new Intent();
					intent2.putExtra("result", true);
					ManageOrgActivity.this.setResult(Activity.RESULT_OK, data);
				}
			} else if (requestCode == 200) {
				// For settings the flag defaults to true, so a result without the extra still
				// reloads, reports result=true and closes this screen.
				if (data.getBooleanExtra("result", true)) {
					getInfo();
					Intent intent2 = new Intent();
					intent2.putExtra("result", true);
					ManageOrgActivity.this.setResult(Activity.RESULT_OK, intent2);
					finish();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The system back path sets no result here, so the caller receives whatever
		// onActivityResult last set, or RESULT_CANCELED if nothing was set.
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		QYXApplication.getInstance_2().removeOrgActivity(this);
		super.onDestroy();
	}
}
