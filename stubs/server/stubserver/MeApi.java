// Stands in for the app's server: the Me screens (feedback, QR-code web login, update check) and the plain-HTTP home
// pages at http://hpm.example:9090/ (a user's QR image and home page).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MeApi {

	static final int HOMEPAGE_PORT = 9090;
	private static final Pattern QR_IMAGE = Pattern.compile("admin/index\\.php/Home/Cust/pic/custid/([^/]+)\\.html");
	private static HttpServer homepages;

	private MeApi() {
	}

	static void register(StubServer s) {
		s.get("Xunmai/XMBind/feedback", MeApi::feedback);
		s.get("Xunmai/XMBind/feedbackNew", MeApi::feedback);
		s.post("hiplus-api/regist/picToken", MeApi::picToken);
		s.get("Cust/Init/checkVersion", MeApi::checkVersion);
		s.get("Cust/Cust/addCustGlorious", MeApi::addCustGlorious);
		s.get("Cust/Cust/gloriousDelete", MeApi::gloriousDelete);
		startHomepages();
	}

	/** feedback?content= and feedbackNew?content=&files=&type=: kept with the sender. */
	static Reply feedback(Request r) {
		User u = r.me();
		if (r.param("content").trim().isEmpty() && r.param("files").isEmpty()) {
			return Reply.fail(Failure.BAD_PARAM, Failure.BAD_PARAM_MSG);
		}
		r.store.me.feedbacks.add(new MeData.Feedback(u.custid, r.param("content"), r.param("files"), r.param("type")));
		return Reply.ok("感谢您的反馈", null);
	}

	/** addCustGlorious?time=&content=[&id=]: a new honor, or the user's honor id changed. */
	static Reply addCustGlorious(Request r) {
		User u = r.me();
		if (r.param("time").trim().isEmpty() || r.param("content").trim().isEmpty()) {
			return Reply.fail(Failure.BAD_PARAM, Failure.BAD_PARAM_MSG);
		}
		if (r.param("id").isEmpty()) {
			r.store.me.addHonor(u.custid, r.param("time"), r.param("content"));
			return Reply.ok("添加成功", null);
		}
		for (MeData.Honor h : r.store.me.honorsOf(u.custid)) {
			if (h.id.equals(r.param("id"))) {
				h.time = r.param("time");
				h.content = r.param("content");
				return Reply.ok("修改成功", null);
			}
		}
		return Reply.fail(Failure.BAD_PARAM, Failure.BAD_PARAM_MSG);
	}

	/** gloriousDelete?id=: removes one of the user's honors. */
	static Reply gloriousDelete(Request r) {
		User u = r.me();
		if (!r.store.me.honorsOf(u.custid).removeIf(h -> h.id.equals(r.param("id")))) {
			return Reply.fail(Failure.BAD_PARAM, Failure.BAD_PARAM_MSG);
		}
		return Reply.ok("删除成功", null);
	}

	/** The app confirms a web login whose QR code it scanned: {respCode,result,respMsg}. */
	static Reply picToken(Request r) {
		User u = r.store.userByCustid(r.param("custId"));
		if (u == null || u.token == null || !u.token.equals(r.param("token"))) {
			return hiplus(Failure.EXPIRED, false, Failure.EXPIRED_MSG);
		}
		String waiting = r.store.me.picTokens.get(r.param("picToken"));
		if (waiting == null || !waiting.isEmpty()) {
			return hiplus(1201, false, "二维码已失效，请刷新网页后重新扫描");
		}
		r.store.me.picTokens.put(r.param("picToken"), u.custid);
		return hiplus(0, true, "登录成功");
	}

	/** checkVersion?version=: the newest version, its notes and where to get it. */
	static Reply checkVersion(Request r) {
		r.me();
		MeData me = r.store.me;
		JSONObject data = new JSONObject(true);
		data.put("versionCode", me.versionCode);
		data.put("versionName", me.versionName);
		data.put("content", me.versionContent);
		data.put("url", me.downloadUrl);
		return Reply.ok("获取成功", data);
	}

	private static Reply hiplus(int respCode, boolean result, String respMsg) {
		JSONObject o = new JSONObject(true);
		o.put("respCode", respCode);
		o.put("result", result);
		o.put("respMsg", respMsg);
		return Reply.bytes(Reply.JSON_TYPE, JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
	}

	/** The plain-HTTP listener on 127.0.0.1:9090, once per JVM; it reads the running server's state. */
	private static synchronized void startHomepages() {
		if (homepages != null) {
			return;
		}
		try {
			homepages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HOMEPAGE_PORT), 0);
		} catch (IOException e) {
			throw new IllegalStateException("home pages did not start on port " + HOMEPAGE_PORT, e);
		}
		homepages.createContext("/", MeApi::homepage);
		homepages.setExecutor(null);
		homepages.start();
	}

	private static void homepage(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		Store store = StubServer.store();
		int code = 404;
		String type = "text/plain; charset=utf-8";
		byte[] body = "404\n".getBytes(StandardCharsets.UTF_8);
		if (store != null) {
			synchronized (store) {
				Matcher m = QR_IMAGE.matcher(path);
				if (m.matches() && store.userByCustid(m.group(1)) != null) {
					// the card's QR image: a plain square whose colour follows the id
					code = 200;
					type = "image/png";
					body = CommunalApi.placeholder(256, 256, ("qr:" + m.group(1)).hashCode());
				} else if (path.equals("admin/index.php/Home/Cust/appCustpic")) {
					String q = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
					String custid = queryParam(q, "tocustid").isEmpty() ? queryParam(q, "custid") : queryParam(q, "tocustid");
					User u = store.userByCustid(custid);
					if (u != null) {
						code = 200;
						type = "text/html; charset=utf-8";
						body = page(u).getBytes(StandardCharsets.UTF_8);
					}
				}
			}
		}
		System.out.println(ex.getRequestMethod() + " http://hpm.example:" + HOMEPAGE_PORT + "/" + path + " " + code);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String queryParam(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	/** A user's home page: name and profile lines. */
	private static String page(User u) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(html(u.nickname())).append("</title></head><body><h1>").append(html(u.nickname())).append("</h1>");
		String[][] rows = { { "签名", "signature" }, { "职位", "position" }, { "部门", "department" },
				{ "公司", "company" }, { "地区", "area" } };
		for (String[] row : rows) {
			String v = u.text.get(row[1]);
			if (v != null && !v.isEmpty()) {
				sb.append("<p>").append(row[0]).append("：").append(html(v)).append("</p>");
			}
		}
		return sb.append("</body></html>").toString();
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
