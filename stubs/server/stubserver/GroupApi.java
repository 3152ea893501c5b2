// Stands in for the app's server: the group chat calls under Chat/Chat/ (create, add members, remove members, detail,
// members, join, new owner), answered as {status,msg,data}.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.GroupData.Group;

final class GroupApi {

	static final int NO_GROUP = 1201;
	static final int NOT_MEMBER = 1202;
	static final int FULL = 1203;
	static final int NOT_OWNER = 1204;

	private GroupApi() {
	}

	static void register(StubServer s) {
		s.get("Chat/Chat/createChat", GroupApi::createChat);
		s.get("Chat/Chat/addChatCusts", GroupApi::addChatCusts);
		s.get("Chat/Chat/delChatCusts", GroupApi::delChatCusts);
		s.get("Chat/Chat/getChatDetail", GroupApi::getChatDetail);
		s.get("Chat/Chat/getChatCusts", GroupApi::getChatCusts);
		s.get("Chat/Chat/joinChat", GroupApi::joinChat);
		s.get("Chat/Chat/setChatManager", GroupApi::setChatManager);
	}

	private static Group group(Request r) {
		Group g = r.store.groups.group(r.param("chatid"));
		if (g == null) {
			throw new Failure(NO_GROUP, "群聊不存在");
		}
		return g;
	}

	private static void member(Group g, User u) {
		if (!g.members.contains(u.custid)) {
			throw new Failure(NOT_MEMBER, "您不是该群成员");
		}
	}

	/** The custids of the comma list that are not yet in the group; an unknown custid fails the call. */
	private static List<String> newcomers(Request r, Group g) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : r.param("custids").split(",")) {
			id = id.trim();
			if (id.isEmpty()) {
				continue;
			}
			if (r.store.userByCustid(id) == null) {
				throw new Failure(Failure.BAD_PARAM, Failure.BAD_PARAM_MSG);
			}
			if (g == null || !g.members.contains(id)) {
				ids.add(id);
			}
		}
		return new ArrayList<String>(ids);
	}

	static Reply createChat(Request r) {
		User me = r.me();
		List<String> ids = newcomers(r, null);
		ids.remove(me.custid);
		if (ids.isEmpty()) {
			return Reply.fail(Failure.BAD_PARAM, Failure.BAD_PARAM_MSG);
		}
		String name = r.param("chatname").trim();
		Group g = r.store.groups.create(name.isEmpty() ? me.nickname() : name, me.custid);
		r.store.groups.join(r.store, g, me, ids);
		JSONObject data = new JSONObject(true);
		data.put("chatid", g.chatid);
		data.put("chatname", g.name);
		data.put("custnum", g.members.size());
		data.put("maxcustnum", GroupData.MAX_COUNT);
		data.put("orgId", 0);
		data.put("topOrgId", 0);
		return Reply.ok("创建群聊成功", data);
	}

	static Reply addChatCusts(Request r) {
		User me = r.me();
		Group g = group(r);
		member(g, me);
		List<String> ids = newcomers(r, g);
		if (ids.isEmpty()) {
			return Reply.fail(Failure.BAD_PARAM, "所选联系人已在群中");
		}
		r.store.groups.join(r.store, g, me, ids);
		return Reply.ok("添加成功", null);
	}

	/** The owner removes the members of the comma list custids (not himself). */
	static Reply delChatCusts(Request r) {
		User me = r.me();
		Group g = group(r);
		if (!me.custid.equals(g.creator)) {
			return Reply.fail(NOT_OWNER, "只有群主可以移除成员");
		}
		List<String> ids = new ArrayList<String>();
		for (String id : r.param("custids").split(",")) {
			id = id.trim();
			if (id.equals(me.custid) || !g.members.contains(id)) {
				return Reply.fail(NOT_MEMBER, "该用户不是群成员");
			}
			ids.add(id);
		}
		r.store.groups.remove(r.store, g, me, ids);
		return Reply.ok("移除成功", null);
	}

	static Reply getChatDetail(Request r) {
		User me = r.me();
		Group g = group(r);
		User owner = r.store.userByCustid(g.creator);
		JSONObject data = new JSONObject(true);
		data.put("chatid", g.chatid);
		data.put("chatname", g.name);
		data.put("introduce", g.introduce);
		data.put("custid", g.creator);
		data.put("nickname", owner.nickname());
		data.put("maxcustnum", GroupData.MAX_COUNT);
		data.put("custnum", g.members.size());
		data.put("_isadmin", me.custid.equals(g.creator) ? 1 : 0);
		data.put("_exist", g.members.contains(me.custid) ? 1 : 0);
		data.put("custList", members(r, g));
		return Reply.ok("获取成功", data);
	}

	static Reply getChatCusts(Request r) {
		r.me();
		return Reply.ok("获取成功", members(r, group(r)));
	}

	private static JSONArray members(Request r, Group g) {
		JSONArray arr = new JSONArray();
		for (String id : g.members) {
			arr.add(GroupData.memberJson(r.store, g, id));
		}
		return arr;
	}

	static Reply joinChat(Request r) {
		User me = r.me();
		Group g = group(r);
		if (!g.members.contains(me.custid)) {
			List<String> ids = new ArrayList<String>();
			ids.add(me.custid);
			r.store.groups.join(r.store, g, me, ids);
		}
		return Reply.ok("已加入群聊", null);
	}

	static Reply setChatManager(Request r) {
		User me = r.me();
		Group g = group(r);
		if (!me.custid.equals(g.creator)) {
			return Reply.fail(NOT_OWNER, "只有群主可以转让群");
		}
		String id = r.param("custid");
		if (id.equals(me.custid) || !g.members.contains(id)) {
			return Reply.fail(NOT_MEMBER, "该用户不是群成员");
		}
		g.creator = id;
		return Reply.ok("群主已转让", null);
	}
}
