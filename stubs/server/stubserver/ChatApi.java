// Stands in for the app's server: the chat calls over HTTPS (offline messages and their acknowledgement, withdrawing
// a message), the group notices sent over the socket, and the start of the socket side.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class ChatApi {

	private ChatApi() {
	}

	static void register(StubServer s) throws IOException {
		s.get("Chat/Chat/getUnreadMsgList", ChatApi::getUnreadMsgList);
		s.get("Chat/Chat/setUnreadMsgListACK", ChatApi::setUnreadMsgListACK);
		s.get("Chat/Chat/revokeMsg", ChatApi::revokeMsg);
		GroupData.sink = ChatApi::groupNotice;
		ChatSocket.start();
	}

	/** The messages kept for the caller while it was not connected, oldest first; they stay until acknowledged. */
	static Reply getUnreadMsgList(Request r) {
		JSONArray list = new JSONArray();
		list.addAll(r.store.chat.offline(r.me().custid));
		return Reply.ok("获取成功", list);
	}

	/** msgids: the msg_id values received, comma separated. */
	static Reply setUnreadMsgListACK(Request r) {
		List<String> ids = Arrays.asList(r.param("msgids").split(","));
		r.store.chat.ack(r.me().custid, ids);
		return Reply.ok("确认成功", null);
	}

	/**
	 * chatid (group) or custid (the other party) and msgno of one of the caller's messages: the receivers get the
	 * withdraw notice (type 39, with msgno, session_type, session_id).
	 */
	static Reply revokeMsg(Request r) {
		User me = r.me();
		ChatData.Sent sent = r.store.chat.sent.get(me.custid + ":" + r.param("msgno"));
		if (sent == null) {
			return Reply.fail(1201, "消息不存在");
		}
		JSONObject c = new JSONObject(true);
		c.put("type", 39);
		c.put("content", "");
		c.put("msgno", r.param("msgno"));
		c.put("from_cust_id", me.custid);
		c.put("from_cust_name", me.nickname());
		c.put("session_type", sent.chatType);
		c.put("session_id", sent.chatType == 2 ? sent.chatId : me.custid);
		Frames.Talk t = new Frames.Talk();
		t.chatType = sent.chatType;
		t.chatId = Long.parseLong(sent.chatId);
		t.from = Long.parseLong(me.custid);
		t.to = Long.parseLong(sent.to);
		t.time = System.currentTimeMillis() / 1000;
		t.content = c.toJSONString();
		int msgId = ChatData.newMsgId();
		if (sent.chatType == 2) {
			for (String m : r.store.groups.members(sent.chatId)) {
				if (!m.equals(me.custid)) {
					ChatSocket.deliver(r.store, m, msgId, msgId, t);
				}
			}
		} else {
			ChatSocket.deliver(r.store, sent.to, msgId, msgId, t);
		}
		r.store.chat.sent.remove(me.custid + ":" + r.param("msgno"));
		return Reply.ok("已撤回", null);
	}

	/** A group notice goes to each receiver as a group message of the group. */
	static void groupNotice(String chatid, String fromCustid, List<String> to, JSONObject content) {
		Store store = StubServer.store();
		Frames.Talk t = new Frames.Talk();
		t.chatType = 2;
		t.chatId = Long.parseLong(chatid);
		t.from = Long.parseLong(fromCustid);
		t.time = System.currentTimeMillis() / 1000;
		t.content = content.toJSONString();
		int msgId = ChatData.newMsgId();
		synchronized (store) {
			for (String id : to) {
				ChatSocket.deliver(store, id, msgId, msgId, t);
			}
		}
	}
}
