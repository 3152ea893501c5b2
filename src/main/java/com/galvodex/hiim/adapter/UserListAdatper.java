/*
 * Shows a friend list in which each row has an avatar loaded from the friend's cust_id and a
 * display name. The list passed in is held directly, so after changing it the caller has to call
 * notifyDataSetChanged for the view to update.
 */
package com.galvodex.hiim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.galvodex.hiim.R;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.pelvalor.android.entity.FriendEntity;

import java.util.ArrayList;

/**
 * 好友列表（头像、备注名或昵称）
 */
public class UserListAdatper extends BaseAdapter {
	/**
	 * Taken from the constructor's context and used only to inflate recycled rows.
	 */
	private LayoutInflater mInflater;
	private ArrayList<FriendEntity> list;

	public UserListAdatper(Context context, ArrayList<FriendEntity> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_list_item_layout, parent, false);
		}
		// The name uses remarks_name unless it is null or empty, then falls back to nick_name. For
		// example, remarks_name "" with nick_name "abc" shows "abc".
		FriendEntity friend = list.get(position);
		((MaskImageView) convertView.findViewById(R.id.user_avatar))
				.SetUrl(APIConfiguration.getAvatarUrlNormal(friend.cust_id, 1));
		((TextView) convertView.findViewById(R.id.user_name))
				.setText(TextUtils.isEmpty(friend.remarks_name) ? friend.nick_name : friend.remarks_name);
		return convertView;
	}
}
