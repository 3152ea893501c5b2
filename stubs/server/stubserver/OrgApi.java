// Stands in for the app's server: the organization calls under hiplus-api/ (answered as
// {respCode,result,respMsg,data}) and the organization avatar upload Organization/Organization/setOrgAvatar.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.OrgState.Member;
import stubserver.OrgState.Org;
import stubserver.OrgState.Post;

final class OrgApi {

	static final int NOT_FOUND = 1002;
	static final int NOT_MEMBER = 1003;
	static final int EMPTY = 1004;
	static final int NO_RIGHT = 1005;
	static final int BAD_VALUE = 1006;
	/** Push notices (MsgContentType): a member left or was removed, a company was dissolved. */
	static final int DELETE_ORG_EMPLOYEE = 301;
	static final int DELETE_ORG = 302;

	/** Industry groups are pids 1..5, in the order of the app's R.array.Industries. */
	static final String[][] INDUSTRIES = {
			{ "1", "101", "软件开发" }, { "1", "102", "互联网" }, { "1", "103", "通信" },
			{ "2", "201", "机械制造" }, { "2", "202", "电子电器" }, { "2", "203", "服装纺织" },
			{ "3", "301", "银行" }, { "3", "302", "保险" }, { "3", "303", "证券投资" },
			{ "4", "401", "学校" }, { "4", "402", "培训机构" },
			{ "5", "501", "餐饮" }, { "5", "502", "零售" }, { "5", "503", "物流" } };
	static final String[][] TYPES = { { "1", "企业" }, { "2", "政府机关" }, { "3", "事业单位" }, { "4", "社会团体" },
			{ "5", "其他" } };
	static final String[][] SCALES = { { "1", "1-20人" }, { "2", "21-50人" }, { "3", "51-200人" },
			{ "4", "201-1000人" }, { "5", "1000人以上" } };

	private OrgApi() {
	}

	private interface Call {
		Reply handle(Request r, User me, OrgState s);
	}

	static void register(StubServer s) {
		api(s, "org/ownOrg", OrgApi::ownOrg);
		api(s, "org/change", OrgApi::change);
		api(s, "org/delete", OrgApi::delete);
		api(s, "org/leave", OrgApi::leave);
		api(s, "org/queryEnum", OrgApi::queryEnum);
		api(s, "org/add", OrgApi::add);
		api(s, "org/querySumInfo", OrgApi::querySumInfo);
		api(s, "org/unsetChief", OrgApi::unsetChief);
		api(s, "org/addSub", OrgApi::addSub);
		api(s, "org/update", OrgApi::update);
		api(s, "org/dimission", OrgApi::dimission);
		api(s, "orgCust/sameOrgCust", OrgApi::sameOrgCust);
		api(s, "orgCust/add", OrgApi::addCust);
		api(s, "orgCust/query", OrgApi::queryCust);
		api(s, "orgCust/querySingle", OrgApi::querySingle);
		api(s, "orgCust/updateCust", OrgApi::updateCust);
		api(s, "orgCust/addPartTimeJob", OrgApi::addPartTime);
		api(s, "orgCust/update", OrgApi::updatePost);
		api(s, "orgCust/deletePartTimeJob", OrgApi::deletePartTime);
		api(s, "orgCust/addAdminOrChief", OrgApi::addAdminOrChief);
		api(s, "orgCust/deleteAdmin", OrgApi::deleteAdmin);
		api(s, "orgCust/mode", OrgApi::mode);
		api(s, "orgCust/transfer", OrgApi::transfer);
		api(s, "orgCust/activationCount", OrgApi::activationCount);
		api(s, "orgCust/sendActivation", OrgApi::sendActivation);
		s.post("Organization/Organization/setOrgAvatar", OrgApi::setOrgAvatar);
	}

	/** A hiplus-api POST: the caller from token and custId, refusals as respCode envelopes. */
	private static void api(StubServer server, String path, Call call) {
		server.post("hiplus-api/" + path, r -> {
			try {
				User u = r.store.userByCustid(r.param("custId"));
				if (u == null || u.token == null || !u.token.equals(r.param("token"))) {
					throw new Failure(Failure.EXPIRED, Failure.EXPIRED_MSG);
				}
				OrgState s = r.store.org;
				// members added by mobile get their account once the mobile registers
				for (Member m : s.members.values()) {
					User owner = r.store.userByMobile(m.mobile);
					if ("0".equals(m.custId) && owner != null) {
						m.custId = owner.custid;
					}
				}
				return call.handle(r, u, s);
			} catch (Failure f) {
				return envelope(f.status, false, f.getMessage(), null);
			}
		});
	}

