// Stands in for the app's server: the chat state, i.e. the messages waiting for users who are not connected (in the
// record form the app's JsonToQyxMsg.serializeOffLineMsg reads) and the messages sent (for withdrawing).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatData {

	/** One relayed message. */
	public static class Sent {
		public final int chatType;
		public final String from;
		public final String to;
		public final String chatId;

		Sent(int chatType, String from, String to, String chatId) {
			this.chatType = chatType;
			this.from = from;
			this.to = to;
			this.chatId = chatId;
		}
	}

	/** Kept across resets, like the custids. */
	private static int nextMsgId = 1;

	/** Offline records by receiver custid, oldest first. */
	public final Map<String, List<JSONObject>> offline = new HashMap<String, List<JSONObject>>();
	/** Relayed messages by "fromCustid:msgNo". */
	public final Map<String, Sent> sent = new HashMap<String, Sent>();

	public static synchronized int newMsgId() {
		return nextMsgId++;
	}

	/** The offline record of a chat: every value as text, at_cust_id as "12,34". */
	public static JSONObject record(int msgNo, int msgId, Frames.Talk t) {
		JSONObject o = new JSONObject(true);
		o.put("msg_type", "5");
		o.put("chat_type", String.valueOf(t.chatType));
		o.put("from_cust_id", String.valueOf(t.from));
		o.put("to_cust_id", String.valueOf(t.to));
		o.put("chat_id", String.valueOf(t.chatId));
		o.put("msg_time", String.valueOf(t.time));
		o.put("content", t.content);
		StringBuilder at = new StringBuilder();
		for (Long id : t.at) {
			at.append(at.length() == 0 ? "" : ",").append(id);
		}
		o.put("at_cust_id", at.toString());
		o.put("msg_id", String.valueOf(msgId));
		o.put("msg_no", String.valueOf(msgNo));
		return o;
	}

	public void keep(String custid, JSONObject record) {
		List<JSONObject> list = offline.get(custid);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			offline.put(custid, list);
		}
		list.add(record);
	}

	public List<JSONObject> offline(String custid) {
		List<JSONObject> list = offline.get(custid);
		return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
	}

	/** Drops the acknowledged records; returns how many were dropped. */
	public int ack(String custid, Collection<String> msgIds) {
		List<JSONObject> list = offline.get(custid);
		if (list == null) {
			return 0;
		}
		int before = list.size();
		list.removeIf(o -> msgIds.contains(o.getString("msg_id")));
		return before - list.size();
	}
}
