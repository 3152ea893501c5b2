// Stands in for the app's server: the group chats, their members and owner, and the group notices "joined" and
// "removed" (push types 200, 201) that the socket side hands to the members.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupData {

	public static final int MAX_COUNT = 100;

	/** One group chat. */
	public static class Group {
		public final String chatid;
		public String name;
		public String introduce = "";
		/** The owner (群主). */
		public String creator;
		/** Member custids in joining order, the owner first. */
		public final Set<String> members = new LinkedHashSet<String>();

		Group(String chatid, String name, String creator) {
			this.chatid = chatid;
			this.name = name;
			this.creator = creator;
		}
	}

	/**
	 * Where group notices go: the socket side sets it and sends each one, as a group message (chat_type 2,
	 * chat_id chatid, from fromCustid) with this content JSON, to every custid in to.
	 */
	public interface NoticeSink {
		void notice(String chatid, String fromCustid, List<String> to, JSONObject content);
	}

	public static volatile NoticeSink sink;

	/** Kept across resets, like the custids. */
	private static long nextChatid = 50001;

	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();

	public Group group(String chatid) {
		return groups.get(chatid);
	}

	/**
	 * The member custids of a group (the owner first); empty when there is no such group. For the socket side's
	 * relay of group messages; call it holding the Store's lock, as the handlers do.
	 */
	public List<String> members(String chatid) {
		Group g = groups.get(chatid);
		return g == null ? new ArrayList<String>() : new ArrayList<String>(g.members);
	}

	public Group create(String name, String creator) {
		Group g = new Group(String.valueOf(nextChatid++), name, creator);
		groups.put(g.chatid, g);
		g.members.add(creator);
		return g;
	}

	/**
	 * Adds the custids to the group and tells every member (the newcomers too) with notice 200; fails when the
	 * group would pass MAX_COUNT.
	 */
	public void join(Store store, Group g, User by, List<String> ids) {
		if (g.members.size() + ids.size() > MAX_COUNT) {
			throw new Failure(GroupApi.FULL, "群成员已满");
		}
		g.members.addAll(ids);
		StringBuilder names = new StringBuilder();
		for (String id : ids) {
			names.append(names.length() == 0 ? "" : "、").append(store.userByCustid(id).nickname());
		}
		String text = ids.size() == 1 && ids.get(0).equals(by.custid) ? by.nickname() + "加入了群聊"
				: by.nickname() + "邀请" + names + "加入了群聊";
		notice(store, g, 200, by, text, ids);
	}

	/** Removes the custids from the group and tells them and the members left with notice 201. */
	public void remove(Store store, Group g, User by, List<String> ids) {
		g.members.removeAll(ids);
		StringBuilder names = new StringBuilder();
		for (String id : ids) {
			names.append(names.length() == 0 ? "" : "、").append(store.userByCustid(id).nickname());
		}
		List<String> to = new ArrayList<String>(g.members);
		to.addAll(ids);
		notice(store, g, 201, by, by.nickname() + "将" + names + "移出了群聊", ids, to);
	}

	/** {"chatid","custid","nickname","role"}: role "1" for the owner. */
	public static JSONObject memberJson(Store store, Group g, String custid) {
		JSONObject o = new JSONObject(true);
		o.put("chatid", g.chatid);
		o.put("custid", custid);
		User u = store.userByCustid(custid);
		o.put("nickname", u == null ? "" : u.nickname());
		o.put("role", custid.equals(g.creator) ? "1" : "0");
		return o;
	}

	/**
	 * Sends a notice of the given type to all members now in the group:
	 * {"type","content","from_cust_id","from_cust_name","name","max_count","count"[,"data": members]}.
	 */
	public void notice(Store store, Group g, int type, User from, String text, List<String> data) {
		notice(store, g, type, from, text, data, new ArrayList<String>(g.members));
	}

	private void notice(Store store, Group g, int type, User from, String text, List<String> data, List<String> to) {
		JSONObject c = new JSONObject(true);
		c.put("type", type);
		c.put("content", text);
		c.put("from_cust_id", from.custid);
		c.put("from_cust_name", from.nickname());
		c.put("name", g.name);
		c.put("max_count", MAX_COUNT);
		c.put("count", g.members.size());
		if (data != null) {
			JSONArray arr = new JSONArray();
			for (String id : data) {
				arr.add(memberJson(store, g, id));
			}
			c.put("data", arr);
		}
		NoticeSink s = sink;
		if (s != null) {
			s.notice(g.chatid, from.custid, to, c);
		}
	}
}
