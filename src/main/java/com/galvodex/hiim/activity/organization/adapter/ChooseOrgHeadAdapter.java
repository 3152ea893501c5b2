/*
 * Lists organization members directly from an org.json array, one row per element, with nickname,
 * post, avatar and a badge. The badge background follows the member's orglevel, and its text shows
 * director or administrator. The check icon is on when the member's ocId is in the selectedOCIds
 * list given to the constructor. The adapter keeps that list reference, so changes the caller
 * makes to it appear on the next redraw; setData swaps the member array and refreshes.
 */
package com.galvodex.hiim.activity.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aswife.ui.RoundedImageView;
import com.galvodex.hiim.R;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseOrgHeadAdapter extends BaseAdapter {

	private JSONArray custlist;
	private LayoutInflater mInflater;
	private ArrayList<String> selectedOCIds;
	private Context mContext;

	public ChooseOrgHeadAdapter(Context _mContext, JSONArray mCustlist, ArrayList<String> selectedOCIds) {
		mInflater = LayoutInflater.from(_mContext);
		custlist = mCustlist;
		mContext = _mContext;
		this.selectedOCIds = selectedOCIds;
	}

	public void setData(JSONArray mCustlist) {
		custlist = mCustlist;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null array counts as empty.
		return custlist == null ? 0 : custlist.length();
	}

	/**
	 * Returns null when the array is null or the position holds no object.
	 */
	public Object getItem(int position) {
		JSONObject object = null;
		try {
			if (custlist != null)
				object = custlist.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public long getItemId(int position) {
		return custlist == null ? 0 : position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		PickFriendsViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.pick_org_head_item_layout, null);

			holder = new PickFriendsViewHolder();
			holder.avatar = (RoundedImageView) convertView
					.findViewById(R.id.friend_avatar_iv);
			holder.seleced_friend_iv = (ImageView) convertView
					.findViewById(R.id.selected_friend_iv);
			holder.name = (TextView) convertView
					.findViewById(R.id.friend_name_tv);
			holder.friend_position_tv = (TextView) convertView
					.findViewById(R.id.friend_position_tv);
			holder.director = (TextView) convertView.findViewById(R.id.director);

			convertView.setTag(holder);
		} else {
			holder = (PickFriendsViewHolder) convertView.getTag();
		}
		// All fields are read inside one try. If any required key such as orglevel is missing, the
		// bindings after it are skipped, and the recycled view keeps its earlier values for those
		// fields.
		try {
			String name = custlist.getJSONObject(position).getString(
					"nickName");
			// Levels 1, 2 and 3 map to the colors level1 to level3; any other value, such as 0 or
			// 5, uses level4.
			int orglevel = custlist.getJSONObject(position).getInt("orglevel");
			if(orglevel == 1){
				holder.director.setBackgroundColor(mContext.getResources().getColor(R.color.level1));
			}else if(orglevel == 2){
				holder.director.setBackgroundColor(mContext.getResources().getColor(R.color.level2));
			}else if(orglevel == 3){
				holder.director.setBackgroundColor(mContext.getResources().getColor(R.color.level3));
			}else{
				holder.director.setBackgroundColor(mContext.getResources().getColor(R.color.level4));
			}
			// Director takes precedence over administrator; a member with neither flag set to "1"
			// has the badge hidden.
			if (custlist.getJSONObject(position).getString("isChiefor")
					.equals("1")) {
				holder.director.setText(mContext.getResources().getText(
						R.string.director));
				holder.director.setVisibility(View.VISIBLE);
			} else if (custlist.getJSONObject(position).getString("isAdmin")
					.equals("1")) {
				holder.director.setText("管理员");
				holder.director.setVisibility(View.VISIBLE);
			} else
				holder.director.setVisibility(View.GONE);

			holder.name.setText(name);
			holder.friend_position_tv.setText(custlist.getJSONObject(position)
					.getString("postName"));
			holder.avatar
					.SetUrl(APIConfiguration.getAvatarUrlNormal(custlist
							.getJSONObject(position).getString("custId"), 1));
			// Selection is matched on ocId rather than custId. ArrayList.contains compares with
			// equals one entry at a time, so a list of n ids costs up to n comparisons per row.
			if(selectedOCIds.contains(custlist.getJSONObject(position).getString("ocId"))){
				holder.seleced_friend_iv
				.setImageResource(R.drawable.icon_checked);
			}else{
				holder.seleced_friend_iv
				.setImageResource(R.drawable.icon_uncheck);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class PickFriendsViewHolder {
		private RoundedImageView avatar;
		private ImageView seleced_friend_iv;
		private TextView name;
		private TextView friend_position_tv;
		private TextView director;
	}

}
