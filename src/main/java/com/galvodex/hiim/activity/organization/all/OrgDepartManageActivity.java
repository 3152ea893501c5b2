/*
 * Shows one department of the enterprise: its avatar, name, expandable introduction, child
 * departments and members, all fetched through OriEnvelopHandle.checkOrgDetail. onCreate reads the
 * department and an is_check mode from the intent. initView binds the views, initData sets
 * visibility by mode, and getInfo loads the detail and wires the add and settings buttons. Tapping
 * a child department opens another instance of this activity for it. Changes made in child screens
 * come back through onActivityResult, which marks this screen's own result and reloads, so each
 * level up the stack reloads in turn.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 公司机构界面
 */

public class OrgDepartManageActivity extends Activity {
    private ScrollView scroll;
    private MyListView manage_employee_list;
    /**
     * Read from the intent only in mode 3; in every other mode it stays null.
     */
    private ArrayList<String> noHeadOrgIds;

    private MainDepartAdapter mainDepartAdapter = null;
    OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
    private LinearLayout back;
    /**
     * Number of description lines shown while collapsed. Both the initial height and the collapse
     * target are this many line heights.
     */
    int maxDescripLine = 2;
    private View expandView;
    private TextView descriptionView;
    private String departName = "";
    private String departId = "";
    private LinearLayout description_layout;
    private MyListView manage_depart_list;
    // 用于判断公司成员是否可以选择
    private int isCheck = 0;
    private View loading;
    private LinearLayout add_employee;
    private LinearLayout add_department;
    private TextView org_team_name;
    private TextView org_team_depart_name;
    private RoundedImageView org_team_avata;
    private LinearLayout main_depart;
    private LinearLayout main_employee;
    private TextView setting_org;
    private LinearLayout bottom_layout;
    /**
     * Request code for child screens whose result should trigger a reload; onActivityResult acts
     * only on this code and on 10.
     */
    private int CHANGES = 100;
    /**
     * Parent id of the shown department, taken from the detail reply as pId. Until the first reply
     * arrives it is "0", so pressing back before loading finishes ends the screen without setting
     * a result.
     */
    private String pid = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both registrations are undone in onDestroy.
        QYXApplication.getInstance_2().addActivity(this);
        QYXApplication.getInstance_2().addOrgActivity(this);

