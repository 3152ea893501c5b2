/*
 * Receipt for a received message, with packet type 8 set by the constructor. The chat type and
 * both customer ids identify the message's chat.
 */
package com.pelvalor.android.protocol;

/**
 * 收到消息的回执（类型8），msg_id为收到的消息id
 */
public class MsgRecvStatus extends MsgBase {
	private static final long serialVersionUID = 1L;

	public byte chat_type;
	public long from_cust_id;
	public long to_cust_id;
	public int recv_status;

	public MsgRecvStatus() {
		this.msg_type = 8;
	}

	@Override
	public String toString() {
		// recv_status is not included in this text.
		return "MsgRecvStatus [chat_type=" + chat_type + ", from_cust_id=" + from_cust_id + ", to_cust_id="
				+ to_cust_id + ", msg_no=" + msg_no + ", msg_id=" + msg_id + "]";
	}
}
