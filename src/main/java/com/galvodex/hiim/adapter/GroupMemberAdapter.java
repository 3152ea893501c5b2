/*
 * Binds group members to rows that show an avatar and a name, reusing row views through a
 * ViewHolder kept in each view's tag. The list is kept by reference, so the caller's later changes
 * appear once the adapter is notified, and a null list shows no rows.
 */
package com.galvodex.hiim.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.pelvalor.android.entity.GroupMemberEntity;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.util.ArrayList;

/**
 * 群成员列表: avatar and name (the remark name when one is set, else the nick name).
 */
public class GroupMemberAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<GroupMemberEntity> members;

	public GroupMemberAdapter(Activity activity, ArrayList<GroupMemberEntity> _members) {
		mInflater = LayoutInflater.from(activity);
		members = _members;
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public GroupMemberEntity getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_member_list_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (MaskImageView) convertView.findViewById(R.id.member_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.member_name);
			// The holder caches both child views so that recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupMemberEntity member = members.get(position);
		// The remark name is looked up by the member's cust_id as a string; a null or empty result
		// falls back to nick_name.
		String name = QYXApplication.config.getFriendsRemarkName(member.cust_id + "");
		holder.name.setText(TextUtils.isEmpty(name) ? member.nick_name : name);
		// Rebuilt from cust_id on every bind, so a recycled view shows the current member's
		// avatar.
		holder.avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(member.cust_id + "", 1));
		return convertView;
	}

	private class ViewHolder {
		private MaskImageView avatar;
		private TextView name;
	}
}
