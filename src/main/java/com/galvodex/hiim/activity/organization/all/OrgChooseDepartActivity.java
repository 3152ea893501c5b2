/*
 * Lets the user pick one department of the current organization from a list and hands the chosen
 * id and name back to the calling screen. onCreate reads the extras, initView builds the header
 * and a single selection chip, initData wires the add and confirm buttons, and getInfo loads child
 * departments through OriEnvelopHandle.checkOrgDetail and wires list clicks. The handlers share
 * the selection state departId, departName and has_check, plus the loaded list mChilddepartlist
 * and the parent id pid. On confirm, when the "is_click" extra is present, the choice is first
 * sent through editPartTime and the result is returned only if that call succeeds.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.adapter.ChooseDepartAdapter;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;
import com.galvodex.hiim.views.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgChooseDepartActivity extends Activity {
	private MyListView choose_depart_list;
	private LinearLayout sure_btn,has_choose;
	private TextView img,not_choose;
	private ImageView remove_this_depart;
	/**
	 * Current selection. Null before any pick, and "" after a pick is cleared; the confirm handler
	 * treats both as empty.
	 */
	private String departName, departId;
	private ChooseDepartAdapter chooseDepartAdapter = null;
	
	/**
	 * Runs both the department lookups and the part-time edit request. Results arrive through
	 * listener callbacks.
	 */
	OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	private ArrayList<String> departNames = new ArrayList<String>();
	private ArrayList<String> departCustids = new ArrayList<String>();
	/**
	 * Children of the level last loaded. List positions index straight into this array, so it must
	 * match the adapter currently set.
	 */
	private JSONArray mChilddepartlist = null;
	private View view = null;
	private LinearLayout mGallery;
	private HorizontalScrollView horizontal_scroll;
	private LayoutInflater mInflater;
	private TextView add_department;
	private String orgId = "";
	/**
	 * Passed to each new ChooseDepartAdapter together with departId so the list can mark the
	 * selected row.
	 */
	private boolean has_check = false;
	private String position="";
	private String ocId = "";
	private LinearLayout back;
	/**
	 * Parent id of the level shown, read from the "pId" field of the loaded department. The back
	 * handler treats "0" or "" as the top level.
	 */
	private String pid = "";
	private View loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_org_choose_depart);
		mInflater = LayoutInflater.from(this);
		orgId = getIntent().getStringExtra("orgId");
		position= getIntent().getStringExtra("position");
		if(getIntent().hasExtra("ocId")){
			ocId=getIntent().getStringExtra("ocId");
		}
		// initView must run before initData and getInfo, because both use views and the chip it
		// sets up.
		initView();
		initData();
		getInfo(orgId);
	}

	private void initView() {
		
		findViewById(R.id.title_color).setBackgroundColor(
				getResources().getColor(R.color.the_color_blue_square));
		back = (LinearLayout) findViewById(R.id.back_org);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// go up to the parent department, or leave at the top level
				if(TextUtils.equals(pid, "0")||TextUtils.equals(pid, "")){
					finish();
				}else{
					getInfo(pid);
				}
			}
		});
		
		findViewById(R.id.close_all).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((TextView) findViewById(R.id.org_team_name)).setText(
				QYXApplication.config.getEntName());
		
		add_department = (TextView) findViewById(R.id.add_department);
		loading = findViewById(R.id.loading);
		choose_depart_list = (MyListView) findViewById(R.id.choose_depart_list);
		sure_btn = (LinearLayout) findViewById(R.id.sure_btn);
		horizontal_scroll = (HorizontalScrollView)findViewById(R.id.horizontal_scroll);
		mGallery = (LinearLayout) findViewById(R.id.id_gallery);
		// A single chip is inflated here and its views are stored in img, not_choose, has_choose
		// and remove_this_depart. The selection handlers then change this one chip instead of
		// adding new ones.
		view = mInflater.inflate(R.layout.activity_index_deaprtname_item,
				mGallery, false);
		img = (TextView) view.findViewById(R.id.depart_name);
		not_choose = (TextView) view.findViewById(R.id.not_choose);
		has_choose = (LinearLayout) view.findViewById(R.id.has_choose);
		remove_this_depart = (ImageView) view.findViewById(R.id.remove_this_depart);
		mGallery.addView(view);
	}
	/**
	 * Same lookup as getInfo, but mChilddepartlist and the adapter are only replaced when children
	 * exist. Otherwise a toast says there are no lower departments and the list on screen is left
	 * as it was.
	 */
	public void setResources(String orgIdSmall) {
		loading.setVisibility(View.VISIBLE);
		oriEnvelopHandle.checkOrgDetail(orgIdSmall,1, new OriEnvelopHandle.ICheckOrgDetailListener() {

			@Override
			public void onCheckOrgDetailResult(int status, boolean result,
					JSONArray adminlist, JSONArray childdepartlist,
					JSONArray alldeplist, JSONObject depart, String staff_num,
					String flag, JSONArray olist ,JSONArray zlist) {
				if(status == 0&&result){
					try {
						if(childdepartlist.length()>0){
							mChilddepartlist = childdepartlist;
							chooseDepartAdapter = new ChooseDepartAdapter(
									OrgChooseDepartActivity.this,
									mChilddepartlist,"",has_check);
							choose_depart_list.setAdapter(chooseDepartAdapter);
							pid = depart.getString("pId");
						}else{
							Toast.makeText(getApplicationContext(), "没有下级部门了", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				loading.setVisibility(View.GONE);
				
			}
		});
	}

	/**
	 * Clears the gallery and inflates one chip per name. An empty name leaves the layout's default
	 * text in place. The view field is reassigned to the last chip added.
	 */
	private void getHorScroll(ArrayList<String> departNames) {
		mGallery.removeAllViews();
		for (int i = 0; i < departNames.size(); i++) {
			view = mInflater.inflate(R.layout.activity_index_deaprtname_item,
					mGallery, false);
			TextView img = (TextView) view
					.findViewById(R.id.depart_name);
			if (!departNames.get(i).equals("")) {
				img.setText(departNames.get(i));
			}
			mGallery.addView(view);
		}
	}
	private void initData() {
		
		add_department.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrgChooseDepartActivity.this,AddDepartmentActivity.class);
				intent.putExtra("departId",orgId);
				// Request code 100 is matched in onActivityResult, which reloads the list when the
				// add screen returns RESULT_OK with data.
				startActivityForResult(intent, 100);
			}
		});
		sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// nothing picked: fall back to the enterprise itself
				if(TextUtils.isEmpty(departId)){
					departId = QYXApplication.config.getEntId()+"";
					departName = QYXApplication.config.getEntName()+"";
				}
				if(getIntent().hasExtra("is_click")){
					// Sends the department, the "position" extra, the caller's "ocpId" extra and
					// ocId. The server message is toasted whether or not the edit succeeds.
					oriEnvelopHandle.editPartTime(departId,position,getIntent().getStringExtra("ocpId") ,ocId, new OriEnvelopHandle.IEditPartTimeListener() {
						
						@Override
						public void onEditPartTimeResult(int status, boolean result,
								String msg_content,String ocpId ,String orgId) {
							Toast.makeText(OrgChooseDepartActivity.this, msg_content, Toast.LENGTH_SHORT).show();
							if(result&&status==0){
								Intent intent = new Intent();
								// The successful edit returns the server's ocpId and orgId along
								// with the chosen name and id.
								intent.putExtra("departName", departName);
								intent.putExtra("departId", departId);
								intent.putExtra("ocpId", ocpId);
								intent.putExtra("orgId", orgId);
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					});
				}else{
					Intent intent = new Intent();
					intent.putExtra("departName", departName);
					intent.putExtra("departId", departId);
					setResult(RESULT_OK, intent);
					finish();
				}
				
			}
		});
	}

	private void getInfo(String orgId) {
		loading.setVisibility(View.VISIBLE);
		oriEnvelopHandle.checkOrgDetail(orgId,1, new OriEnvelopHandle.ICheckOrgDetailListener() {
			@Override
			public void onCheckOrgDetailResult(int status, boolean result,
					JSONArray adminlist, JSONArray childdepartlist,
					JSONArray alldeplist, JSONObject depart, String staff_num,
					String flag, JSONArray olist ,JSONArray zlist) {
				if(status == 0&&result){
					try {
						// mChilddepartlist is replaced even when empty, but the adapter and pid
						// change only when there are children. So an empty result keeps the old
						// rows on screen while clicks index into the new, empty array.
						mChilddepartlist = childdepartlist;
						if(mChilddepartlist.length()>0){
							chooseDepartAdapter = new ChooseDepartAdapter(
									OrgChooseDepartActivity.this,
									mChilddepartlist,"",has_check);
							choose_depart_list.setAdapter(chooseDepartAdapter);
							pid = depart.getString("pId");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				loading.setVisibility(View.GONE);
			}
		});
		// Each call to getInfo sets this listener and the remove listener again.
		choose_depart_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The old id is saved before departId is overwritten, so that clicking the same
				// row twice can be detected below. Without it the comparison would always match.
				String prevDepartId = departId;
				try {
					departId = mChilddepartlist.getJSONObject(arg2).getString("orgId")+"";
					departName = mChilddepartlist.getJSONObject(arg2).getString("orgName")+"";
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// toggle the selection; long names are shown shortened
				if(TextUtils.isEmpty(img.getText().toString())){
					if (departName.length() > 8) {
						// Names over 8 characters are cut to the first 8 plus "...". For example,
						// "ABCDEFGHIJ" becomes "ABCDEFGH...".
						img.setText(departName.substring(0,8)+"...");
					}else{
						img.setText(departName);
					}
					has_check = true;
					not_choose.setVisibility(View.GONE);
					has_choose.setVisibility(View.VISIBLE);
				}else{
					// Case trace: with A selected, clicking A again clears the selection, while
					// clicking B moves the selection to B. When the chip text is empty, any click
					// selects that row.
					if(TextUtils.equals(prevDepartId, departId)){
						departId="";
						departName="";
						img.setText("");
						has_check = false;
						not_choose.setVisibility(View.VISIBLE);
						has_choose.setVisibility(View.GONE);
					}else{
						if (departName.length() > 8) {
							img.setText(departName.substring(0,8)+"...");
						}else{
							img.setText(departName);
						}
						has_check = true;
						not_choose.setVisibility(View.GONE);
						has_choose.setVisibility(View.VISIBLE);
					}
				}
				// A new adapter is built on every click so that the rows redraw with the new
				// departId and has_check.
				chooseDepartAdapter = new ChooseDepartAdapter(
						OrgChooseDepartActivity.this,
						mChilddepartlist,departId,has_check);
				choose_depart_list.setAdapter(chooseDepartAdapter);
			}
		});
		// Clears the selection in the same way as clicking the selected row twice, then rebuilds
		// the adapter.
		remove_this_depart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				has_check = false;
				not_choose.setVisibility(View.VISIBLE);
				has_choose.setVisibility(View.GONE);
				departId="";
				departName="";
				img.setText("");
				chooseDepartAdapter = new ChooseDepartAdapter(
						OrgChooseDepartActivity.this,
						mChilddepartlist,departId,has_check);
				choose_depart_list.setAdapter(chooseDepartAdapter);
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case 100:
				if(data==null){
					return;
				}
				// Reloads the children of the starting orgId extra, not of the level currently
				// shown.
				getInfo(orgId);
				break;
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
		// Removes the entry added to the application's activity list in onCreate.
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
