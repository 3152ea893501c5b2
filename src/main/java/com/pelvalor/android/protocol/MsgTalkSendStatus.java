/*
 * Server reply to a sent chat message, with type 4. SendMsgStatusManage reads it to update that
 * message.
 */
package com.pelvalor.android.protocol;

/**
 * 发送结果（类型4）：msg_no为发送时的序号，status_code为0表示服务器已收到
 */
public class MsgTalkSendStatus extends MsgBase {
	private static final long serialVersionUID = 1L;

	public byte status_code;
	public long from_cust_id;
	/** 服务器收到的时间（秒） */
	public long msg_time;

	public MsgTalkSendStatus() {
		this.msg_type = 4;
	}
}
