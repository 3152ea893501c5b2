/*
 * Callback delivering a list of group member entities to the caller.
 */
package com.galvodex.hiim.callback;

import com.pelvalor.android.entity.GroupMemberEntity;

import java.util.ArrayList;

public interface IGetGroupMembersListener {
	public void getGroupMembers(ArrayList<GroupMemberEntity> arrayList);
}
