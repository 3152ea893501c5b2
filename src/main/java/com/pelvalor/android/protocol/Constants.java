/*
 * Holds framing bytes, a protocol version and fixed message lengths for the binary chat messages.
 * The fields are public static but not final, so an assignment anywhere changes the value for
 * every reader.
 */
package com.pelvalor.android.protocol;

public class Constants {
	public static byte MSG_START_SIGN = 0x02;
	public static byte MSG_END_SIGN = 0x03;
	public static byte MSG_CHAT_TYPE = 1; // 单聊
	public static byte MSG_VERSION = 0x03;
	public static int MSG_RECV_STATUS_LEN = 37;
	public static int MSG_LOGIN_LEN = 62;
	public static int MSG_HEART_BEAT_LEN = 62;
	public static int MSG_TALK_SEND_LEN = 107;
	public static int MSG_EXPIRE_TIME = -1;
	public static byte LOGIN_TYPE = 1; // 登录消息体中authtoken的格式
	public static int MSG_TALK_SEND_READ_LEN = 59; // 聊天消息回执的长度
}
