package com.galvodex.hiim.activity.group;

import android.content.Context;

import com.galvodex.hiim.adapter.PickFriendsAdapter;
import com.galvodex.hiim.entities.SelectedFriendEntity;

import java.util.ArrayList;

/**
 * The friend picker of group creation and adding members: PickFriendsAdapter under the name its
 * group screens use.
 */
public class ChooseGroupMemberAdapter extends PickFriendsAdapter {

	public ChooseGroupMemberAdapter(Context _mContext, ArrayList<SelectedFriendEntity> _list) {
		super(_mContext, _list);
	}
}
