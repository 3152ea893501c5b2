// Stands in for the app's server: the state of the Me screens (feedback received, web logins waiting for a scan,
// the newest app version).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeData {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** One feedback: who sent it, the text, the attached files (a JSON array text) and its type. */
	public static class Feedback {
		public final String custid;
		public final String content;
		public final String files;
		public final String type;

		Feedback(String custid, String content, String files, String type) {
			this.custid = custid;
			this.content = content;
			this.files = files;
			this.type = type;
		}
	}

	/** One honor on a user's profile. */
	public static class Honor {
		public final String id;
		public String time;
		public String content;

		Honor(String id, String time, String content) {
			this.id = id;
			this.time = time;
			this.content = content;
		}
	}

	public final List<Feedback> feedbacks = new ArrayList<Feedback>();
	/** Honors by custid, in the order they were added. */
	public final Map<String, List<Honor>> honors = new HashMap<String, List<Honor>>();
	private int nextHonorId = 1;
	/** Web logins by picToken: "" while waiting for a scan, then the custid that confirmed it. */
	public final Map<String, String> picTokens = new HashMap<String, String>();
	/** The newest app version that Cust/Init/checkVersion reports. */
	public int versionCode = 1;
	public String versionName = "1.0";
	public String versionContent = "";
	public String downloadUrl = "https://chat.example:8835/download/app.apk";

	public List<Honor> honorsOf(String custid) {
		List<Honor> list = honors.get(custid);
		if (list == null) {
			list = new ArrayList<Honor>();
			honors.put(custid, list);
		}
		return list;
	}

	public Honor addHonor(String custid, String time, String content) {
		Honor h = new Honor(String.valueOf(nextHonorId++), time, content);
		honorsOf(custid).add(h);
		return h;
	}

	/** The honors as getCustInfo gives them: [{id,time,content}]. */
	public JSONArray honorsJson(String custid) {
		JSONArray arr = new JSONArray();
		for (Honor h : honorsOf(custid)) {
			JSONObject o = new JSONObject(true);
			o.put("id", h.id);
			o.put("time", h.time);
			o.put("content", h.content);
			arr.add(o);
		}
		return arr;
	}

	/** A web page asks to log in: a new picToken waits for a scan of its QR code. */
	public String newPicToken() {
		byte[] b = new byte[12];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		picTokens.put(sb.toString(), "");
		return sb.toString();
	}

	/** The text of the QR code that the web login page shows for a picToken. */
	public static String loginQrText(String picToken) {
		return "http://hpm.example:9090/admin/index.php/Home/Login/scan?picToken=" + picToken;
	}
}
