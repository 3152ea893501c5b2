package com.pelvalor.android.callback.socket;

import com.pelvalor.android.protocol.MsgTalkSendStatus;
import com.pelvalor.android.protocol.QyxMsg;

/**
 * 长连接收到的各类消息的回调（由push服务实现）
 */
public interface IReceivedMsgListener {
	/** 心跳应答 */
	void HeartBaetMsg();

	/** 登录结果，0为成功 */
	void LoginStatusMsg(int status_code);

	/** 账号在别处登录，本连接被踢下线 */
	void KickMsg(QyxMsg msg);

	/** 发送的消息服务器已收到（或失败） */
	void SendStatusMsg(MsgTalkSendStatus msg);

	/** 收到消息（已保存） */
	void RecvMsg(QyxMsg msg, boolean isOnline, boolean isNewGroup);
}
