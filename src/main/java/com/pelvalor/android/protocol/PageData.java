/*
 * Holds one page of chat rows for display. setList stores the given list itself, and the count of
 * time rows is set separately.
 */
package com.pelvalor.android.protocol;

import java.util.ArrayList;

/**
 * 一页聊天记录，time_msg_count为其中时间条的个数
 */
public class PageData {
	public int time_msg_count;
	private ArrayList<QyxMsgView> list = new ArrayList<QyxMsgView>();

	public void setList(ArrayList<QyxMsgView> list) {
		this.list = list;
	}

	public ArrayList<QyxMsgView> getList() {
		return list;
	}
}
