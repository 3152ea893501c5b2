/*
 * Lists child departments from an org.json array, one row per element. Each row shows the
 * department name and a check icon that is on only when checking is enabled and the row's orgId
 * equals the preselected id. Taps on the row's drill-down area go to
 * OrgChooseDepartActivity.setResources with that row's orgId, so the context passed in must be an
 * OrgChooseDepartActivity.
 */
package com.galvodex.hiim.activity.organization.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.all.OrgChooseDepartActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseDepartAdapter extends BaseAdapter{
	
	/** 子部门列表 **/
	private JSONArray childdepartlist;
	/**
	 * Overwritten with the orgId of whichever row getView bound last, so it is only meaningful
	 * inside a single getView call.
	 */
	private String orgId;
	private Context mContext;
	
	/** 是否显示出已选中状态 **/
	private boolean has_check = false;
	/**
	 * Compared with each row's orgId to choose the checked icon.
	 */
	private String departCustids;
	
	public ChooseDepartAdapter(Context _mContext, JSONArray _childdepartlist, String _departCustids, boolean _has_check) {
		childdepartlist = _childdepartlist;
		mContext = _mContext;
		departCustids = _departCustids;
		has_check = _has_check;
	}
	@Override
	public JSONObject getItem(int position) {
		JSONObject obj = null;
		try {
			obj = childdepartlist.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		};
		return obj;
	}

	@Override
	public int getCount() {
		return childdepartlist.length();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_choose_depart, null);
			viewHolder.main_depart_name = ((TextView) convertView
					.findViewById(R.id.main_depart_name));
			viewHolder.to_lower_depart = ((LinearLayout) convertView
					.findViewById(R.id.to_lower_depart));
			viewHolder.selected_depart_iv = ((ImageView) convertView
					.findViewById(R.id.selected_depart_iv));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			orgId = childdepartlist.getJSONObject(position).getString("orgId");
			//部门名称超过12字，以省略号
			if(childdepartlist.getJSONObject(position).getString("orgName").length() > 12)
				viewHolder.main_depart_name.setText(childdepartlist.getJSONObject(position).getString("orgName").substring(0, 12)+"...");
			else
				viewHolder.main_depart_name.setText(childdepartlist.getJSONObject(position).getString("orgName"));
				
			// Every branch sets the icon, so a recycled row never keeps the previous row's check
			// state.
			if (has_check) {
				if (TextUtils.equals(departCustids, orgId)) {
					viewHolder.selected_depart_iv.setImageResource(R.drawable.icon_checked);
				}else
					viewHolder.selected_depart_iv.setImageResource(R.drawable.icon_uncheck);
			}else {
				viewHolder.selected_depart_iv.setImageResource(R.drawable.icon_uncheck);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The listener reads orgId again by position instead of using the shared field, so each
		// row forwards its own department. Every bind replaces the previous listener.
		viewHolder.to_lower_depart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					((OrgChooseDepartActivity)mContext).setResources(childdepartlist.getJSONObject(position).getString("orgId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		public TextView main_depart_name;
		public LinearLayout to_lower_depart;
		public ImageView selected_depart_iv;
	}
}