	static Reply envelope(int code, boolean result, String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("respCode", code);
		o.put("result", result);
		o.put("respMsg", msg);
		if (data != null) {
			o.put("data", data);
		}
		return Reply.bytes(Reply.JSON_TYPE, JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
	}

	static Reply ok(String msg, Object data) {
		return envelope(0, true, msg, data);
	}

	private static Failure fail(int code, String msg) {
		return new Failure(code, msg);
	}

	private static Org org(OrgState s, String id) {
		Org o = s.org(id);
		if (o == null) {
			throw fail(NOT_FOUND, "组织不存在");
		}
		return o;
	}

	private static Member member(OrgState s, String ocId) {
		Member m = s.member(ocId);
		if (m == null) {
			throw fail(NOT_FOUND, "成员不存在");
		}
		return m;
	}

	/** The caller's membership in the company of o. */
	private static Member mine(OrgState s, User me, Org o) {
		Member m = s.memberOf(o.topId, me.custid);
		if (m == null) {
			throw fail(NOT_MEMBER, "您不是该组织的成员");
		}
		return m;
	}

	private static Member manager(OrgState s, User me, Org o) {
		Member m = mine(s, me, o);
		if (!s.canManage(m, o)) {
			throw fail(NO_RIGHT, "没有操作权限");
		}
		return m;
	}

	private static String required(Request r, String name, String msg) {
		String v = r.param(name).trim();
		if (v.isEmpty()) {
			throw fail(EMPTY, msg);
		}
		return v;
	}

	private static List<String> ids(String csv) {
		List<String> list = new ArrayList<String>();
		for (String id : csv.split(",")) {
			if (!id.trim().isEmpty()) {
				list.add(id.trim());
			}
		}
		return list;
	}

	private static void select(User u, Org top) {
		u.selectedOrgId = top == null ? "0" : top.id;
		u.selectedOrgName = top == null ? "" : top.name;
	}

	/** Users whose selected company is gone from them get no selection. */
	private static void unselect(Store store, String custId, String topId) {
		User u = store.userByCustid(custId);
		if (u != null && u.selectedOrgId.equals(topId)) {
			select(u, null);
		}
	}

	/**
	 * A notice over the push connection (kept offline when the user is not connected): a chat whose content is
	 * {"type":type,"topOrgId","custId"}, as PushMsgReceiverHandle reads it.
	 */
	private static void notice(Store store, User from, String to, int type, String topId, String custId) {
		if ("0".equals(to) || store.userByCustid(to) == null) {
			return;
		}
		JSONObject content = new JSONObject(true);
		content.put("type", type);
		content.put("topOrgId", topId);
		content.put("custId", custId);
		Frames.Talk talk = new Frames.Talk();
		talk.chatType = 1;
		talk.from = Long.parseLong(from.custid);
		talk.to = Long.parseLong(to);
		talk.time = System.currentTimeMillis() / 1000;
		talk.content = content.toJSONString();
		int msgId = ChatData.newMsgId();
		ChatSocket.deliver(store, to, msgId, msgId, talk);
	}

	private static String pinyin(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] p = PinyinHelper.toHanyuPinyinStringArray(c);
			if (p != null && p.length > 0) {
				sb.append(p[0].replaceAll("[0-9]", ""));
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	private static String avatar(Store store, String orgId) {
		return store.avatars.containsKey(Store.avatarKey("3", orgId))
				? "Communal/Communal/avatar?type=3&id=" + orgId : "";
	}

	private static String nickname(Store store, User u) {
		return u.nickname();
	}

	// ---- companies ----

	static Reply ownOrg(Request r, User me, OrgState s) {
		JSONArray list = new JSONArray();
		for (Org o : s.orgs.values()) {
			if (!o.isTop() || s.memberOf(o.id, me.custid) == null) {
				continue;
			}
			Member m = s.memberOf(o.id, me.custid);
			User owner = r.store.userByCustid(o.superAdminId);
			JSONObject j = new JSONObject(true);
			j.put("custNum", String.valueOf(s.staff(o).size()));
			j.put("industry", o.industry);
			j.put("introduce", o.introduce);
			j.put("orgId", o.id);
			j.put("orgName", o.name);
			j.put("scale", o.scale);
			j.put("type", o.type);
			j.put("isAdmin", s.isAdmin(m) ? "1" : "0");
			j.put("avatar", avatar(r.store, o.id));
			j.put("orgPinYin", pinyin(o.name));
			j.put("superAdminId", o.superAdminId);
			j.put("adminName", owner == null ? "" : owner.nickname());
			list.add(j);
		}
		if (s.org(me.selectedOrgId) == null || s.memberOf(me.selectedOrgId, me.custid) == null) {
			select(me, null);
		}
		if (list.isEmpty()) {
			return envelope(0, false, "您还没有加入任何团队", null);
		}
		JSONObject data = new JSONObject(true);
		data.put("selectedOrgId", me.selectedOrgId);
		data.put("selectedOrgName", me.selectedOrgName);
		data.put("orgList", list);
		return ok("获取成功", data);
	}

	static Reply change(Request r, User me, OrgState s) {
		Org o = org(s, r.param("orgId"));
		mine(s, me, o);
		select(me, s.org(o.topId));
		return ok("切换成功", null);
	}

	static Reply delete(Request r, User me, OrgState s) {
		Org o = org(s, r.param("delTopOrgId"));
		if (!o.isTop() || !o.superAdminId.equals(me.custid)) {
			throw fail(NO_RIGHT, "只有超级管理员可以解散团队");
		}
		for (Member m : s.membersOf(o.id)) {
			unselect(r.store, m.custId, o.id);
			if (!m.custId.equals(me.custid)) {
				notice(r.store, me, m.custId, DELETE_ORG, o.id, m.custId);
			}
		}
		s.removeCompany(o.id);
		return ok("团队已解散", null);
	}

	static Reply leave(Request r, User me, OrgState s) {
		Org o = org(s, r.param("leaveTopOrgId"));
		Member m = mine(s, me, o);
		if (o.superAdminId.equals(me.custid)) {
			throw fail(NO_RIGHT, "超级管理员不能退出团队，请先移交或解散团队");
		}
		s.removeMember(m);
		unselect(r.store, me.custid, o.topId);
		for (Member x : s.membersOf(o.topId)) {
			notice(r.store, me, x.custId, DELETE_ORG_EMPLOYEE, o.topId, me.custid);
		}
		return ok("已退出团队", null);
	}

	private static JSONArray enums(String[][] rows, boolean withPid) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < rows.length; i++) {
			JSONObject j = new JSONObject(true);
			j.put("displayValue", rows[i][withPid ? 2 : 1]);
			j.put("pid", withPid ? Integer.parseInt(rows[i][0]) : 0);
			j.put("realValue", rows[i][withPid ? 1 : 0]);
			j.put("sort", i + 1);
			a.add(j);
		}
		return a;
	}

