/*
 * Keeps the customer id and token of the push connection in one process-wide instance, created
 * lazily under the class lock. Both values start as "".
 */
package com.pelvalor.android.message;

/**
 * push服务中当前连接所用的用户id和令牌
 */
public class PushServiceShareData {
	private static PushServiceShareData instance;
	private String custId = "";
	private String token = "";

	/**
	 * The method is synchronized so two threads cannot each create an instance.
	 */
	public static synchronized PushServiceShareData getInstance() {
		if (instance == null) {
			instance = new PushServiceShareData();
		}
		return instance;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
