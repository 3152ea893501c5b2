/*
 * Shows one organization or department page: a header with name, avatar and a collapsible
 * introduction, then lists of members and of child departments. The launching Intent supplies
 * departName, departId and an is_check mode (1, 2, 3 or 5), which decides which sections, buttons
 * and click targets appear. Rows open child pages with startActivityForResult. onActivityResult
 * reloads this page when a child reports changes, and sets the same result so the parent reloads
 * too. The activity joins two application-wide registries in onCreate and leaves both in
 * onDestroy.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aswife.ui.RoundedImageView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.adapter.MainDepartAdapter;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;
import com.galvodex.hiim.views.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgDepartActivity extends Activity {
	private LinearLayout back;
	private TextView setting_org;
	private TextView org_team_name;
	private View loading;
	private RoundedImageView org_team_avata;
	private MyListView manage_depart_list;
	private TextView org_team_depart_name;
	private TextView descriptionView;
	private View expandView;
	private LinearLayout description_layout;
	private MyListView manage_employee_list;
	private LinearLayout main_depart;
	private LinearLayout main_employee;
	/**
	 * Shared by both lists, so it holds whichever adapter getDepartList or getEmployeetList
	 * created last.
	 */
	private MainDepartAdapter mainDepartAdapter = null;
	OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	/**
	 * Number of text lines the introduction shows while collapsed.
	 */
	int maxDescripLine = 2;
	private String departName = null;
	/**
	 * Replaced in onCreate by the departId extra, which is null if the launcher did not set it.
	 */
	private String departId = "";
	/**
	 * Page mode from the is_check extra. 1 lists members, 2 also shows settings, 3 lists
	 * organizations for setting up, and 5 lists the user's own organizations.
	 */
	private int isCheck = 0;
	/**
	 * Request code for child department and settings pages. onActivityResult reloads only for this
	 * code or 0.
	 */
	private int CHANGES = 100;
	/**
	 * Parent id from the last successful getInfo. It stays "0" until then, so the back button
	 * finishes without a result.
	 */
	private String pid = "0";
	private ScrollView scroll;
	private ArrayList<String> noHeadOrgIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Joins the general and org registries; onDestroy leaves both.
		QYXApplication.getInstance_2().addActivity(this);
		QYXApplication.getInstance_2().addOrgActivity(this);
		setContentView(R.layout.activity_org_depart);
		departName = getIntent().getStringExtra("departName");
		departId = getIntent().getStringExtra("departId");
		isCheck = getIntent().getIntExtra("is_check", 0);
		// Views must be bound before initData and getInfo use them.
		initView();
		initData();
		getInfo();
		// Mode 3 fills the department list from the not-active query instead of the page's own
		// child departments.
		if (isCheck == 3) {
			getNoHeads(departId);
		}
	}

	/**
	 * Find Out Views
	 */
	private void initView() {
		findViewById(R.id.title_color).setBackgroundColor(getResources().getColor(R.color.the_color_blue_square));
		back = (LinearLayout) findViewById(R.id.back_act);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At the top level (parent is the enterprise id or "0") or in mode 5, the page
				// just closes. Otherwise it returns RESULT_OK with result true, so the parent page
				// reloads.
				if (pid.equals(QYXApplication.config.getEntId()) || pid.equals("0") || isCheck == 5) {
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("result", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		findViewById(R.id.close_all).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is set before the application clears its org registry, so it is in
				// place when this page finishes.
				Intent intent = new Intent();
				intent.putExtra("result", true);
				setResult(RESULT_OK, intent);
				QYXApplication.getInstance_2().ClearOrgActivity();
			}
		});
		setting_org = (TextView) findViewById(R.id.setting_org);
		org_team_name = (TextView) findViewById(R.id.org_team_name);
		loading = findViewById(R.id.loading);
		org_team_avata = (RoundedImageView) findViewById(R.id.org_team_avata);
		manage_depart_list = (MyListView) findViewById(R.id.manage_depart_list);
		org_team_depart_name = (TextView) findViewById(R.id.org_team_depart_name);
		descriptionView = (TextView) findViewById(R.id.description_view);
		expandView = findViewById(R.id.expand_view);
		description_layout = (LinearLayout) findViewById(R.id.description_layout);
		org_team_name.setText(QYXApplication.config.getEntName());
		org_team_depart_name.setText(departName);
		manage_employee_list = (MyListView) findViewById(R.id.manage_employee_list);
		main_depart = (LinearLayout) findViewById(R.id.main_depart);
		main_employee = (LinearLayout) findViewById(R.id.main_employee);
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Modes 3 and 5 hide close_all and label the detail heading as an organization
		// introduction rather than a department detail.
		if (isCheck == 3 || isCheck == 5) {
			findViewById(R.id.close_all).setVisibility(View.GONE);
			((TextView) findViewById(R.id.depart_detail)).setText(getResources().getText(R.string.org_introduce));
		} else {
			findViewById(R.id.close_all).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.depart_detail)).setText(getResources().getText(R.string.depart_detail));
		}
	}

	/**
	 * Show or hide the settings entry and the member list depending on the mode
	 */
	private void initData() {
		// Any mode other than 1, 2, 3 or 5 leaves both views as the layout declares them.
		if (isCheck == 1) {
			setting_org.setVisibility(View.GONE);
			main_employee.setVisibility(View.VISIBLE);
		} else if (isCheck == 2) {
			setting_org.setVisibility(View.VISIBLE);
			main_employee.setVisibility(View.VISIBLE);
		} else if (isCheck == 3) {
			setting_org.setVisibility(View.GONE);
			main_employee.setVisibility(View.GONE);
		} else if (isCheck == 5) {
			setting_org.setVisibility(View.GONE);
			main_employee.setVisibility(View.GONE);
		}
	}

	/**
	 * get not active list of head
	 * 
	 * @param departId
	 */
	private void getNoHeads(String departId) {
		oriEnvelopHandle.notActive(new OriEnvelopHandle.INotActiveListener() {

			@Override
			public void onNotActiveResult(int code, boolean isSuccess, JSONArray notHeadOrgs) {
				// Only a zero code with success replaces the department list. Failures leave the
				// current list unchanged.
				if (code == 0 && isSuccess) {
					getDepartList(notHeadOrgs);
				}
			}
		});
	}

	/**
	 * HTTP GET INFO
	 */
	private void getInfo() {
		// The spinner is hidden at the end of the callback whether or not the request succeeded.
		loading.setVisibility(View.VISIBLE);
		oriEnvelopHandle.checkOrgDetail(departId, 1, new OriEnvelopHandle.ICheckOrgDetailListener() {
			@Override
			public void onCheckOrgDetailResult(int code, boolean isSuccess, JSONArray adminlist, JSONArray childdepartlist,
					JSONArray normalCustList, JSONObject depart, String staffNum, String isCurrOrgAdmin, JSONArray myOrgList,
					JSONArray manageList) {
				if (code == 0 && isSuccess) {
					try {
						if (!TextUtils.isEmpty(depart.optString("avatar"))) {
							// The image URL is built from departId and is set only when the
							// response has a non-empty avatar field.
							org_team_avata.SetUrl(APIConfiguration.getAvatarUrlNormal(departId, 3));
						}
						// Only the title bar is shortened. A 10-character name shows its first 7
						// characters plus "...", while the header below gets the full name.
						if (depart.getString("orgName").length() > 7) {
							((TextView) findViewById(R.id.title)).setText(depart.getString("orgName").substring(0, 7) + "...");
						} else {
							((TextView) findViewById(R.id.title)).setText(depart.getString("orgName"));
						}
						// Kept for the back button's decision.
						pid = depart.getString("pId");
						getIntroduce(depart.optString("introduce"));
						org_team_depart_name.setText(depart.getString("orgName"));
						// && binds tighter than ||, so this means mode 1, or mode 2 with a non-"0"
						// parent. Admins are appended to the end of normalCustList.
						if (isCheck == 1 || isCheck == 2 && !pid.equals("0")) {// admins are listed with the other members
							for (int i = 0; i < adminlist.length(); i++) {
								normalCustList.put(normalCustList.length(), adminlist.getJSONObject(i));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Members are shown only when there are any and the mode is not 5. Mode 3
					// hides them even when the list is non-empty.
					if (normalCustList.length() > 0 && isCheck != 5) {
						if (isCheck == 3) {
							main_employee.setVisibility(View.GONE);
						} else {
							main_employee.setVisibility(View.VISIBLE);
							getEmployeetList(normalCustList, isCheck);
						}
					} else {
						main_employee.setVisibility(View.GONE);
					}
					// Mode 3 only reveals the section; its rows come from getNoHeads. Mode 5 fills
					// the list from myOrgList and leaves the section's visibility as it was.
					if (isCheck == 3) {
						main_depart.setVisibility(View.VISIBLE);
					} else if (isCheck == 5) {
						getDepartList(myOrgList);
					} else if (childdepartlist.length() > 0) {
						main_depart.setVisibility(View.VISIBLE);
						getDepartList(childdepartlist);
					} else {
						main_depart.setVisibility(View.GONE);
					}

				}
				// Runs on failure too, scrolling near the top.
				scroll.smoothScrollTo(0, 20);
				loading.setVisibility(View.GONE);
			}
		});
		// Reassigned on each getInfo call. The settings page uses request code CHANGES, so saving
		// there can trigger a reload.
		setting_org.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrgDepartActivity.this, OrgSettingActivity.class);
				intent.putExtra("departId", departId);
				startActivityForResult(intent, CHANGES);
			}
		});
	}

	/**
	 * @param introduce
	 *            description of the organization or department
	 */
	protected void getIntroduce(String introduce) {
		if (!TextUtils.isEmpty(introduce)) {
			descriptionView.setText(introduce);
		} else {
			descriptionView.setText(getText(R.string.null_depart_detail));
		}
		// Collapses the view to exactly maxDescripLine lines, e.g. a line height of 40 gives 80
		// px.
		descriptionView.setHeight(descriptionView.getLineHeight() * maxDescripLine);
		// Posted so that getLineCount reflects the laid-out text, which it may not do right after
		// setText.
		descriptionView.post(new Runnable() {

			@Override
			public void run() {
				expandView.setVisibility(descriptionView.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
				if (descriptionView.getLineCount() > maxDescripLine) {
					expandView.setVisibility(View.VISIBLE);
					description_layout.setClickable(true);
					description_layout.setOnClickListener(new View.OnClickListener() {
						// Per-listener toggle state, starting collapsed (false).
						boolean isExpand;

						@Override
						public void onClick(View v) {
							isExpand = !isExpand;
							descriptionView.clearAnimation();
							// Starting from the current height lets a tap during an animation
							// reverse smoothly from wherever it is.
							final int startValue = descriptionView.getHeight();
							final int i;
							int durationMillis = 350;
							RotateAnimation animation;
							if (isExpand) {
								// Delta to full height. With line height 40, 5 lines and a start
								// of 80, i is 120, so at interpolatedTime 0.5 the height is 140.
								i = descriptionView.getLineHeight() * descriptionView.getLineCount() - startValue;
								// Pivot type 1 is Animation.RELATIVE_TO_SELF, so the arrow turns
								// about its own center. Fill-after keeps it at 180 degrees.
								animation = new RotateAnimation(0, 180, 1, 0.5f, 1, 0.5f);
								animation.setDuration(durationMillis);
								animation.setFillAfter(true);
								expandView.startAnimation(animation);
							} else {
								// Delta back to the collapsed height, which is negative while
								// expanded.
								i = descriptionView.getLineHeight() * maxDescripLine - startValue;
								animation = new RotateAnimation(180, 0, 1, 0.5f, 1, 0.5f);
								animation.setDuration(durationMillis);
								animation.setFillAfter(true);
								expandView.startAnimation(animation);
							}
							Animation a = new Animation() {
								@Override
								protected void applyTransformation(float interpolatedTime, Transformation t) {
									descriptionView.setHeight((int) (startValue + i * interpolatedTime));
								}
							};
							a.setDuration(durationMillis);
							descriptionView.startAnimation(a);
						}
					});
				} else {
					expandView.setVisibility(View.GONE);
					description_layout.setClickable(false);
				}
			}
		});

	}

	/**
	 * get department (TEAM) list
	 * 
	 * @param childdepartlist
	 */
	protected void getDepartList(final JSONArray childdepartlist) {
		// Adapter type 0 is used for department rows and type 1 for member rows.
		mainDepartAdapter = new MainDepartAdapter(OrgDepartActivity.this, childdepartlist, 0);
		manage_depart_list.setAdapter(mainDepartAdapter);
		manage_depart_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Mode 3 rows open the settings page for the clicked organization. Every other
				// mode drills into a child page.
				if (isCheck != 3) {
					try {
						Intent intent;
						// Outside mode 5, the child page inherits this page's mode.
						int mode = isCheck;
						if (isCheck == 5) {
							if (childdepartlist.getJSONObject(position).getInt("isAdmin") == 1) {
								intent = new Intent(OrgDepartActivity.this, OrgDepartManageActivity.class);
								// Mode 5 rows pick the child page by their isAdmin flag: 1 opens
								// the manage page in mode 2, anything else opens this page in mode
								// 1.
								mode = 2;
							} else {
								intent = new Intent(OrgDepartActivity.this, OrgDepartActivity.class);
								mode = 1;
							}
						} else {
							intent = new Intent(OrgDepartActivity.this, OrgDepartActivity.class);
						}
						intent.putExtra("departName", childdepartlist.getJSONObject(position).getString("orgName"));
						intent.putExtra("departId", childdepartlist.getJSONObject(position).getString("orgId"));
						intent.putExtra("is_check", mode);
						startActivityForResult(intent, CHANGES);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent(OrgDepartActivity.this, OrgSettingActivity.class);
					try {
						intent.putExtra("departId", childdepartlist.getJSONObject(position).getString("orgId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivityForResult(intent, CHANGES);
				}
			}
		});

	}

	/**
	 * get List of employee
	 * 
	 * @param normalCustList
	 * @param is_check
	 */
	protected void getEmployeetList(final JSONArray normalCustList, int is_check) {
		manage_employee_list.setVisibility(View.VISIBLE);
		// Member rows open a home page under request code 0, so any RESULT_OK from it triggers a
		// plain reload.
		mainDepartAdapter = new MainDepartAdapter(OrgDepartActivity.this, normalCustList, 1);
		manage_employee_list.setAdapter(mainDepartAdapter);
		manage_employee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					Intent intent = new Intent(OrgDepartActivity.this, OrgHomePageActivity.class);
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
	 * Reloads the page when a child page reports changes
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored entirely, including the superclass call.
		if (resultCode == RESULT_OK) {
			if (requestCode == CHANGES) {
				// "result" defaults to true, so a RESULT_OK without it reloads this page. Only an
				// explicit "change_success" drops it from the org registry.
				if (data.getBooleanExtra("result", true)) {
					// Passing the flag upward makes each ancestor page reload in turn as the stack
					// unwinds.
					Intent intent = new Intent();
					intent.putExtra("result", true);
					setResult(RESULT_OK, intent);
					getInfo();
					if (isCheck == 3) {
						getNoHeads(departId);
					}
				}

				// This second setResult replaces the first intent. The parent then sees
				// change_success true and a missing "result" that defaults to true, so it both
				// reloads and leaves the registry.
				if (data.getBooleanExtra("change_success", false)) {
					Intent intent = new Intent();
					intent.putExtra("change_success", true);
					setResult(RESULT_OK, intent);
					QYXApplication.getInstance_2().removeOrgActivity(OrgDepartActivity.this);
				}
			}
			if (requestCode == 0) {
				if (resultCode == RESULT_OK) {
					getInfo();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// System back skips the back button's logic and returns no result, so the parent does not
		// reload.
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Mirrors the two registrations made in onCreate.
		QYXApplication.getInstance_2().removeActivity(this);
		QYXApplication.getInstance_2().removeOrgActivity(OrgDepartActivity.this);
		super.onDestroy();
	}

}
