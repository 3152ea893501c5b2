/*
 * Read receipt with packet type 9. MessageUtils copies its chat type, both customer ids, chat id
 * and time into a QyxMsg that has no content.
 */
package com.pelvalor.android.protocol;

/**
 * 已读回执（类型9）：某会话的消息已读
 */
public class MsgUnRead extends MsgBase {
	private static final long serialVersionUID = 1L;

	public byte chat_type;
	public long from_cust_id;
	public long to_cust_id;
	public long chat_id;
	public long msg_time;

	public MsgUnRead() {
		this.msg_type = 9;
	}

	@Override
	public String toString() {
		// msg_time is not included in this text.
		return "MsgUnRead [chat_type=" + chat_type + ", from_cust_id=" + from_cust_id + ", to_cust_id=" + to_cust_id
				+ ", chat_id=" + chat_id + ", msg_no=" + msg_no + "]";
	}
}
