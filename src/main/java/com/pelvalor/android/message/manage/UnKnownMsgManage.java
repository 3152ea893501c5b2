/*
 * Writes each given message as one new SYSTEM_INFO row through the application's database helper.
 */
package com.pelvalor.android.message.manage;

import android.content.ContentValues;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.protocol.QyxMsg;

/**
 * 未知类型的消息存入系统消息表 SYSTEM_INFO
 */
public class UnKnownMsgManage {

	public void operUnknownMsgContentType(QyxMsg msg) {
		ContentValues cv = new ContentValues();
		// The column msg_type gets the content category, not the packet type held in msg.msg_type.
		cv.put("msg_type", msg.category);
		cv.put("msg_no", msg.msg_no);
		// msg_time is stored as text.
		cv.put("msg_time", String.valueOf(msg.msg_time));
		cv.put("content_json", msg.content_json);
		QuaviViaApplication.getInstance().getDbHelper().insert("SYSTEM_INFO", cv);
	}
}
