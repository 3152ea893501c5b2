// Stands in for the app's server: friendships, friend requests and the remark (name, phones, memo) each user keeps
// about another.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendData {

	/** One friend request (notice). */
	public static class FriendRequest {
		public final long noticeId;
		public final String from;
		public final String to;
		public String content;
		public long time;
		/** "created" until the receiver accepts, then "Accepted". */
		public String status = "created";

		FriendRequest(long noticeId, String from, String to, String content, long time) {
			this.noticeId = noticeId;
			this.from = from;
			this.to = to;
			this.content = content;
			this.time = time;
		}
	}

	/** The remark one user keeps about another. */
	public static class Memo {
		public String nickname = "";
		public String phonenumber = "";
		public String memo = "";
	}

	/** Kept across resets, like the user ids, so that notice ids stay unique on a device. */
	private static long nextNoticeId = 1;

	private final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	public final List<FriendRequest> requests = new ArrayList<FriendRequest>();
	private final Map<String, Memo> memos = new HashMap<String, Memo>();

	public Set<String> friendsOf(String custid) {
		Set<String> s = friends.get(custid);
		if (s == null) {
			s = new LinkedHashSet<String>();
			friends.put(custid, s);
		}
		return s;
	}

	public boolean areFriends(String a, String b) {
		return friendsOf(a).contains(b);
	}

	public void befriend(String a, String b) {
		friendsOf(a).add(b);
		friendsOf(b).add(a);
	}

	public void unfriend(String a, String b) {
		friendsOf(a).remove(b);
		friendsOf(b).remove(a);
	}

	/** A new request from one user to another, or the earlier one still open, renewed. */
	public FriendRequest request(String from, String to, String content) {
		long now = System.currentTimeMillis() / 1000;
		for (FriendRequest r : requests) {
			if (r.from.equals(from) && r.to.equals(to) && "created".equals(r.status)) {
				r.content = content;
				r.time = now;
				return r;
			}
		}
		FriendRequest r;
		synchronized (FriendData.class) {
			r = new FriendRequest(nextNoticeId++, from, to, content, now);
		}
		requests.add(r);
		return r;
	}

	public FriendRequest requestById(long noticeId) {
		for (FriendRequest r : requests) {
			if (r.noticeId == noticeId) {
				return r;
			}
		}
		return null;
	}

	/** The remark that owner keeps about other (an empty one when there is none yet). */
	public Memo memo(String owner, String other) {
		Memo m = memos.get(owner + ":" + other);
		if (m == null) {
			m = new Memo();
			memos.put(owner + ":" + other, m);
		}
		return m;
	}
}
