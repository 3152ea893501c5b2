package com.galvodex.hiim.callback;

public interface IRemoveGroupMemberListener {
	/**
	 * deletemembers carries the int result of removing group members.
	 */
	public void onRemoveGroupMemberResult(int deletemembers);
}