	static Reply queryEnum(Request r, User me, OrgState s) {
		String classify = r.param("classify");
		JSONObject data = new JSONObject(true);
		data.put("industrylist", classify.isEmpty() || classify.equals("2") ? enums(INDUSTRIES, true) : new JSONArray());
		data.put("typelist", classify.isEmpty() || classify.equals("1") ? enums(TYPES, false) : new JSONArray());
		data.put("scalelist", classify.isEmpty() || classify.equals("3") ? enums(SCALES, false) : new JSONArray());
		return ok("获取成功", data);
	}

	private static void known(String value, String[][] rows, int col, String msg) {
		if (value.isEmpty()) {
			return;
		}
		for (String[] row : rows) {
			if (row[col].equals(value)) {
				return;
			}
		}
		throw fail(BAD_VALUE, msg);
	}

	static Reply add(Request r, User me, OrgState s) {
		String name = required(r, "orgName", "组织名称不能为空");
		if (!"0".equals(r.param("pid"))) {
			throw fail(BAD_VALUE, "参数错误");
		}
		known(r.param("type"), TYPES, 0, "组织类型不存在");
		known(r.param("industry"), INDUSTRIES, 1, "行业不存在");
		known(r.param("scale"), SCALES, 0, "组织规模不存在");
		Org o = s.addOrg(null, "0", name);
		o.type = r.param("type");
		o.industry = r.param("industry");
		o.scale = r.param("scale");
		o.superAdminId = me.custid;
		Member m = s.addMember(o, me.custid, me.mobile, me.nickname(), o.id, "");
		o.admins.add(m.ocId);
		select(me, o);
		JSONObject data = new JSONObject(true);
		data.put("topId", o.id);
		data.put("orgName", o.name);
		return ok("创建成功", data);
	}

