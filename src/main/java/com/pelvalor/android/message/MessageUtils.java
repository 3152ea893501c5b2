/*
 * Builds a QyxMsg from a received packet and holds the message rules that a subclass can override.
 * MsgBaseToQyxMsg copies the header numbers as text for every packet. For read receipts it adds
 * the chat fields and stops. For chat packets it parses the content JSON, marks whether the
 * current user was @-ed, and passes the object through JsonToQyxMsg. Categories above 10000 then
 * go through receiveMsgContentJson. The other hooks here return false or their input unchanged,
 * and GetMsgContentTypeName picks the conversation-list summary from the category.
 */
package com.pelvalor.android.message;

import android.text.TextUtils;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.entity.FriendEntity;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.MsgBase;
import com.pelvalor.android.protocol.MsgTalkSend;
import com.pelvalor.android.protocol.MsgUnRead;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.serializations.FriendSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息转换和应用可定制的规则：报文到消息、未知类型的保存方式、会话列表中的消息摘要
 */
public class MessageUtils {

	/**
	 * 收到的报文（5聊天、7下线通知、9已读）转为消息；包体的content为消息的json
	 */
	public QyxMsg MsgBaseToQyxMsg(MsgBase msgBase) {
		QyxMsg msg = new QyxMsg();
		msg.msg_no = String.valueOf(msgBase.msg_no);
		msg.msg_id = String.valueOf(msgBase.msg_id);
		msg.msg_type = String.valueOf(msgBase.msg_type);
		// Read receipts return early with no content, and send_status is left as "": a MsgUnRead
		// has no body field to copy.
		if (msgBase instanceof MsgUnRead) {
			MsgUnRead unRead = (MsgUnRead) msgBase;
			msg.chat_type = unRead.chat_type;
			msg.from_cust_id = unRead.from_cust_id;
			msg.to_cust_id = unRead.to_cust_id;
			msg.chat_id = unRead.chat_id;
			msg.msg_time = unRead.msg_time;
			return msg;
		}
		// Any other packet, such as a heartbeat or a login status, yields only the three header
		// fields; all else keeps its default of "" or 0.
		if (!(msgBase instanceof MsgTalkSend)) {
			return msg;
		}
		MsgTalkSend talk = (MsgTalkSend) msgBase;
		msg.chat_type = talk.chat_type;
		msg.msg_time = talk.msg_time;
		msg.msg_expire_time = String.valueOf(talk.msg_expire_time);
		msg.chat_id = talk.chat_id;
		msg.from_cust_id = talk.from_cust_id;
		msg.to_cust_id = talk.to_cust_id;
		// A received chat message gets "y", the same value SendMsgStatusManage writes for a
		// delivered send.
		msg.send_status = "y";
		// The raw text is stored first, so content_json still holds the server text if parsing
		// fails below.
		msg.content_json = talk.content;
		try {
			JSONObject js = new JSONObject(talk.content);
			// is_at goes into the JSON before it is serialised again, so the stored content_json
			// carries it as 1 or 0.
			js.put("is_at", isAt(talk.at_content) ? 1 : 0);
			msg.content_json = js.toString();
			msg.content = js.optString("content");
			msg.category = js.optInt("type");
			// Both steps get the same js, which includes is_at. Each returned object replaces msg,
			// so the second step works on what the first returned.
			msg = JsonToQyxMsg.contentJson2Msg(msg, js);
			msg = JsonToQyxMsg.json2QyxMsg(msg, js);
			// category comes from "type" and is 0 when that key is missing, so only explicit types
			// above 10000 reach the hook.
			if (msg.category > 10000) {
				msg = receiveMsgContentJson(js, msg);
			}
		} catch (JSONException e) {
			// When talk.content is not a JSON object, content and content_json both hold the raw
			// text and category stays 0.
			msg.content = talk.content;
		}
		return msg;
	}

	/**
	 * at_content is a comma-separated list of customer ids, each compared exactly to the current
	 * id. For example, "101,205" with id "205" gives true, but "101, 205" does not match because
	 * of the space. Null or empty input gives false.
	 */
	private boolean isAt(String at_content) {
		if (TextUtils.isEmpty(at_content)) {
			return false;
		}
		for (String id : at_content.split(",")) {
			if (id.equals(QuaviViaApplication.getCustId())) {
				return true;
			}
		}
		return false;
	}

	/** 未知类型是否存入系统消息表 */
	public boolean isSaveToSystemInfo(Integer type) {
		return false;
	}

	/** 未知类型是否按聊天消息保存 */
	public boolean isSaveToTalkMsgInfo(Integer type) {
		return false;
	}

	/** 未知类型（大于10000）的内容解析，默认不改动 */
	public QyxMsg receiveMsgContentJson(JSONObject json, QyxMsg msg) {
		return msg;
	}

	/** 通过好友验证时服务器带来的好友资料 */
	public FriendEntity getSerialFriendInfo(JSONObject json) {
		return FriendSerializer.DeserializeFriend(json);
	}

	/**
	 * 会话列表中显示的摘要：文字和系统消息显示内容，其他类型显示类型名
	 */
	public String GetMsgContentTypeName(QyxMsg msg) {
		int res;
		// Each listed category maps to a string resource. Every other category, text and system
		// messages included, returns msg.content unchanged.
		switch (msg.category) {
		case MsgContentType.PIC:
			res = com.example.xsocket.R.string.last_image_message;
			break;
		case MsgContentType.GIF:
			res = com.example.xsocket.R.string.last_gif_message;
			break;
		case MsgContentType.AUDIO:
			res = com.example.xsocket.R.string.last_record_message;
			break;
		case MsgContentType.VIDEO:
			res = com.example.xsocket.R.string.last_audio_message;
			break;
		case MsgContentType.FILE:
			res = com.example.xsocket.R.string.last_file_message;
			break;
		case MsgContentType.GIF_EXP:
			res = com.example.xsocket.R.string.last_gif_exp_message;
			break;
		case MsgContentType.LOCATION:
			res = com.example.xsocket.R.string.last_location_message;
			break;
		case MsgContentType.BUSINESS_CRAD:
			res = com.example.xsocket.R.string.last_crad;
			break;
		case MsgContentType.RED:
			res = com.example.xsocket.R.string.last_red;
			break;
		// All four video-call categories share one summary text.
		case MsgContentType.REQUEST_VIDEO_CHAT:
		case MsgContentType.REFUSE_VIDEO_CHAT:
		case MsgContentType.BUSY_VIDEO_CHAT:
		case MsgContentType.CANCEL_CALL_VIDEO_CHAT:
			res = com.example.xsocket.R.string.last_video_chat;
			break;
		default:
			return msg.content;
		}
		// The text is read through the application context, so no activity is needed.
		return QuaviViaApplication.getInstance().getString(res);
	}
}
