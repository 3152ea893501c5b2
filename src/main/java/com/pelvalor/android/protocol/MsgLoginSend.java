/*
 * Login packet whose constructor sets type 1. The caller fills cust_id and login_auth; login_type
 * defaults to Constants.LOGIN_TYPE.
 */
package com.pelvalor.android.protocol;

/**
 * 登录消息（类型1）
 */
public class MsgLoginSend extends MsgBase {
	private static final long serialVersionUID = 1L;

	public byte login_type = Constants.LOGIN_TYPE;
	public String login_auth = "";
	public long cust_id;

	public MsgLoginSend() {
		this.msg_type = 1;
	}

	@Override
	public String toString() {
		// login_auth is left out of this text.
		return "MsgLoginSend [login_type=" + login_type + ", cust_id=" + cust_id + ", msg_no=" + msg_no
				+ ", msg_type=" + msg_type + "]";
	}
}
