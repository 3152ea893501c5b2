package com.galvodex.hiim.entities;

import com.pelvalor.android.entity.FriendEntity;

/**
 * 选择列表中的一个好友及其选中状态: 1 未选中, 2 已选中, 3 (or any other) 灰色不可选
 */
public class SelectedFriendEntity {
	public FriendEntity friend;
	public int selectedStatus = 1;

	public SelectedFriendEntity(FriendEntity friend) {
		this.friend = friend;
	}
}
