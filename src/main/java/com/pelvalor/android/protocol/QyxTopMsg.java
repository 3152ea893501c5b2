/*
 * One conversation-list row: the latest message's number, type, summary and time, plus counters
 * and flags.
 */
package com.pelvalor.android.protocol;

import java.io.Serializable;

/**
 * 会话列表的一行（表 TOP_MSG）
 */
public class QyxTopMsg implements Serializable {
	/**
	 * Unlike QyxMsg, msg_no, msg_id, the names and the spare fields start as null rather than "",
	 * so code reading them must allow for null.
	 */
	public String msg_no;
	public String msg_id;
	public String msg_type = "";
	public int chat_type;
	public int cust_type;
	/** 最后一条消息的时间（秒），新建时为当前时间 */
	public long msg_time = System.currentTimeMillis() / 1000;
	public long from_cust_id;
	public long chat_id;
	public String from_cust_name;
	public String chat_name;
	public String content = "";
	public String content_json = "";
	public int category;
	public int msg_count;
	public int is_at;
	public int is_top;
	public int is_editor;
	public String spare_field;
	public String spare_field1;
	public String spare_field2;
	public String spare_field3;
	public String spare_field4;
}