        setContentView(R.layout.activity_manage_org_depart);
        departName = getIntent().getStringExtra("departName");
        departId = getIntent().getStringExtra("departId");
        isCheck = getIntent().getIntExtra("is_check", 0);
        if(isCheck==3){
            noHeadOrgIds = getIntent().getStringArrayListExtra("noHeadOrgIds");
        }
        // Order matters: initData and getInfo use the views that initView binds.
        initView();
        initData();
        getInfo();
    }

    private void initView() {

        findViewById(R.id.title_color).setBackgroundColor(getResources().getColor(R.color.the_color_blue_square));
        back = (LinearLayout) findViewById(R.id.back_act);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 5, or when the parent is the enterprise itself or "0", the screen
                // finishes with no result. Otherwise it returns result=true so an opener of this
                // class reloads in its onActivityResult.
                if (isCheck == 5 ||
                        pid.equals(QYXApplication.config.getEntId())||
                        pid.equals("0")) {
                    finish();
                } else {

                    Intent i = new Intent();
                    i.putExtra("result", true);
                    setResult(RESULT_OK, i);
                    finish();
                }

            }
        });
        // Sets result=true and asks the application to clear its registered org activities; this
        // listener does not call finish itself.
        findViewById(R.id.close_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("result", true);
                setResult(RESULT_OK, i);
                QYXApplication.getInstance_2().ClearOrgActivity();
            }
        });
        setting_org = (TextView) findViewById(R.id.setting_org);
        org_team_name = (TextView) findViewById(R.id.org_team_name);
        add_employee = (LinearLayout) findViewById(R.id.add_employee);
        add_department = (LinearLayout) findViewById(R.id.add_department);
        loading = findViewById(R.id.loading);
        org_team_avata = (RoundedImageView) findViewById(R.id.org_team_avata);
        manage_depart_list = (MyListView) findViewById(R.id.manage_depart_list);
        org_team_depart_name = (TextView) findViewById(R.id.org_team_depart_name);
        descriptionView = ((TextView) findViewById(R.id.description_view));
        expandView = findViewById(R.id.expand_view);
        description_layout = ((LinearLayout) findViewById(R.id.description_layout));
        ((TextView) findViewById(R.id.title)).setText(departName);
        org_team_name.setText(QYXApplication.config.getEntName());
        org_team_depart_name.setText(departName);
        manage_employee_list = (MyListView) findViewById(R.id.manage_employee_list);
        main_depart = (LinearLayout) findViewById(R.id.main_depart);
        main_employee = (LinearLayout) findViewById(R.id.main_employee);
        scroll = (ScrollView) findViewById(R.id.scroll);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);


    }

    /**
     * Mode 1 hides the bottom bar and settings, mode 2 shows both, and mode 3 shows settings but
     * hides the member section; other modes keep the layout's defaults.
     */
    private void initData() {
        LinearLayout ll = new LinearLayout(this);
        ll.findViewById(R.id.main_layout);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (isCheck == 1) {
            lp.setMargins(0, 0, 0, 0);
            ll.setLayoutParams(lp);
            bottom_layout.setVisibility(View.GONE);
            setting_org.setVisibility(View.GONE);
            main_employee.setVisibility(View.VISIBLE);
        } else if (isCheck == 2) {
            lp.setMargins(0, 0, 0, 50);
            ll.setLayoutParams(lp);
            bottom_layout.setVisibility(View.VISIBLE);
            setting_org.setVisibility(View.VISIBLE);
            main_employee.setVisibility(View.VISIBLE);
        } else if (isCheck == 3) {
            lp.setMargins(0, 0, 0, 0);
            ll.setLayoutParams(lp);
            bottom_layout.setVisibility(View.GONE);
            setting_org.setVisibility(View.VISIBLE);
            main_employee.setVisibility(View.GONE);

        }
    }

    // 获取部门详情
    private void getInfo() {
        // Each call re-sends the detail request and re-attaches the three button listeners,
        // replacing the previous ones. onActivityResult calls it again after a change.
        loading.setVisibility(View.VISIBLE);
        // loading is hidden and the scroll reset after every reply, including failed ones. Lists
        // change only when status is 0 and result is true.
        oriEnvelopHandle.checkOrgDetail(departId, 1, new OriEnvelopHandle.ICheckOrgDetailListener() {
            @Override
            public void onCheckOrgDetailResult(int status, boolean result, final JSONArray adminlist, final JSONArray childdepartlist, final JSONArray normalCustList, JSONObject depart, String staffNum, String isCurrOrgAdmin, JSONArray myOrgList, JSONArray manageList) {
                if (status == 0 && result) {
                    try {
                        // The avatar URL is built from departId, not from the avatar field; the
                        // field only decides whether to load it.
                        if (!TextUtils.isEmpty(depart.optString("avatar"))) {
                            org_team_avata.SetUrl(APIConfiguration.getAvatarUrlNormal(departId, 3));
                        }

                        // Titles longer than 7 characters are cut: a 10-character name shows its
                        // first 7 plus "...". The header name set below always shows the full
                        // name.
                        if (depart.getString("orgName").length() > 7) {
                            ((TextView) findViewById(R.id.title)).setText(depart.getString("orgName").substring(0, 7) + "...");
                        } else {
                            ((TextView) findViewById(R.id.title)).setText(depart.getString("orgName"));
                        }
                        getIntroduce(depart.optString("introduce"));
                        org_team_depart_name.setText(depart.getString("orgName"));
                        // A JSONException anywhere in this block skips the rest of it, but the
                        // list sections below still run with whatever the arrays hold.
                        pid = depart.getString("pId");
                        // Unless in mode 4 or at a department with parent "0", administrators are
                        // appended to the end of the member array, so they are listed after the
                        // ordinary members in the same list.
                        if (isCheck != 4 && !pid.equals("0")) {
                            for (int i = 0; i < adminlist.length(); i++) {
                                normalCustList.put(normalCustList.length(), adminlist.getJSONObject(i));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Mode 3 never shows members and mode 4 never shows child departments, even
                    // when the reply contains them.
                    if (normalCustList.length() > 0) {
                        if (isCheck == 3) {
                            main_employee.setVisibility(View.GONE);
                        } else {
                            main_employee.setVisibility(View.VISIBLE);
                            getEmployeetList(normalCustList, isCheck);
                        }
                    } else {
                        main_employee.setVisibility(View.GONE);
                    }
                    if (childdepartlist.length() > 0) {
                        if (isCheck == 4) {
                            main_depart.setVisibility(View.GONE);
                        } else {
                            main_depart.setVisibility(View.VISIBLE);
                            getDepartList(childdepartlist);
                        }
                    } else {
                        main_depart.setVisibility(View.GONE);
                    }
                }
                scroll.smoothScrollTo(0, 20);
                loading.setVisibility(View.GONE);
            }
        });
        add_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OrgDepartManageActivity.this, AddEmployeeActivity.class);
                i.putExtra("departId", departId);
                i.putExtra("departName", departName);
                // Adding returns through CHANGES, so a successful add reloads this screen and
                // passes the change upward.
                startActivityForResult(i, CHANGES);
            }
        });
        add_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OrgDepartManageActivity.this, AddDepartmentActivity.class);
                i.putExtra("departId", departId);
                startActivityForResult(i, CHANGES);
            }
        });
        setting_org.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OrgDepartManageActivity.this, OrgSettingActivity.class);
                i.putExtra("departId", departId);
                startActivityForResult(i, CHANGES);
            }
        });

    }

    // 获取部门简介
    protected void getIntroduce(String introduce) {
        // An empty introduction falls back to a fixed string, so the view always has text to
        // measure.
        if (!TextUtils.isEmpty(introduce)) {
            descriptionView.setText(introduce);
        } else {
            descriptionView.setText(getText(R.string.null_depart_detail));
        }

        // The collapsed height is fixed at maxDescripLine line heights before layout; with
        // 40-pixel lines that is 80.
        descriptionView.setHeight(descriptionView.getLineHeight() * maxDescripLine);

        // getLineCount is only reliable after layout, so the expand check runs in a posted
        // Runnable.
        descriptionView.post(new Runnable() {
            @Override
            public void run() {
                expandView.setVisibility(descriptionView.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
                if (descriptionView.getLineCount() > maxDescripLine) {
                    expandView.setVisibility(View.VISIBLE);
                    description_layout.setClickable(true);
                    description_layout.setOnClickListener(new View.OnClickListener() {
                        // Starts false, so the first tap expands. Each later getIntroduce call
                        // installs a new listener that starts collapsed again, matching the height
                        // reset above.
                        boolean isExpand;

                        public void onClick(View v) {
                            isExpand = !isExpand;
                            descriptionView.clearAnimation();
                            // Starting from the current height lets a tap during a running
                            // animation continue from wherever the text is, because the animation
                            // below sets the real height on every frame.
                            final int startValue = descriptionView.getHeight();
                            final int durationMillis = 350;


                            int deltaValue;
                            if (isExpand) {
                                // The expand target is all lines. With 40-pixel lines, 5 lines and
                                // a collapsed height of 80, delta is 200 - 80 = 120.
                                deltaValue = descriptionView.getLineHeight() * descriptionView.getLineCount() - startValue;
                                RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                animation.setDuration(durationMillis);
                                // setFillAfter keeps the arrow at 180 degrees after expanding, so
                                // the collapse rotation starts from there.
                                animation.setFillAfter(true);
                                expandView.startAnimation(animation);

                            } else {
                                // The collapse target is back to maxDescripLine lines; from 200
                                // this gives 80 - 200 = -120.
                                deltaValue = descriptionView.getLineHeight() * maxDescripLine - startValue;
                                RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                animation.setDuration(durationMillis);
                                animation.setFillAfter(true);
                                expandView.startAnimation(animation);
                            }
                            final int i = deltaValue;
                            Animation a = new Animation() {
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    // Height moves from startValue to startValue + delta as
                                    // interpolatedTime goes from 0 to 1. Because the view's height
                                    // is really changed, it keeps the final value after the
                                    // animation ends.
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

    // 加载部门
    protected void getDepartList(final JSONArray childdepartlist) {
        // mainDepartAdapter is shared with the member list, so it holds whichever list was built
        // last. The two lists differ only in the last argument: 0 here and 1 for members.
        mainDepartAdapter = new MainDepartAdapter(OrgDepartManageActivity.this, childdepartlist, 0);
        manage_depart_list.setAdapter(mainDepartAdapter);
        manage_depart_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Opens this same activity one level down and passes the current mode on. Its
                    // result comes back under CHANGES and drives the reload chain.
                    Intent intent = new Intent(OrgDepartManageActivity.this, OrgDepartManageActivity.class);
                    intent.putExtra("departName", childdepartlist.getJSONObject(position).getString("orgName"));//传递部门名称
                    intent.putExtra("departId", childdepartlist.getJSONObject(position).getString("orgId"));//传递部门ID
                    intent.putExtra("is_check", isCheck);
                    startActivityForResult(intent, CHANGES);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 加载公司成员
    protected void getEmployeetList(final JSONArray normalCustList, int is_check) {

        manage_employee_list.setVisibility(View.VISIBLE);
        mainDepartAdapter = new MainDepartAdapter(OrgDepartManageActivity.this, normalCustList, 1);
        manage_employee_list.setAdapter(mainDepartAdapter);
        manage_employee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent i = new Intent(OrgDepartManageActivity.this, OrgHomePageActivity.class);
                    i.putExtra("cust_id", normalCustList.getJSONObject(position).getString("custId"));
                    i.putExtra("ocId", normalCustList.getJSONObject(position).getString("ocId"));
                    // The member page uses request code 0, which onActivityResult ignores, so
                    // returning from it never reloads.
                    startActivityForResult(i, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and among them only CHANGES and request 10 cause any
        // work.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHANGES) {
                // A missing result extra counts as true, so any OK result from a CHANGES screen
                // reloads this screen. It also sets this screen's own result to true, which passes
                // the change up to its opener.
                if (data.getBooleanExtra("result", true)) {
                    Intent in = new Intent();
                    in.putExtra("result", true);
                    setResult(RESULT_OK, in);
                    getInfo();
                }

                // This setResult replaces the one above, so the opener then sees only
                // change_success. Because result defaults to true on that side, the opener still
                // reloads.
                if (data.getBooleanExtra("change_success", false)) {
                    Intent in = new Intent();
                    in.putExtra("change_success", true);
                    setResult(RESULT_OK, in);
                }
            }
            if (requestCode == 10 && resultCode == RESULT_OK) {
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
        // Undoes both registrations made in onCreate.
        QYXApplication.getInstance_2().removeActivity(this);
        QYXApplication.getInstance_2().removeOrgActivity(this);
        super.onDestroy();
    }

}
