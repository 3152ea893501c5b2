/*
 * Callback receiving the id of a part-time entry to delete.
 */
package com.galvodex.hiim.callback;

/**
 * 删除兼职回调
 */
public interface DeletePartTimeCallBack{
	void deletePartTime(String partTimeId);
}