	static Reply activationCount(Request r, User me, OrgState s) {
		Org top = org(s, s.org(r.param("orgId")) == null ? r.param("orgId") : s.org(r.param("orgId")).topId);
		Member m = mine(s, me, top);
		int active = 0, inactive = 0, headed = 0, headless = 0;
		for (Member x : s.membersOf(top.id)) {
			if ("0".equals(x.custId)) {
				inactive++;
			} else {
				active++;
			}
		}
		for (Org o : s.orgs.values()) {
			if (o.topId.equals(top.id) && !o.isTop()) {
				if (o.chiefs.isEmpty()) {
					headless++;
				} else {
					headed++;
				}
			}
		}
		JSONObject info = new JSONObject(true);
		info.put("orgCode", String.valueOf(100000 + Integer.parseInt(top.id)));
		info.put("avatar", avatar(r.store, top.id));
		info.put("orgName", top.name);
		JSONObject data = new JSONObject(true);
		data.put("activationCount", active);
		data.put("notActivationCount", inactive);
		data.put("haveDirectorCount", headed);
		data.put("noneDirectorCount", headless);
		data.put("remindMessage", remind(m, top));
		data.put("orginfo", info);
		// only admins see the counts
		boolean admin = s.isAdmin(m);
		return envelope(0, admin, admin ? "获取成功" : "您不是该组织的管理员", data);
	}

	private static String remind(Member from, Org top) {
		return from.nickName + "邀请您加入「" + top.name + "」，下载嗨聊用本手机号注册即可加入。";
	}

	static Reply sendActivation(Request r, User me, OrgState s) {
		String orgId = r.param("orgId").isEmpty() ? r.param("topOrgId") : r.param("orgId");
		Org top = org(s, org(s, orgId).topId);
		Member m = mine(s, me, top);
		String mobile = r.param("mobile");
		List<String> to = new ArrayList<String>();
		for (Member x : s.membersOf(top.id)) {
			if ("0".equals(x.custId) && (mobile.isEmpty() || mobile.equals(x.mobile))) {
				to.add(x.mobile);
			}
		}
		if (to.isEmpty()) {
			throw fail(NOT_FOUND, "没有需要激活的成员");
		}
		if (mobile.isEmpty() && !s.isAdmin(m)) {
			throw fail(NO_RIGHT, "没有操作权限");
		}
		s.smsSent.addAll(to);
		return ok("短信已发送", null);
	}

	// ---- departments ----

	private static JSONObject person(OrgState s, Member m, Org o) {
		Post p = s.postIn(m, o.id);
		JSONObject j = new JSONObject(true);
		j.put("custId", m.custId);
		j.put("ocId", m.ocId);
		j.put("nickName", m.nickName);
		j.put("postName", (p != null ? p : m.posts.get(0)).postName);
		j.put("orglevel", s.level(m));
		j.put("isChiefor", o.chiefs.contains(m.ocId) ? "1" : "0");
		j.put("isAdmin", s.isAdmin(m) ? "1" : "0");
		return j;
	}

	private static JSONObject depart(OrgState s, Org o) {
		JSONObject j = new JSONObject(true);
		j.put("orgId", o.id);
		j.put("orgName", o.name);
		j.put("custNum", s.staff(o).size());
		return j;
	}

