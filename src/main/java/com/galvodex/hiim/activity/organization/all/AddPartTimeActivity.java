/*
 * Adds, edits or deletes one part-time post entry: the user picks a department and a position
 * through two child screens, then the entry is saved or removed through OriEnvelopHandle. An
 * "ocpId" extra puts the screen in edit mode, which prefills both labels and shows the delete row;
 * without it, saving calls addPartTime, and with it, editPartTime. departId is shared state,
 * filled from intent extras or the department picker, and it falls back to the config enterprise
 * id before any request. After a successful save the result carries ocpId, departId, orgName and
 * postName with RESULT_OK; after a delete it carries ocpId with code 106.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;

/**
 * 添加兼职信息
 */
public class AddPartTimeActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private TextView title;
	private RelativeLayout title_right_layout;
	private TextView title_right_tv;
	/** 兼职信息请求 */
	private OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	/** 数据等待视图 */
	private View loading;
	
	private String cust_id;//用户id
	private LinearLayout linear_parttime_position;
	private LinearLayout linear_parttime_depart;
	private LinearLayout linear_parttime_delete;//删除
	private TextView part_time_position;//兼职职位
	private TextView part_time_depart;//兼职部门
	/** 部门编号 */
	private String departId = "";
	/** 组织编号 */
	private String ocId = "";
	/** 兼职信息编号 */
	private String ocpId;
	/**
	 * orgName and postName are set only in edit mode, from intent extras, and serve only to
	 * prefill the two labels.
	 */
	private String orgName;
	private String postName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		cust_id=getIntent().getStringExtra("cust_id");
		// ocId is passed on to the position editor and to both add and edit requests.
		ocId = getIntent().getStringExtra("ocId");
		setContentView(R.layout.activity_add_parttime);
		initView();
		// Must run after initView, because it registers listeners on views that initView looks up.
		initListener();
	}

	private void initListener() {
		linear_parttime_depart.setOnClickListener(this);
		linear_parttime_position.setOnClickListener(this);
		title_right_layout.setOnClickListener(this);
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
		title.setText(getResources().getString(R.string.add_part_time));
		title_right_layout = (RelativeLayout) findViewById(R.id.title_right_layout);
		title_right_tv=(TextView)findViewById(R.id.title_right_tv);
		title_right_layout.setVisibility(View.VISIBLE);
		title_right_tv.setText("保存");
		loading=findViewById(R.id.loading);
		part_time_depart=(TextView)findViewById(R.id.part_time_depart);
		part_time_position=(TextView)findViewById(R.id.part_time_position);
		linear_parttime_delete=(LinearLayout)findViewById(R.id.linear_parttime_delete);
		linear_parttime_position=(LinearLayout)findViewById(R.id.linear_parttime_position);
		linear_parttime_depart=(LinearLayout)findViewById(R.id.linear_parttime_depart);
		//修改兼职授权编号信息，部门信息，职位信息
		if(getIntent().hasExtra("ocpId")){
			// Edit mode: the caller passes the existing entry's id, department id and the display
			// names for both labels.
			ocpId=getIntent().getStringExtra("ocpId");
			departId=getIntent().getStringExtra("departId");
			orgName=getIntent().getStringExtra("orgName");
			postName=getIntent().getStringExtra("postName");
			part_time_depart.setText(orgName);
			part_time_position.setText(postName); 
			linear_parttime_delete.setVisibility(View.VISIBLE);
			// The delete listener is registered only in edit mode, so a delete request is sent
			// only when ocpId came from the intent.
			linear_parttime_delete.setOnClickListener(this);
		}else{//添加兼职
			linear_parttime_delete.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 102 and 103 match those used in onClick. The position is kept only as
		// label text, which save reads back later; the department picker also returns the id used
		// in requests.
		if (requestCode == 102 && resultCode == RESULT_OK) {
			//选择职务
			part_time_position.setText(data.getExtras().getString("position_name"));
		}else if (requestCode == 103 && resultCode == RESULT_OK) {
			//选择部门
			part_time_depart.setText(data.getStringExtra("departName"));
			departId = data.getStringExtra("departId");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.linear_parttime_depart:
			//选择部门
			intent = new Intent(AddPartTimeActivity.this,
					OrgChooseDepartActivity.class);
			intent.putExtra("orgId", QYXApplication.config.getEntId()+"");
			startActivityForResult(intent, 103);
			break;
		case R.id.linear_parttime_position:
			// 编辑职位
			intent = new Intent(AddPartTimeActivity.this,
					EditOrgInfoActivity.class);
			intent.putExtra("oldStr", "");
			// update_type uses the same value as the request code, 102.
			intent.putExtra("update_type", 102);
			intent.putExtra("ocId", ocId);
			startActivityForResult(intent, 102);
			break;
		case R.id.linear_parttime_delete:
			//删除兼职
			if (departId == null || departId.equals("")) {
				// Same fallback as on save: when the entry came without its department, the
				// enterprise id from config is sent with the delete.
				departId = QYXApplication.config.getEntId();
			}
			oriEnvelopHandle.deletePartTime(ocpId,departId,new OriEnvelopHandle.IDeletePartTimeListener(){
				@Override
				public void onDeletePartTimeResult(int respCode, boolean succ,
						String respMsg) {
					//输出删除兼职是否成功
					Toast.makeText(AddPartTimeActivity.this, respMsg, Toast.LENGTH_SHORT).show();
					// Success needs both respCode 0 and succ; the server message is toasted in
					// every case, but the screen closes only on success.
					if(succ && respCode ==0){
						Intent intent = new Intent();
						intent.putExtra("ocpId", ocpId);
						// Code 106 is distinct from RESULT_OK, so the caller can tell a removal
						// from a save.
						setResult(106,intent);
						finish();
					}
				}	
			});
			break;
		case R.id.title_right_layout:
			//保存
			final String parttime_depart=part_time_depart.getText().toString();
			final String parttime_position=part_time_position.getText().toString();
			
			// Validation reads the label texts, not the ids, so a prefilled edit entry passes even
			// if the picker was never opened.
			if (TextUtils.isEmpty(parttime_depart)) {
				Toast.makeText(this, "兼职部门不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(parttime_position)) {
				Toast.makeText(this, "兼职职位不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else {
				if (departId == null || departId.equals("")) {
					// departId comes with the edited entry or from the department picker (request
					// 103). Without either, the request is sent with the enterprise id from config.
					departId = QYXApplication.config.getEntId();
				}
					
				// A null or empty ocpId means add mode; otherwise the existing entry is edited.
				if (ocpId==null || ocpId.equals("")) {
					oriEnvelopHandle.addPartTime(departId, parttime_position, ocId,
							new OriEnvelopHandle.IAddPartTimeListener() {
								@Override
								public void onAddPartTimeResult(int respCode, boolean succ,
																String respMsg, OrgData.PartTime partTimeInfo) {
									if (respCode != 0 || !succ) {
										Toast.makeText(AddPartTimeActivity.this, respMsg,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(AddPartTimeActivity.this, respMsg,
												Toast.LENGTH_SHORT).show();
										Intent mIntent = new Intent();
										// The new ocpId and postName come from the server
										// response, while orgName is the department label text.
										mIntent.putExtra("ocpId", partTimeInfo.ocpId);
										mIntent.putExtra("departId", departId);
										mIntent.putExtra("orgName", parttime_depart);//兼职部门
										mIntent.putExtra("postName", partTimeInfo.postName);
										setResult(RESULT_OK, mIntent);
										finish();
									}
								}
							});
				} else {
					oriEnvelopHandle.editPartTime(departId, parttime_position, ocpId,ocId,
							new OriEnvelopHandle.IEditPartTimeListener() {
								@Override
								public void onEditPartTimeResult(int respCode, boolean succ,
																 String respMsg,String ocpId,String orgName) {
									if (respCode != 0 || !succ) {
										Toast.makeText(AddPartTimeActivity.this, respMsg,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(AddPartTimeActivity.this, respMsg,
												Toast.LENGTH_SHORT).show();
										Intent intent=new Intent();
										// This ocpId is the callback parameter, which shadows the
										// field of the same name.
										intent.putExtra("ocpId", ocpId);
										intent.putExtra("departId", departId);
										intent.putExtra("orgName", parttime_depart);
										intent.putExtra("postName", parttime_position);
										setResult(RESULT_OK,intent);
										finish();
									}
								}
							});
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}

	

	
}
