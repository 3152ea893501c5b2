/*
 * Shows SelectedFriendEntity rows for picking organization members, with display details taken
 * from a separate org.json member array. For each row, getView scans that array for entries whose
 * custId equals the entity's cust_id and copies the nickname, post and a director or administrator
 * badge. The entity's selectedStatus picks the icon. setData swaps the entity list and refreshes,
 * while the member array stays the one given to the constructor.
 */
package com.galvodex.hiim.activity.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.galvodex.hiim.R;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.SelectedFriendEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ChooseOrgBigHeadAdapter extends BaseAdapter {

	
	private ArrayList<SelectedFriendEntity> list;
	private LayoutInflater mInflater;
	/**
	 * Scratch value for the row being bound. It is reset to an empty string at the start of each
	 * getView, so a member absent from mCustList shows no name instead of the previous row's name.
	 */
	private String name;
	private JSONArray mCustList;
	private Context mContext;

	public ChooseOrgBigHeadAdapter(Context _mContext, ArrayList<SelectedFriendEntity> _list,JSONArray _mCustList) {
		mInflater = LayoutInflater.from(_mContext);
		list = _list;
		mContext = _mContext;
		mCustList=_mCustList;
	}

	public void setData(ArrayList<SelectedFriendEntity> _list) {
		list = _list;
		notifyDataSetChanged();
	}
	
	/**
	 * Linear search by cust_id: returns the first matching entity's selectedStatus, or 1
	 * (unselected) when nothing matches, including for an empty list.
	 */
	public int isSelected(String custId){
		int status = 1;
		for(int i = 0; i < list.size(); i++) {
			if(list.get(i).friend.cust_id.equals(custId)) {
				status = list.get(i).selectedStatus;
				break;
			}
		}
		return status;
	}
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		PickFriendsViewHolder holder;
		// Read before the view is inflated; this relies on list being non-null, which holds
		// whenever getCount has reported rows.
		final SelectedFriendEntity entity = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.pick_friends_list_item_layout, null);

			holder = new PickFriendsViewHolder();
			holder.avatar = (MaskImageView) convertView
					.findViewById(R.id.friend_avatar_iv);
			holder.seleced_friend_iv = (ImageView) convertView
					.findViewById(R.id.selected_friend_iv);
			holder.name = (TextView)convertView.findViewById(R.id.friend_name_tv);
			holder.friend_position_tv = (TextView)convertView.findViewById(R.id.friend_position_tv);
			holder.director = (TextView)convertView.findViewById(R.id.director);
			
			convertView.setTag(holder);
		} else {
			holder = (PickFriendsViewHolder) convertView.getTag();
		}
		try {
			name = "";
			// The badge and post are cleared first, so a recycled view shows nothing from its
			// previous row when no member matches.
			holder.director.setVisibility(View.GONE);
			holder.friend_position_tv.setText("");
			// The loop does not stop at a match: if several entries share the custId, the last one
			// decides the name, badge and post.
			for (int j = 0; j < mCustList.length(); j++) {
				if(entity.friend.cust_id.equals(mCustList.getJSONObject(j).getString("custId"))){
					name=mCustList.getJSONObject(j).getString("nickName");
					// The director badge takes precedence over the administrator badge when both
					// flags are "1".
					if(mCustList.getJSONObject(j).getString("isChiefor").equals("1"))
					{
						holder.director.setText(mContext.getResources().getText(R.string.director));
						holder.director.setVisibility(View.VISIBLE);
					}else if(mCustList.getJSONObject(j).getString("isAdmin").equals("1")){
						holder.director.setText("管理员");
						holder.director.setVisibility(View.VISIBLE);
					}
					else
						holder.director.setVisibility(View.GONE);
					holder.friend_position_tv.setText(mCustList.getJSONObject(j).getString("postName"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		holder.name.setText(name);
		holder.avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(entity.friend.cust_id, 1));
		// 2 已选中，1 未选中，其他为不可选
		if(entity.selectedStatus==2){
			holder.seleced_friend_iv.setImageResource(R.drawable.icon_checked);
		}else if(entity.selectedStatus==1){
			holder.seleced_friend_iv.setImageResource(R.drawable.icon_uncheck);
		}else{
			holder.seleced_friend_iv.setImageResource(R.drawable.icon_gray);
		}
		
		
		return convertView;
	}

	private class PickFriendsViewHolder {
		private MaskImageView avatar;
		private ImageView seleced_friend_iv;
		private TextView name;
		private TextView friend_position_tv;
		private TextView director;
	}

}
