/*
 * Implements the form for creating a new organization. onCreate reads the first_create flag,
 * defaulting to 1. initData then fetches the type, industry and scale option lists, and click
 * handlers are attached only once that fetch succeeds, so taps do nothing before then. Type and
 * scale are picked from a BottomDialog, while industry is picked in IndustryActivity under request
 * 101. The create button checks the name and the three chosen values, then calls createOrg. On
 * success it stores topId and orgName in app config and either opens ChangeOrgActivity or returns
 * RESULT_OK.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;
import com.galvodex.hiim.widget.BottomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建组织
 * 
 */
public class CreateOriActivity extends Activity implements View.OnClickListener {
	private ImageView back;// 返回按钮
	private TextView title;
	private TextView text_choose_type;// 选择
	private TextView text_choose_industry;// 选择
	private TextView text_choose_count;// 选择
	private Button btn_create_ori;
	private EditText edit_ori_name;// 企业名
	/**
	 * These three lists start empty and are replaced wholesale by the lists from queryEnum.
	 */
	private List<OrgData.OrgEnum> mListTypes = new ArrayList<OrgData.OrgEnum>();// 组织类型
	private List<OrgData.OrgEnum> mListIndustries = new ArrayList<OrgData.OrgEnum>();// 行业
	private List<OrgData.OrgEnum> mListCounts = new ArrayList<OrgData.OrgEnum>();// 规模类型
	private OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	/**
	 * These hold the server-side values of the choices; an empty string means nothing has been
	 * chosen yet, which the create button rejects.
	 */
	private String realvalue_type = "";
	private String realvalue_industry = "";
	private String realvalue_scale = "";
	/**
	 * 1 means that after creation ChangeOrgActivity is opened; any other value returns RESULT_OK
	 * to the caller instead.
	 */
	private int first_create = 1;// 是否第一次创建
	/**
	 * The industry tree, passed to IndustryActivity as JSON text.
	 */
	private JSONArray mIndustryArray = new JSONArray();
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);// 添加activity列表
		setContentView(R.layout.activity_create_ori);
		first_create = getIntent().getIntExtra("first_create", 1);
		initView();
		initData();
	}

	/**
	 * 监听
	 */
	private void initListener() {
		text_choose_type.setOnClickListener(this);
		text_choose_count.setOnClickListener(this);
		text_choose_industry.setOnClickListener(this);
		btn_create_ori.setOnClickListener(this);
	}

	private void initData() {
		oriEnvelopHandle.queryEnum("", new OriEnvelopHandle.IQueryEnumListener() {
			@Override
			public void onQueryEnumResult(int errorCodes, boolean status,
					String msg, List<OrgData.OrgEnum> listTypes,
					List<OrgData.OrgEnum> listIndustries, List<OrgData.OrgEnum> listCounts,
					JSONArray industryArray) {
				if (status && errorCodes == 0) {
					mListTypes = listTypes;
					mListIndustries = listIndustries;
					mListCounts = listCounts;
					mIndustryArray = industryArray;
					// Listeners are attached only here, so a failed query leaves all four controls
					// inert.
					initListener();
				}
			}
		});
	}

	/**
	 * 接收行业返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the 101 request from the industry click; the picker must put both "displayvalue"
		// and "realvalue" extras.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			text_choose_industry.setText(data.getExtras().getString(
					"displayvalue"));
			realvalue_industry = data.getExtras().getString("realvalue");
		}
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back_imageView);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title_textview);
		edit_ori_name = (EditText) findViewById(R.id.edit_ori_name);
		title.setText(getResources().getString(R.string.ori_create));

		text_choose_type = (TextView) findViewById(R.id.text_choose_type);
		text_choose_industry = (TextView) findViewById(R.id.text_choose_industry);
		text_choose_count = (TextView) findViewById(R.id.text_choose_count);
		btn_create_ori = (Button) findViewById(R.id.btn_create_ori);
		loading = findViewById(R.id.loading);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.text_choose_type:
			// Replaced lists may be null or empty, and either case shows a toast instead of
			// opening the picker.
			if (mListTypes != null && (mListTypes.size() > 0)) {
				BottomDialog.showChooseType(CreateOriActivity.this, mListTypes,
						new BottomDialog.ITypeDailogListener() {
							@Override
							public void OnDailogChick(String displayvalue,
									String realvalue) {
								text_choose_type.setText(displayvalue);
								realvalue_type = realvalue;
							}
						});
			} else {
				Toast.makeText(CreateOriActivity.this, "无类型可选",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.text_choose_industry:
			if (mListIndustries != null && (mListIndustries.size() > 0)) {
				Intent intent = new Intent(CreateOriActivity.this,
						IndustryActivity.class);
				// Concatenating with "" turns the JSONArray into its JSON text so it can be sent
				// as a string extra.
				intent.putExtra("mIndustryArray", mIndustryArray + "");
				// The current choice is passed along so the picker receives the previous
				// selection.
				intent.putExtra("realValue", realvalue_industry);
				startActivityForResult(intent, 101);
			} else {
				Toast.makeText(CreateOriActivity.this, "无行业可选",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.text_choose_count:
			if (mListCounts != null && (mListCounts.size() > 0)) {
				BottomDialog.showChooseType(CreateOriActivity.this, mListCounts,
						new BottomDialog.ITypeDailogListener() {
							@Override
							public void OnDailogChick(String displayvalue,
									String realvalue) {
								text_choose_count.setText(displayvalue);
								realvalue_scale = realvalue;
							}
						});
			} else {
				Toast.makeText(CreateOriActivity.this, "无规模可选",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_create_ori:
			// toString never returns null, so the empty check does the work; a name of only spaces
			// passes.
			if (edit_ori_name.getText().toString() == null
					|| edit_ori_name.getText().toString().equals("")) {
				Toast.makeText(CreateOriActivity.this, "企业名不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (realvalue_type == null || realvalue_type.equals("")) {
				Toast.makeText(CreateOriActivity.this, "请选择组织类型",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (realvalue_industry == null || realvalue_industry.equals("")) {
				Toast.makeText(CreateOriActivity.this, "请选择所在行业",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (text_choose_count == null || realvalue_scale.equals("")) {
				Toast.makeText(CreateOriActivity.this, "请选择组织规模",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabled to prevent duplicate submissions while the request is pending; it is
			// re-enabled only on failure, since success finishes the activity.
			btn_create_ori.setClickable(false);
			loading.setVisibility(View.VISIBLE);
			oriEnvelopHandle.createOrg(edit_ori_name.getText().toString(), "0",
					realvalue_type, realvalue_industry, realvalue_scale,
					new OriEnvelopHandle.ICreateOrgListener() {
						@Override
						public void onCreateOrgResult(int errorCodes,
								boolean status, String msg, String data) {
							loading.setVisibility(View.GONE);
							if (status && errorCodes == 0) {
								Toast.makeText(CreateOriActivity.this, "创建成功",
										Toast.LENGTH_SHORT).show();
								try {
									// If the response cannot be parsed, the config keeps its old
									// id and name, but the success toast and navigation still
									// happen.
									JSONObject jsonObject = new JSONObject(data);
									QYXApplication.config.setEntId(jsonObject
											.getString("topId"));
									QYXApplication.config.setEntName(jsonObject
											.getString("orgName"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// A first creation moves on to ChangeOrgActivity; otherwise an
								// empty RESULT_OK Intent goes back to the caller.
								if (first_create == 1) {
									Intent intent = new Intent(
											CreateOriActivity.this,
											ChangeOrgActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
								}
								finish();
							} else {
								// The server message is shown as is, and the button becomes
								// clickable again for a retry.
								Toast.makeText(CreateOriActivity.this, msg,
										Toast.LENGTH_SHORT).show();
								btn_create_ori.setClickable(true);
							}
						}
					});
			break;

		default:
			break;
		}
	}

}
