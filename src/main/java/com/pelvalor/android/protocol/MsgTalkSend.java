/*
 * Carries the fields of a chat send message, whose type 0x03 is set in the constructor, on top of
 * the header fields inherited from MsgBase. The login type and expiry default to the protocol
 * Constants values, and toString lists this class's fields followed by the inherited header
 * fields.
 */
package com.pelvalor.android.protocol;

import com.pelvalor.android.utilities.DateUtils;

public class MsgTalkSend extends MsgBase {
	private static final long serialVersionUID = 1L;

	public byte chat_type;

	public byte login_type = Constants.LOGIN_TYPE;

	public String login_auth = "";
	public int msg_expire_time = Constants.MSG_EXPIRE_TIME;

	/**
	 * Taken when the object is constructed, so a message built early and sent later still carries
	 * its build time.
	 */
	public long msg_time = DateUtils.getCurrentSeconds();
	public long chat_id;
	public long from_cust_id;
	public long to_cust_id;
	/**
	 * Nothing in this class derives this from content, so it stays 0 unless a caller assigns it.
	 */
	public int content_len;
	public long ent_id;
	// 字符串协议内容
	// 不定长度
	public String content = "";// 消息体
	public int at_length = 0;// @的人数
	public String at_content = "";// @的人

	public MsgTalkSend() {
		this.msg_type = 0x03;
	}

	@Override
	public String toString() {
		return "MsgTalkSend [chat_type=" + chat_type + ", login_type="
				+ login_type + ", login_auth=" + login_auth
				+ ", msg_expire_time=" + msg_expire_time + ", msg_time="
				+ msg_time + ", chat_id=" + chat_id + ", from_cust_id="
				+ from_cust_id + ", to_cust_id=" + to_cust_id
				+ ", content_len=" + content_len + ", content=" + content
				+ ", at_length=" + at_length + ", at_content=" + at_content
				+ ", start=" + start + ", len=" + len + ", msg_no=" + msg_no
				+ ", msg_type=" + msg_type + ", msg_id=" + msg_id
				+ ", check_code=" + check_code + ", end=" + end + "]";
	}

}
