package com.galvodex.hiim.callback;

public interface IRemoveGroupMemberListener {
	/**
	 * status carries the int result of removing group members.
	 */
	public void onRemoveGroupMemberResult(int status);
}
