/*
 * Decides how one incoming chat message is handled. Ordinary messages are written through
 * TalkMsgManager and then recorded in the conversation list through TopMsgDBManagement. Withdraw,
 * organisation and dynamic notices skip both stores. Every message, stored or not, is then
 * broadcast to the interface with its last-in-batch flag.
 */
package com.pelvalor.android.message;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.database.TopMsgDBManagement;
import com.pelvalor.android.message.manage.BroadCastManage;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.QyxMsg;

/**
 * 聊天消息：存入消息表和会话列表，然后广播给界面。撤回、组织和动态的通知不存为聊天，只广播。
 */
public class ChatMsgManage {
	private TalkMsgManager talkMsgManager = new TalkMsgManager();
	private TopMsgDBManagement topMsgDBManagement;

	public ChatMsgManage(MessageUtils messageUtils) {
		topMsgDBManagement = new TopMsgDBManagement(messageUtils);
	}

	public void operChatMsg(QyxMsg message, boolean is_online_msg, boolean is_last_msg) {
		int category = message.category;
		// The organisation notices are a closed range of category codes, so adding a code between
		// ADD_ORG_EMPLOYEE and UPDATE_ORGE_INFO makes it a notice automatically.
		boolean notice = category == MsgContentType.WITHDRAW_MSG
				|| (category >= MsgContentType.ADD_ORG_EMPLOYEE && category <= MsgContentType.UPDATE_ORGE_INFO)
				|| category == MsgContentType.DYNAMIC_NEW_DYNAMIC_PUBLISH || category == MsgContentType.DYNAMIC_NEW_REPLY;
		if (!notice) {
			// 同一msg_no已存过（重复收到）时不再计入会话列表
			long res = talkMsgManager.insertMsg(message);
			// A non-positive result means nothing new was stored, so the conversation list is not
			// touched.
			if (res > 0) {
				// Messages whose msg_type is "9" keep their own _id instead of the new row id.
				if (!"9".equals(message.msg_type)) {
					// 界面删除消息时按 _id 删除
					message._id = (int) res;
				}
				// A message sent by the current user is recorded as already read.
				boolean is_read = String.valueOf(message.from_cust_id).equals(QuaviViaApplication.getCustId());
				topMsgDBManagement.saveOrupdateTopMsg(message, is_read);
			}
		}
		// Runs for notices and stored messages alike, and also when the insert stored nothing.
		BroadCastManage.sendRecvMsgBroadcast(message, is_last_msg);
	}
}