	static Reply querySumInfo(Request r, User me, OrgState s) {
		Org o = org(s, r.param("orgId"));
		Org top = org(s, o.topId);
		Member mine = mine(s, me, o);
		JSONArray chiefs = new JSONArray();
		for (String ocId : o.chiefs) {
			Member m = s.member(ocId);
			if (m != null) {
				chiefs.add(person(s, m, o));
			}
		}
		JSONArray subs = new JSONArray();
		for (Org c : s.children(o.id)) {
			subs.add(depart(s, c));
		}
		JSONArray normal = new JSONArray();
		for (Member m : s.membersOf(o.topId)) {
			if (s.postIn(m, o.id) != null && !o.chiefs.contains(m.ocId)) {
				normal.add(person(s, m, o));
			}
		}
		JSONObject org = new JSONObject(true);
		org.put("orgId", o.id);
		org.put("orgName", o.name);
		org.put("introduce", o.introduce);
		org.put("avatar", avatar(r.store, o.id));
		org.put("pId", o.pid);
		org.put("superAdminId", top.superAdminId);
		Set<String> myIds = new LinkedHashSet<String>();
		for (Post p : mine.posts) {
			myIds.add(p.orgId);
		}
		for (Org x : s.orgs.values()) {
			if (x.topId.equals(o.topId) && x.chiefs.contains(mine.ocId)) {
				myIds.add(x.id);
			}
		}
		JSONArray my = new JSONArray();
		for (String id : myIds) {
			Org x = s.org(id);
			if (x != null && !x.isTop()) {
				JSONObject j = depart(s, x);
				j.put("isAdmin", s.canManage(mine, x) ? 1 : 0);
				my.add(j);
			}
		}
		JSONArray admins = new JSONArray();
		for (String ocId : top.admins) {
			Member m = s.member(ocId);
			if (m != null) {
				JSONObject j = new JSONObject(true);
				j.put("nickName", m.nickName);
				j.put("ocId", m.ocId);
				j.put("custId", m.custId);
				admins.add(j);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("chieforList", chiefs);
		data.put("subOrgList", subs);
		data.put("normalCustList", normal);
		data.put("org", org);
		data.put("staffNum", String.valueOf(s.staff(o).size()));
		data.put("isCurrOrgAdmin", s.canManage(mine, o) ? "1" : "0");
		data.put("myOrgList", my);
		data.put("adminList", admins);
		return ok("获取成功", data);
	}

	static Reply unsetChief(Request r, User me, OrgState s) {
		Org top = org(s, org(s, r.param("orgId")).topId);
		mine(s, me, top);
		JSONArray list = new JSONArray();
		for (Org o : s.orgs.values()) {
			if (o.topId.equals(top.id) && !o.isTop() && o.chiefs.isEmpty()) {
				list.add(depart(s, o));
			}
		}
		return ok("获取成功", list);
	}

	/** The heads given by ocId, members of the company only. */
	private static List<String> membersIn(OrgState s, Org o, String ocIds) {
		List<String> list = new ArrayList<String>();
		for (String id : ids(ocIds)) {
			Member m = s.member(id);
			if (m == null || !m.topId.equals(o.topId)) {
				throw fail(NOT_FOUND, "成员不存在");
			}
			list.add(id);
		}
		return list;
	}

	static Reply addSub(Request r, User me, OrgState s) {
		Org parent = org(s, r.param("pid"));
		manager(s, me, parent);
		String name = required(r, "orgName", "部门名称不能为空");
		List<String> chiefs = membersIn(s, parent, r.param("ocIds"));
		Org o = s.addOrg(parent.topId, parent.id, name);
		o.chiefs.addAll(chiefs);
		if ("1".equals(r.param("isCreateGroup"))) {
			departGroup(r.store, me, o, r.param("custIds"));
		}
		return ok("创建成功", null);
	}

	/** The department's group chat, made as other groups are: its creator, then its heads and the custIds that have accounts. */
	private static void departGroup(Store store, User me, Org o, String custIds) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String ocId : o.chiefs) {
			ids.add(store.org.member(ocId).custId);
		}
		ids.addAll(ids(custIds));
		ids.remove(me.custid);
		ids.removeIf(id -> store.userByCustid(id) == null);
		GroupData.Group g = store.groups.create(o.name, me.custid);
		if (!ids.isEmpty()) {
			store.groups.join(store, g, me, new ArrayList<String>(ids));
		}
	}

	static Reply update(Request r, User me, OrgState s) {
		Org o = org(s, r.param("orgId"));
		manager(s, me, o);
		String name = required(r, "orgName", "名称不能为空");
		o.name = name;
		o.introduce = r.param("introduce");
		if (o.isTop()) {
			for (User u : r.store.usersByCustid.values()) {
				if (u.selectedOrgId.equals(o.id)) {
					u.selectedOrgName = name;
				}
			}
		}
		return ok("修改成功", null);
	}

	// ---- members ----

	static Reply dimission(Request r, User me, OrgState s) {
		Member m = member(s, r.param("ocId"));
		Org top = org(s, m.topId);
		if (!top.id.equals(r.param("dimTopOrgId"))) {
			throw fail(NOT_FOUND, "成员不存在");
		}
		if (!s.isAdmin(mine(s, me, top))) {
			throw fail(NO_RIGHT, "没有操作权限");
		}
		if (top.superAdminId.equals(m.custId)) {
			throw fail(NO_RIGHT, "超级管理员不能离职，请先移交团队");
		}
		s.removeMember(m);
		unselect(r.store, m.custId, top.id);
		notice(r.store, me, m.custId, DELETE_ORG_EMPLOYEE, top.id, m.custId);
		for (Member x : s.membersOf(top.id)) {
			if (!x.custId.equals(me.custid)) {
				notice(r.store, me, x.custId, DELETE_ORG_EMPLOYEE, top.id, m.custId);
			}
		}
		return ok("操作成功", null);
	}

