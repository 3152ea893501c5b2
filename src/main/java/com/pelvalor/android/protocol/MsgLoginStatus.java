/*
 * Login reply: the constructor sets packet type 2, and status_code carries the result.
 */
package com.pelvalor.android.protocol;

/**
 * 登录结果（类型2），status_code为0表示成功
 */
public class MsgLoginStatus extends MsgBase {
	private static final long serialVersionUID = 1L;

	public int status_code;

	public MsgLoginStatus() {
		this.msg_type = 2;
	}
}
