/*
 * Collects a phone number, name and position for a new employee in a chosen department and submits
 * them through OriEnvelopHandle.addEmployee. The department id and name arrive as extras and can
 * be replaced by picking another department in OrgChooseDepartActivity, after which
 * onActivityResult updates departId and the label. When the server accepts the add and returns a
 * custId other than "0", the member is saved locally through OrgEmpolleyManager and
 * ACTION_REFRESH_FRIEND is broadcast. A successful add then returns "result" true to the caller; a
 * failure shows the server's message.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvalor.android.database.OrgEmpolleyManager;
import com.pelvalor.android.entity.OrgEmpolleyEntity;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEmployeeActivity extends Activity {

	private LinearLayout back;
	private TextView department_tv;
	OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	private ImageView manage_open_btn;
	private EditText phone_edit;
	private EditText name_edit;
	private EditText position_edit;
	/**
	 * 0 or 1, flipped by manage_open_btn and sent to addEmployee as its fifth argument.
	 */
	int pattern = 0;
	private String phone = "";
	private String name = "";
	private String position = "";
	/**
	 * Request code for the department picker, matched in onActivityResult.
	 */
	private int CHOOSE_DEPARTMENT = 1;
	private String departId = "";
	private String departName = "";
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_add_employee_org_layout);
		departId = getIntent().getStringExtra("departId");
		// initData calls length() on this, so the launching Intent must supply "departName".
		departName = getIntent().getStringExtra("departName");

		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.title_color).setBackgroundColor(getResources().getColor(R.color.the_color_blue_square));
		back = (LinearLayout) findViewById(R.id.back_act);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddEmployeeActivity.this.finish();
			}
		});
		department_tv = (TextView) findViewById(R.id.department_tv);
		manage_open_btn = (ImageView) findViewById(R.id.manage_open_btn);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		name_edit = (EditText) findViewById(R.id.name_edit);
		position_edit = (EditText) findViewById(R.id.position_edit);
		loading = findViewById(R.id.loading);
	}

	private void initData() {
		// Long names are cut to 12 characters plus "...", e.g. a 15-character name shows its first
		// 12 followed by "..."; a name of exactly 12 shows whole.
		if (departName.length() > 12) {
			department_tv.setText(departName.substring(0, 12) + "...");
		} else {
			department_tv.setText(departName);
		}
		
		manage_open_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pattern == 0) {
					pattern = 1;
					manage_open_btn.setImageResource(R.drawable.img_button_toggle_on);
				} else {
					pattern = 0;
					manage_open_btn.setImageResource(R.drawable.img_button_toggle_off);
				}
			}
		});

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The fields are reread from the inputs on every save tap, so edits made after a
				// failed check are picked up.
				phone = phone_edit.getText().toString();
				name = name_edit.getText().toString();
				position = position_edit.getText().toString();
				// Submitting needs an 11-digit phone (spaces removed) and a name that is not blank.
				if (phone.replace(" ", "").length() != 11) {
					// Only the length is tested, e.g. "123 4567 8901" has 13 characters but 11
					// once the spaces go, so it passes.
					Toast.makeText(getApplicationContext(), "请检查手机号是否正确", Toast.LENGTH_SHORT).show();
				} else if (name.replace(" ", "").equals("")) {
					Toast.makeText(getApplicationContext(), "请检查信息是否完整", Toast.LENGTH_SHORT).show();
				} else {
					getInfo(phone, name, position, departId);
				}
			}
		});
		findViewById(R.id.department).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddEmployeeActivity.this, OrgChooseDepartActivity.class);
				// The organization id comes from the application config, turned into a string by
				// concatenating it with "".
				intent.putExtra("orgId",QYXApplication.config.getEntId()+"");
				startActivityForResult(intent, CHOOSE_DEPARTMENT);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CHOOSE_DEPARTMENT) {
				// Null data returns without calling super.onActivityResult.
				if (data == null)
					return;
				String departName = data.getStringExtra("departName");
				// departId is replaced even when the returned name is empty, in which case the
				// label keeps the old department.
				departId = data.getStringExtra("departId");
				if (!TextUtils.isEmpty(departName)) {
					if(departName.length()>12){
						department_tv.setText(departName.substring(0, 12)+"...");
					}else{
						department_tv.setText(departName);
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	//新增单个员工
	private void getInfo(String phone, String name, String position, String departId) {
		// Shows the loading view, then sends the fields and the pattern flag; the listener decides
		// whether to save, close or report.
		loading.setVisibility(View.VISIBLE);
		oriEnvelopHandle.addEmployee(phone, name, position, departId, pattern,new OriEnvelopHandle.IAddEmployeeListener() {
			@Override
			public void onAddEmployeeResult(int type, boolean result,String msg,JSONObject  object) {
				if (type == 0 && result) {
					 try {
						// A custId of "0" skips the local save and the broadcast, but the screen
						// still closes with a success result.
						if(!TextUtils.equals(object.getString("custId"), "0")){
							OrgEmpolleyManager orgEmpolleyManager = new OrgEmpolleyManager();
							OrgEmpolleyEntity orgEmpolleyEntity = new OrgEmpolleyEntity();
							orgEmpolleyEntity.setTopOrgId(object.getString("topOrgId"));
							orgEmpolleyEntity.setCustId(object.getString("custId"));
							orgEmpolleyEntity.setOcId(object.getString("ocId"));
							orgEmpolleyEntity.setName(object.getString("nickName"));
							// The stored entity takes topOrgId, custId, ocId and nickName from the
							// response object.
							orgEmpolleyManager.insertOrUpdate(orgEmpolleyEntity);
							Intent refreshIntent = new Intent(
									BroadcastAction.ACTION_REFRESH_FRIEND);
							sendBroadcast(refreshIntent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 Intent data = new Intent();
					 data.putExtra("result", true);
					 setResult(RESULT_OK,data);
					 finish();
				} else {
					 // Any non-zero type or a false result shows the server-supplied msg and keeps
					 // the form open.
					 Toast.makeText(AddEmployeeActivity.this,msg, Toast.LENGTH_SHORT).show();
				}
				// Hidden in both branches, so the form is usable again after a failure.
				loading.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the entry that onCreate added to the application's activity list.
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
	
	
	
}