	/** The colleagues of every company of the caller, keyed by company id (the app's ORG_EMPLOYEE rows). */
	static Reply sameOrgCust(Request r, User me, OrgState s) {
		JSONObject data = new JSONObject(true);
		for (Org top : s.orgs.values()) {
			if (!top.isTop() || s.memberOf(top.id, me.custid) == null) {
				continue;
			}
			JSONArray list = new JSONArray();
			for (Member m : s.membersOf(top.id)) {
				boolean chief = false;
				for (Org x : s.orgs.values()) {
					chief |= x.topId.equals(top.id) && x.chiefs.contains(m.ocId);
				}
				JSONObject j = new JSONObject(true);
				j.put("topOrgId", top.id);
				j.put("custId", m.custId);
				j.put("ocId", m.ocId);
				j.put("name", m.nickName);
				j.put("isChiefor", chief ? "1" : "0");
				j.put("postName", m.posts.get(0).postName);
				j.put("level", String.valueOf(s.level(m)));
				list.add(j);
			}
			data.put(top.id, list);
		}
		return ok("获取成功", data);
	}

	static Reply addCust(Request r, User me, OrgState s) {
		Org o = org(s, r.param("orgId"));
		manager(s, me, o);
		String name = required(r, "nickName", "姓名不能为空");
		String mobile = r.param("mobile").replace(" ", "");
		if (!mobile.matches("1\\d{10}")) {
			throw fail(BAD_VALUE, "手机号格式错误");
		}
		if (s.memberByMobile(o.topId, mobile) != null) {
			throw fail(BAD_VALUE, "该手机号已在组织中");
		}
		User u = r.store.userByMobile(mobile);
		Member m = s.addMember(org(s, o.topId), u == null ? "0" : u.custid, mobile, name, o.id, r.param("postName"));
		m.chiefMode = "1".equals(r.param("isChiefMode")) ? "1" : "0";
		JSONObject data = new JSONObject(true);
		data.put("custId", m.custId);
		data.put("topOrgId", m.topId);
		data.put("ocId", m.ocId);
		data.put("nickName", m.nickName);
		return ok("添加成功", data);
	}

	static Reply queryCust(Request r, User me, OrgState s) {
		Org o = org(s, r.param("orgId"));
		mine(s, me, o);
		String name = r.param("nickName");
		JSONArray list = new JSONArray();
		for (Member m : s.staff(o)) {
			if (!m.nickName.contains(name)) {
				continue;
			}
			boolean chief = false;
			for (Org x : s.orgs.values()) {
				chief |= x.topId.equals(o.topId) && x.chiefs.contains(m.ocId);
			}
			JSONObject j = new JSONObject(true);
			j.put("custId", m.custId);
			j.put("ocId", m.ocId);
			j.put("nickName", m.nickName);
			j.put("isChiefor", chief ? "1" : "0");
			j.put("isAdmin", s.isAdmin(m) ? "1" : "0");
			j.put("postName", m.posts.get(0).postName);
			list.add(j);
		}
		JSONObject data = new JSONObject(true);
		data.put("custList", list);
		return ok("获取成功", data);
	}

