// Stands in for the app's server: the organizations (companies and their departments), their members with main and
// part-time posts, heads and admins, and the activation SMS sent to members without an account.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrgState {

	/** One organization: a company (pid "0") or a department under it. */
	public static class Org {
		public final String id;
		public final String topId;
		public String pid;
		public String name;
		public String introduce = "";
		public String type = "";
		public String industry = "";
		public String scale = "";
		/** The company's owner (company only). */
		public String superAdminId = "";
		/** Heads by ocId. */
		public final Set<String> chiefs = new LinkedHashSet<String>();
		/** Admins by ocId (company only). */
		public final Set<String> admins = new LinkedHashSet<String>();

		Org(String id, String topId, String pid, String name) {
			this.id = id;
			this.topId = topId;
			this.pid = pid;
			this.name = name;
		}

		public boolean isTop() {
			return "0".equals(pid);
		}
	}

	/** One post of a member: the main one (first) or a part-time one. */
	public static class Post {
		public final String ocpId;
		public String orgId;
		public String postName;

		Post(String ocpId, String orgId, String postName) {
			this.ocpId = ocpId;
			this.orgId = orgId;
			this.postName = postName;
		}
	}

	/** One member of a company; custId "0" until the mobile has an account. */
	public static class Member {
		public final String ocId;
		public final String topId;
		public String custId;
		public final String mobile;
		public String nickName;
		public String sex = "";
		public String email = "";
		public String chiefMode = "0";
		public final String createTime;
		/** The main post first, then the part-time ones. */
		public final List<Post> posts = new ArrayList<Post>();

		Member(String ocId, String topId, String custId, String mobile, String nickName) {
			this.ocId = ocId;
			this.topId = topId;
			this.custId = custId;
			this.mobile = mobile;
			this.nickName = nickName;
			this.createTime = String.valueOf(System.currentTimeMillis());
		}
	}

	public final Map<String, Org> orgs = new LinkedHashMap<String, Org>();
	public final Map<String, Member> members = new LinkedHashMap<String, Member>();
	/** Mobiles that got an activation SMS, in order. */
	public final List<String> smsSent = new ArrayList<String>();
	private int nextOrgId = 1;
	private int nextOcId = 1;
	private int nextOcpId = 1;

	public Org addOrg(String topId, String pid, String name) {
		String id = String.valueOf(nextOrgId++);
		Org o = new Org(id, topId == null ? id : topId, pid, name);
		orgs.put(id, o);
		return o;
	}

	public Member addMember(Org top, String custId, String mobile, String nickName, String orgId, String postName) {
		Member m = new Member(String.valueOf(nextOcId++), top.id, custId, mobile, nickName);
		m.posts.add(newPost(orgId, postName));
		members.put(m.ocId, m);
		return m;
	}

	public Post newPost(String orgId, String postName) {
		return new Post(String.valueOf(nextOcpId++), orgId, postName);
	}

	public Org org(String id) {
		return id == null ? null : orgs.get(id);
	}

	public Member member(String ocId) {
		return ocId == null ? null : members.get(ocId);
	}

	/** The member of the company with this account, or null. */
	public Member memberOf(String topId, String custId) {
		for (Member m : members.values()) {
			if (m.topId.equals(topId) && m.custId.equals(custId) && !"0".equals(custId)) {
				return m;
			}
		}
		return null;
	}

	public Member memberByMobile(String topId, String mobile) {
		for (Member m : members.values()) {
			if (m.topId.equals(topId) && m.mobile.equals(mobile)) {
				return m;
			}
		}
		return null;
	}

	public List<Member> membersOf(String topId) {
		List<Member> list = new ArrayList<Member>();
		for (Member m : members.values()) {
			if (m.topId.equals(topId)) {
				list.add(m);
			}
		}
		return list;
	}

	public List<Org> children(String id) {
		List<Org> list = new ArrayList<Org>();
		for (Org o : orgs.values()) {
			if (o.pid.equals(id)) {
				list.add(o);
			}
		}
		return list;
	}

	/** The organization and all departments under it. */
	public Set<String> subtree(String id) {
		Set<String> ids = new LinkedHashSet<String>();
		ids.add(id);
		for (Org c : children(id)) {
			ids.addAll(subtree(c.id));
		}
		return ids;
	}

	/** Members with a post in the organization or under it. */
	public List<Member> staff(Org o) {
		Set<String> ids = subtree(o.id);
		List<Member> list = new ArrayList<Member>();
		for (Member m : membersOf(o.topId)) {
			for (Post p : m.posts) {
				if (ids.contains(p.orgId)) {
					list.add(m);
					break;
				}
			}
		}
		return list;
	}

	/** The member's post in exactly this organization, or null. */
	public Post postIn(Member m, String orgId) {
		for (Post p : m.posts) {
			if (p.orgId.equals(orgId)) {
				return p;
			}
		}
		return null;
	}

	public boolean isAdmin(Member m) {
		Org top = org(m.topId);
		return top != null && (top.admins.contains(m.ocId) || top.superAdminId.equals(m.custId));
	}

	/** A company admin, or a head of the organization or of one above it. */
	public boolean canManage(Member m, Org o) {
		if (m == null || o == null) {
			return false;
		}
		if (isAdmin(m)) {
			return true;
		}
		for (Org at = o; at != null; at = at.isTop() ? null : org(at.pid)) {
			if (at.chiefs.contains(m.ocId)) {
				return true;
			}
		}
		return false;
	}

	/** 1 owner, 2 admin, 3 head somewhere, 4 other: the colour of a member's badge. */
	public int level(Member m) {
		Org top = org(m.topId);
		if (top != null && top.superAdminId.equals(m.custId)) {
			return 1;
		}
		if (isAdmin(m)) {
			return 2;
		}
		for (Org o : orgs.values()) {
			if (o.topId.equals(m.topId) && o.chiefs.contains(m.ocId)) {
				return 3;
			}
		}
		return 4;
	}

	/** Removes the company with its departments and members. */
	public void removeCompany(String topId) {
		orgs.values().removeIf(o -> o.topId.equals(topId));
		members.values().removeIf(m -> m.topId.equals(topId));
	}

	public void removeMember(Member m) {
		members.remove(m.ocId);
		for (Org o : orgs.values()) {
			o.chiefs.remove(m.ocId);
			o.admins.remove(m.ocId);
		}
	}
}
