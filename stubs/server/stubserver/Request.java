// Stands in for the app's server: one parsed request (query and form parameters, multipart parts, the caller).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"?([^\";]*)\"?",
			Pattern.CASE_INSENSITIVE);

	public final String method;
	public final String path;
	public final Store store;
	/** GET query and POST form parameters together, URL-decoded as UTF-8. */
	public final Map<String, String> params = new HashMap<String, String>();
	/** Parts of a multipart/form-data body by name. */
	public final Map<String, byte[]> parts = new HashMap<String, byte[]>();

	Request(HttpExchange ex, String path, Store store) throws IOException {
		this.method = ex.getRequestMethod();
		this.path = path;
		this.store = store;
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || body.length == 0) {
			return;
		}
		if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		} else if (type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = BOUNDARY.matcher(type);
			if (m.find()) {
				parseMultipart(body, m.group(1));
			}
		}
	}

	/** The parameter, or "" when it is absent. */
	public String param(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The user named by _custid whose current token is _token; otherwise the call fails with 401. */
	public User me() {
		User u = store.userByCustid(param("_custid"));
		if (u == null || u.token == null || !u.token.equals(param("_token"))) {
			throw new Failure(Failure.EXPIRED, Failure.EXPIRED_MSG);
		}
		return u;
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			int headEnd = indexOf(body, crlf2, start);
			if (headEnd < 0) {
				break;
			}
			int next = indexOf(body, delim, headEnd + 4);
			if (next < 0) {
				break;
			}
			// the part's data ends with the CRLF before the next delimiter
			int dataEnd = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					Matcher m = PART_NAME.matcher(line.substring(line.indexOf(':') + 1));
					if (m.find()) {
						parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd)));
					}
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
