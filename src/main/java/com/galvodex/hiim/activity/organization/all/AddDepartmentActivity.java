/*
 * Collects a new department's name, an optional set of administrators and a 0/1 flag, then submits
 * them through OriEnvelopHandle.addDepart under the "departId" received from the caller. onCreate
 * reads departId before initView finds the views and initData attaches the click handlers. The
 * administrator picker, started with request code 300, returns "admin_ocids", which
 * onActivityResult joins into the ocids string sent on save. A successful add hands back RESULT_OK
 * with "result" set to true and closes the screen.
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

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;

import java.util.ArrayList;

public class AddDepartmentActivity extends Activity {
	
	private LinearLayout back;
	private TextView department_tv;
	private EditText name_edit;
	OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	/**
	 * Only ever 0 or 1: manage_open_btn flips it, and it goes unchanged to addDepart as the last
	 * argument before the listener.
	 */
	int is_create_group = 0;
	private ImageView manage_open_btn;
	private String custids = "";
	/**
	 * Comma-joined admin ids built in onActivityResult; stays empty when no selection has come
	 * back, and is sent as is.
	 */
	private String ocids = "";
	private String departId = "";
	private ArrayList<String> back_admin_ocids = new ArrayList<String>();
	private ImageView clear_depart_name; 
	private View loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_add_department_layout);
		// getStringExtra gives null when the caller sets no "departId"; the value is passed both
		// to addDepart and to AddOrgHeadActivity.
		departId = getIntent().getStringExtra("departId");
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.title_color).setBackgroundColor(getResources().getColor(R.color.the_color_blue_square));
		back = (LinearLayout) findViewById(R.id.back_act);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddDepartmentActivity.this.finish();
			}
		});
		department_tv = (TextView) findViewById(R.id.department_tv);
		manage_open_btn = (ImageView) findViewById(R.id.manage_open_btn);
		name_edit = (EditText) findViewById(R.id.name_edit);
		clear_depart_name = (ImageView) findViewById(R.id.clear_depart_name);
		loading = findViewById(R.id.loading);
	}

	private void initData() {
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(name_edit.getText().toString())) {
					Toast.makeText(AddDepartmentActivity.this, "部门名称不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// The loading view stays up until the callback hides it.
					loading.setVisibility(View.VISIBLE);
					oriEnvelopHandle.addDepart(name_edit.getText().toString(), ocids, custids, departId, is_create_group,new OriEnvelopHandle.IAddDepartListener() {
								@Override
								public void onAddDepartResult(int result,boolean Success) {
									// Only result 0 together with Success true closes the screen;
									// any other outcome just hides the loading view, shows no
									// message and leaves the form for another try.
									if (result == 0) {
										if (Success) {
											Intent intent = new Intent();
											intent.putExtra("result", true);
											setResult(RESULT_OK, intent); 
											finish();
										}
									} 
									loading.setVisibility(View.GONE);
								}
							}); 
				}
			}
		});
		findViewById(R.id.department).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddDepartmentActivity.this, AddOrgHeadActivity.class);
				intent.putExtra("departId", departId);
				// 300 is the code that onActivityResult matches to read the chosen administrators
				// back.
				startActivityForResult(intent, 300);
			}
		});
		
		clear_depart_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				name_edit.setText("");
			}
		});
		
		manage_open_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (is_create_group == 0) {
					is_create_group = 1;
					manage_open_btn.setImageResource(R.drawable.img_button_toggle_on);
				} else {
					is_create_group = 0;
					manage_open_btn.setImageResource(R.drawable.img_button_toggle_off);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 300:
				// Null data returns early, so super.onActivityResult is not reached in that case.
				if(data==null) return;
				String custnames = data.getStringExtra("custnames");
				back_admin_ocids = data.getStringArrayListExtra("admin_ocids");
				// a new selection replaces the previous one
				ocids = "";
				// The last id gets no trailing comma, e.g. ["a","b","c"] becomes "a,b,c" and an
				// empty list leaves ocids as "".
				for(int j=0; j<back_admin_ocids.size(); j++){
					if(j==back_admin_ocids.size()-1){
						ocids += back_admin_ocids.get(j);
					}else{
						ocids += back_admin_ocids.get(j)+",";
					}
				}
				// An empty name list keeps the label from before while ocids is still replaced.
				if(!TextUtils.isEmpty(custnames)){
					department_tv.setText(custnames);
				}
				break;
			}
			// Runs only for RESULT_OK; other result codes skip super entirely.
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
		// Removes the entry that onCreate added to the application's activity list.
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
