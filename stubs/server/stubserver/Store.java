// Stands in for the app's server: all its state, in memory. Handlers change it while holding its lock.
package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Store {

	private static final SecureRandom RANDOM = new SecureRandom();

	public final Map<String, User> usersByMobile = new LinkedHashMap<String, User>();
	public final Map<String, User> usersByCustid = new LinkedHashMap<String, User>();
	/** The last captcha code sent to each mobile. */
	public final Map<String, String> captchas = new HashMap<String, String>();
	/** Uploaded avatars by "type:id" (type 1 user, 2 group, 3 organization, as in Communal/Communal/avatar). */
	public final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	public final ClassData classes = new ClassData();
	public final OrgState org = new OrgState();
	public final MeData me = new MeData();
	public final FileData files = new FileData();
	public final GroupData groups = new GroupData();
	public final ChatData chat = new ChatData();
	public final RedState red = new RedState();
	public final FriendData friends = new FriendData();
	/** Kept across resets, so that every test's users are new ids (the app keeps a database per id). */
	private static int nextCustid = 10001;

	public User userByMobile(String mobile) {
		return usersByMobile.get(mobile);
	}

	public User userByCustid(String custid) {
		return usersByCustid.get(custid);
	}

	public User addUser(String mobile, String password) {
		User u = new User(String.valueOf(nextCustid++), mobile, password);
		usersByMobile.put(mobile, u);
		usersByCustid.put(u.custid, u);
		return u;
	}

	/** Gives the user a new random token, which makes the old one invalid. */
	public String newToken(User u) {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		u.token = sb.toString();
		return u.token;
	}

	/** A new six-digit code for the mobile, replacing the previous one. */
	public String newCaptcha(String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		captchas.put(mobile, code);
		return code;
	}

	public boolean captchaMatches(String mobile, String code) {
		String c = captchas.get(mobile);
		return c != null && c.equals(code);
	}

	public static String avatarKey(String type, String id) {
		return type + ":" + id;
	}
}
