// Stands in for the app's server: finding users, a user's profile as another user sees it, friend requests, friends,
// deleting a friend and the remark kept about a friend (Friend/Friend/... and Cust/Cust/getCustDetail).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class FriendApi {

	private FriendApi() {
	}

	static void register(StubServer s) {
		s.get("Friend/Friend/searchFriend", FriendApi::searchFriend);
		s.get("Cust/Cust/getCustDetail", FriendApi::getCustDetail);
		s.get("Friend/Friend/applyFriend", FriendApi::applyFriend);
		s.get("Friend/Friend/getFriendRequests", FriendApi::getFriendRequests);
		s.get("Friend/Friend/acceptFriend", FriendApi::acceptFriend);
		s.get("Friend/Friend/getFriends", FriendApi::getFriends);
		s.get("Friend/Friend/deleteFriend", FriendApi::deleteFriend);
		s.get("Friend/Friend/getFriendMemo", FriendApi::getFriendMemo);
		s.get("Friend/Friend/setFriendMemo", FriendApi::setFriendMemo);
	}

	/**
	 * A friend system message (type 102 request, 104 accepted, 30 deleted) to the user over the push socket, kept
	 * offline when they are not connected, as the app's FriendMsgManage reads it.
	 */
	static void push(Store store, User from, User to, int type, JSONObject body) {
		body.put("type", type);
		body.put("from_cust_id", Long.parseLong(from.custid));
		body.put("from_cust_name", from.nickname());
		Frames.Talk t = new Frames.Talk();
		t.chatType = 1;
		t.time = System.currentTimeMillis() / 1000;
		t.from = Long.parseLong(from.custid);
		t.to = Long.parseLong(to.custid);
		t.content = body.toJSONString();
		ChatSocket.deliver(store, to.custid, 0, ChatData.newMsgId(), t);
	}

	private static User other(Request r) {
		User u = r.store.userByCustid(r.param("custid"));
		if (u == null) {
			throw new Failure(1201, "该用户不存在");
		}
		return u;
	}

	/** Both are members of one company. */
	static boolean workmates(Store store, String a, String b) {
		for (OrgState.Org o : store.org.orgs.values()) {
			if (o.isTop() && store.org.memberOf(o.id, a) != null && store.org.memberOf(o.id, b) != null) {
				return true;
			}
		}
		return false;
	}

	/** A user as the viewer sees them: the profile, whether they are friends or workmates, and the viewer's remark. */
	static JSONObject detail(Store store, User viewer, User u) {
		JSONObject o = u.toJson(false);
		o.remove("custBlance");
		o.put("is_friend", store.friends.areFriends(viewer.custid, u.custid) ? 1 : 0);
		o.put("_isworkmate", workmates(store, viewer.custid, u.custid) ? 1 : 0);
		FriendData.Memo m = store.friends.memo(viewer.custid, u.custid);
		o.put("remarkname", m.nickname);
		o.put("remarkPhonenumber", m.phonenumber);
		o.put("remarkMemo", m.memo);
		return o;
	}

	/** By the whole mobile number or a part of the nickname; not oneself. */
	static Reply searchFriend(Request r) {
		User me = r.me();
		String keyword = r.param("keyword").trim();
		if (keyword.isEmpty()) {
			return Reply.fail(Failure.BAD_PARAM, "请输入手机号或者昵称！");
		}
		JSONArray found = new JSONArray();
		for (User u : r.store.usersByCustid.values()) {
			if (!u.custid.equals(me.custid) && (u.mobile.equals(keyword) || u.nickname().contains(keyword))) {
				found.add(detail(r.store, me, u));
			}
		}
		return Reply.ok(found.isEmpty() ? "没有找到该用户" : "查找成功", found);
	}

	static Reply getCustDetail(Request r) {
		User me = r.me();
		return Reply.ok("获取成功", detail(r.store, me, other(r)));
	}

	static Reply applyFriend(Request r) {
		User me = r.me();
		User u = other(r);
		if (u.custid.equals(me.custid)) {
			return Reply.fail(1202, "不能添加自己为好友");
		}
		if (r.store.friends.areFriends(me.custid, u.custid)) {
			return Reply.fail(1203, "对方已经是你的好友");
		}
		FriendData.FriendRequest q = r.store.friends.request(me.custid, u.custid, "我是" + me.nickname());
		JSONObject body = new JSONObject(true);
		body.put("notice_id", q.noticeId);
		body.put("content", q.content);
		push(r.store, me, u, 102, body);
		return Reply.ok("好友请求已发送", null);
	}

	/** The requests sent to me, newest first. */
	static Reply getFriendRequests(Request r) {
		User me = r.me();
		List<FriendData.FriendRequest> mine = new ArrayList<FriendData.FriendRequest>();
		for (FriendData.FriendRequest q : r.store.friends.requests) {
			if (q.to.equals(me.custid)) {
				mine.add(0, q);
			}
		}
		JSONArray data = new JSONArray();
		for (FriendData.FriendRequest q : mine) {
			JSONObject o = new JSONObject(true);
			o.put("notice_id", q.noticeId);
			o.put("from_cust_id", q.from);
			o.put("from_cust_name", r.store.userByCustid(q.from).nickname());
			o.put("content", q.content);
			o.put("type", 102);
			o.put("request_time", q.time);
			o.put("status", q.status);
			data.add(o);
		}
		return Reply.ok("获取成功", data);
	}

	/** Accepts a request sent to me; both become friends. data: the new friend. */
	static Reply acceptFriend(Request r) {
		User me = r.me();
		FriendData.FriendRequest q;
		try {
			q = r.store.friends.requestById(Long.parseLong(r.param("noticeid")));
		} catch (NumberFormatException e) {
			q = null;
		}
		if (q == null || !q.to.equals(me.custid)) {
			return Reply.fail(1204, "该请求不存在");
		}
		q.status = "Accepted";
		r.store.friends.befriend(q.from, q.to);
		User from = r.store.userByCustid(q.from);
		JSONObject body = new JSONObject(true);
		body.put("notice_id", q.noticeId);
		body.put("data", detail(r.store, from, me));
		push(r.store, me, from, 104, body);
		return Reply.ok("已添加好友", detail(r.store, me, from));
	}

	static Reply getFriends(Request r) {
		User me = r.me();
		JSONArray data = new JSONArray();
		for (String id : r.store.friends.friendsOf(me.custid)) {
			data.add(detail(r.store, me, r.store.userByCustid(id)));
		}
		return Reply.ok("获取成功", data);
	}

	static Reply deleteFriend(Request r) {
		User me = r.me();
		User u = other(r);
		if (!r.store.friends.areFriends(me.custid, u.custid)) {
			return Reply.fail(1205, "对方不是你的好友");
		}
		r.store.friends.unfriend(me.custid, u.custid);
		push(r.store, me, u, 30, new JSONObject(true));
		return Reply.ok("删除好友成功", null);
	}

	static Reply getFriendMemo(Request r) {
		User me = r.me();
		User u = other(r);
		FriendData.Memo m = r.store.friends.memo(me.custid, u.custid);
		JSONObject o = new JSONObject(true);
		o.put("custid", u.custid);
		o.put("nickname", m.nickname);
		o.put("phonenumber", m.phonenumber);
		o.put("memo", m.memo);
		return Reply.ok("获取成功", o);
	}

	static Reply setFriendMemo(Request r) {
		User me = r.me();
		User u = other(r);
		if (!r.store.friends.areFriends(me.custid, u.custid)) {
			return Reply.fail(1205, "对方不是你的好友");
		}
		FriendData.Memo m = r.store.friends.memo(me.custid, u.custid);
		m.nickname = r.param("nickname");
		m.phonenumber = r.param("phonenumber");
		m.memo = r.param("memo");
		return Reply.ok("备注已保存", null);
	}
}