	static Reply querySingle(Request r, User me, OrgState s) {
		String ocId = r.param("ocId");
		String target = r.param("targetCustId");
		Member m = null;
		if (!ocId.isEmpty() && !ocId.equals("0")) {
			m = member(s, ocId);
		} else if (!r.param("orgId").isEmpty() && s.org(r.param("orgId")) != null) {
			m = s.memberOf(s.org(r.param("orgId")).topId, target);
		}
		User u = r.store.userByCustid(m == null ? target : m.custId);
		if (m == null && u == null) {
			throw fail(NOT_FOUND, "用户不存在");
		}
		JSONObject cust = new JSONObject(true);
		JSONArray posts = new JSONArray();
		boolean manage = false;
		cust.put("createTime", m == null ? "" : m.createTime);
		cust.put("custId", m == null ? u.custid : m.custId);
		cust.put("isChiefMode", m == null ? "0" : m.chiefMode);
		cust.put("isDimission", "0");
		cust.put("mobile", m == null ? u.mobile : m.mobile);
		cust.put("nickName", m == null ? u.nickname() : m.nickName);
		cust.put("ocId", m == null ? "0" : m.ocId);
		cust.put("topOrgId", m == null ? "0" : m.topId);
		cust.put("email", m == null ? "" : m.email);
		cust.put("personalNickName", u == null ? "" : u.nickname());
		cust.put("sex", m != null && !m.sex.isEmpty() || u == null ? (m == null ? "" : m.sex) : u.text.get("sex"));
		cust.put("signature", u == null ? "" : u.text.get("signature"));
		if (m == null) {
			cust.put("orgName", u.text.get("company"));
			cust.put("postName", u.text.get("position"));
			cust.put("subOrgName", u.text.get("department"));
		} else {
			Org top = org(s, m.topId);
			Org main = org(s, m.posts.get(0).orgId);
			cust.put("orgName", top.name);
			cust.put("postName", m.posts.get(0).postName);
			cust.put("subOrgName", main.name);
			Member mine = s.memberOf(top.id, me.custid);
			manage = mine != null && s.canManage(mine, main);
			for (int i = 0; i < m.posts.size(); i++) {
				Post p = m.posts.get(i);
				Org at = org(s, p.orgId);
				JSONObject j = new JSONObject(true);
				j.put("custId", m.custId);
				j.put("isAdmin", s.isAdmin(m) ? "1" : "0");
				j.put("isChiefor", at.chiefs.contains(m.ocId) ? "1" : "0");
				j.put("isPartTimer", i == 0 ? "0" : "1");
				j.put("orgLevel", String.valueOf(s.level(m)));
				j.put("ocId", m.ocId);
				j.put("ocpId", p.ocpId);
				j.put("orgId", p.orgId);
				j.put("orgName", at.name);
				j.put("postName", p.postName);
				posts.add(j);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("cust", cust);
		data.put("hasAdministrativeAuthority", manage ? "1" : "0");
		data.put("ptimeList", posts);
		return ok("获取成功", data);
	}

	/** The member, if the caller may change them (admins and heads above them). */
	private static Member managed(OrgState s, User me, String ocId) {
		Member m = member(s, ocId);
		manager(s, me, org(s, m.posts.get(0).orgId));
		return m;
	}

	static Reply updateCust(Request r, User me, OrgState s) {
		Member m = managed(s, me, r.param("ocId"));
		m.nickName = required(r, "nickName", "姓名不能为空");
		String sex = r.param("sex");
		if (sex.equals("0") || sex.equals("1")) {
			m.sex = sex;
		}
		return ok("修改成功", null);
	}

	static Reply addPartTime(Request r, User me, OrgState s) {
		Member m = managed(s, me, r.param("ocId"));
		Org o = org(s, r.param("orgId"));
		String post = required(r, "postName", "职位不能为空");
		if (!o.topId.equals(m.topId)) {
			throw fail(NOT_FOUND, "组织不存在");
		}
		if (s.postIn(m, o.id) != null) {
			throw fail(BAD_VALUE, "该部门中已有此人的职位");
		}
		Post p = s.newPost(o.id, post);
		m.posts.add(p);
		JSONObject data = new JSONObject(true);
		data.put("ocpId", p.ocpId);
		data.put("orgName", o.name);
		data.put("postName", p.postName);
		return ok("添加成功", data);
	}

	/** orgCust/update: moves a post (ocpId "0" is the main one) and renames it. */
	static Reply updatePost(Request r, User me, OrgState s) {
		Member m = managed(s, me, r.param("ocId"));
		Org o = org(s, r.param("orgId"));
		if (!o.topId.equals(m.topId)) {
			throw fail(NOT_FOUND, "组织不存在");
		}
		String ocpId = r.param("ocpId");
		Post p = null;
		for (Post x : m.posts) {
			if (x.ocpId.equals(ocpId)) {
				p = x;
			}
		}
		if (ocpId.equals("0") || ocpId.isEmpty()) {
			p = m.posts.get(0);
		}
		if (p == null) {
			throw fail(NOT_FOUND, "职位不存在");
		}
		Post there = s.postIn(m, o.id);
		if (there != null && there != p) {
			throw fail(BAD_VALUE, "该部门中已有此人的职位");
		}
		p.orgId = o.id;
		p.postName = r.param("postName");
		JSONObject data = new JSONObject(true);
		data.put("ocpId", p.ocpId);
		data.put("orgId", p.orgId);
		return ok("修改成功", data);
	}

	static Reply deletePartTime(Request r, User me, OrgState s) {
		String ocpId = r.param("ocpId");
		for (Member m : s.members.values()) {
			for (int i = 0; i < m.posts.size(); i++) {
				if (m.posts.get(i).ocpId.equals(ocpId)) {
					managed(s, me, m.ocId);
					if (i == 0) {
						throw fail(BAD_VALUE, "主职位不能删除");
					}
					m.posts.remove(i);
					return ok("删除成功", null);
				}
			}
		}
		throw fail(NOT_FOUND, "职位不存在");
	}

	/**
	 * postType 1 adds admins to the company (by custIds, or by ocIds when given); admins leave through
	 * deleteAdmin. postType 2 makes the given ocIds the heads of orgId (the picker hands back the whole set).
	 */
	static Reply addAdminOrChief(Request r, User me, OrgState s) {
		Org o = org(s, r.param("orgId"));
		String type = r.param("postType");
		if (type.equals("2")) {
			manager(s, me, o);
			List<String> chiefs = membersIn(s, o, r.param("ocIds"));
			o.chiefs.clear();
			o.chiefs.addAll(chiefs);
			return ok("设置成功", null);
		}
		if (!type.equals("1")) {
			throw fail(BAD_VALUE, "参数错误");
		}
		Org top = org(s, o.topId);
		if (!s.isAdmin(mine(s, me, top))) {
			throw fail(NO_RIGHT, "没有操作权限");
		}
		List<String> add = new ArrayList<String>();
		if (!r.param("ocIds").isEmpty()) {
			add.addAll(membersIn(s, top, r.param("ocIds")));
		} else {
			for (String custId : ids(r.param("custIds"))) {
				Member m = s.memberOf(top.id, custId);
				if (m == null) {
					throw fail(NOT_FOUND, "成员不存在或未激活");
				}
				add.add(m.ocId);
			}
		}
		if (add.isEmpty()) {
			throw fail(EMPTY, "请选择人员");
		}
		top.admins.addAll(add);
		return ok("设置成功", null);
	}

	static Reply deleteAdmin(Request r, User me, OrgState s) {
		Member m = member(s, r.param("ocId"));
		Org top = org(s, m.topId);
		if (!s.isAdmin(mine(s, me, top))) {
			throw fail(NO_RIGHT, "没有操作权限");
		}
		if (top.superAdminId.equals(m.custId)) {
			throw fail(NO_RIGHT, "不能取消超级管理员");
		}
		if (!top.admins.remove(m.ocId)) {
			throw fail(NOT_FOUND, "该成员不是管理员");
		}
		return ok("已取消管理员", null);
	}

	static Reply mode(Request r, User me, OrgState s) {
		Member m = managed(s, me, r.param("ocId"));
		String mode = r.param("mode");
		if (!Arrays.asList("0", "1").contains(mode)) {
			throw fail(BAD_VALUE, "参数错误");
		}
		m.chiefMode = mode;
		return ok("设置成功", null);
	}

	static Reply transfer(Request r, User me, OrgState s) {
		Org top = org(s, org(s, r.param("orgId")).topId);
		if (!top.superAdminId.equals(me.custid) || !me.custid.equals(r.param("oldAdminId"))) {
			throw fail(NO_RIGHT, "只有超级管理员可以移交团队");
		}
		Member to = s.memberOf(top.id, r.param("newAdminId"));
		if (to == null) {
			throw fail(NOT_FOUND, "未激活人员无法移交");
		}
		top.superAdminId = to.custId;
		top.admins.add(to.ocId);
		return ok("移交成功", null);
	}

	/** The organization avatar (multipart uploadedFile), with the {status,msg} envelope of the Cust calls. */
	static Reply setOrgAvatar(Request r) {
		User u = r.me();
		OrgState s = r.store.org;
		Org o = s.org(r.param("orgId"));
		if (o == null) {
			return Reply.fail(NOT_FOUND, "组织不存在");
		}
		Member m = s.memberOf(o.topId, u.custid);
		if (m == null || !s.canManage(m, o)) {
			return Reply.fail(NO_RIGHT, "没有操作权限");
		}
		byte[] file = r.parts.get("uploadedFile");
		if (file == null || file.length == 0) {
			return Reply.fail(Failure.BAD_PARAM, Failure.BAD_PARAM_MSG);
		}
		r.store.avatars.put(Store.avatarKey("3", o.id), file);
		return Reply.ok("上传成功", null);
	}
}
