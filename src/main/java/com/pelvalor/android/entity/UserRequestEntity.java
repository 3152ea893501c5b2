/*
 * Holds one friend request's notice and sender details; the text fields default to empty strings
 * rather than null.
 */
package com.pelvalor.android.entity;

/**
 * 好友请求（表 FRIENDS_REQUEST）
 */
public class UserRequestEntity {
	public int _id;
	public long notice_id;
	public long from_cust_id;
	public String from_cust_name = "";
	public String content = "";
	public String request_type = "";
	public String request_time = "";
	public String request_status = "";
}
