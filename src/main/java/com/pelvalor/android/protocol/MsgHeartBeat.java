/*
 * Heartbeat body: carries the same login type, auth text and customer id as a login, with packet
 * type 6.
 */
package com.pelvalor.android.protocol;

/**
 * 心跳（类型6），服务器原样应答
 */
public class MsgHeartBeat extends MsgBase {
	private static final long serialVersionUID = 1L;

	public byte login_type = Constants.LOGIN_TYPE;
	public String login_auth = "";
	public long cust_id;

	public MsgHeartBeat() {
		this.msg_type = 6;
	}
}
