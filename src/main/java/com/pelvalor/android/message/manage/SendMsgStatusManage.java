/*
 * Applies a send result from the server to the local message table. The message is found by sender
 * id and the msg_no it was sent with, then marked "y" or "n" and given the server time.
 */
package com.pelvalor.android.message.manage;

import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.protocol.MsgBase;
import com.pelvalor.android.protocol.MsgTalkSendStatus;

/**
 * 发送结果：更新消息表中该条消息的发送状态（"y"已送达，"n"失败）和服务器时间
 */
public class SendMsgStatusManage {
	private TalkMsgManager talkMsgManager = new TalkMsgManager();

	public void operSendStatusMsg(MsgBase msg) {
		// The cast is unchecked: any MsgBase other than a MsgTalkSendStatus throws
		// ClassCastException.
		MsgTalkSendStatus status = (MsgTalkSendStatus) msg;
		// status_code 0 gives "y"; any other value, for example 3, gives "n".
		talkMsgManager.updateMsgSendStatus(String.valueOf(status.from_cust_id), String.valueOf(status.msg_no),
				status.status_code == 0 ? "y" : "n", status.msg_time);
	}
}
