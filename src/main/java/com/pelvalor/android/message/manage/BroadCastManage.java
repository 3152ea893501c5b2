/*
 * Sends received messages to the UI as broadcasts from the application context. A message is sent
 * under the message-received action or the friend-request action, with the QyxMsg in the "message"
 * extra.
 */
package com.pelvalor.android.message.manage;

import android.content.Intent;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.activity.QuaviViaBroadCastAction;
import com.pelvalor.android.protocol.QyxMsg;

/**
 * 把收到的消息广播给界面
 */
public class BroadCastManage {

	/**
	 * 收到一条消息；isLast表示一批消息（如离线消息）中的最后一条
	 */
	public static void sendRecvMsgBroadcast(QyxMsg msg, boolean isLast) {
		Intent intent = new Intent(QuaviViaBroadCastAction.MSG_RECIVE_ACTION);
		intent.putExtra("message", msg);
		intent.putExtra("is_last", isLast);
		// The broadcast goes through the application instance, so it can be sent with no screen
		// open.
		QuaviViaApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * 好友请求；count为请求表保存的结果
	 */
	public static void sendFriendBroad(QyxMsg msg, int count) {
		Intent intent = new Intent(QuaviViaBroadCastAction.FRIENDS_REQUEST_ACTION);
		intent.putExtra("message", msg);
		// count is whatever the caller passes as the request-table save result; it is not checked
		// here.
		intent.putExtra("count", count);
		QuaviViaApplication.getInstance().sendBroadcast(intent);
	}
}
