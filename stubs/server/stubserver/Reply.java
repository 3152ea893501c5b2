// Stands in for the app's server: one answer (a {status,msg,data} envelope, image bytes or a bare HTTP status).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class Reply {

	public static final String JSON_TYPE = "application/json; charset=utf-8";

	final int code;
	final String contentType;
	final byte[] body;
	/** The envelope's status, for the log line; null when the answer is not an envelope. */
	final Integer status;

	private Reply(int code, String contentType, byte[] body, Integer status) {
		this.code = code;
		this.contentType = contentType;
		this.body = body;
		this.status = status;
	}

	/** {"status":0,"msg":msg,"data":data}; no data field when data is null. */
	public static Reply ok(String msg, Object data) {
		return envelope(0, msg, data);
	}

	public static Reply fail(int status, String msg) {
		return envelope(status, msg, null);
	}

	static Reply envelope(int status, String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("msg", msg);
		if (data != null) {
			o.put("data", data);
		}
		return new Reply(200, JSON_TYPE, JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8), status);
	}

	public static Reply bytes(String contentType, byte[] body) {
		return new Reply(200, contentType, body, null);
	}

	static Reply http(int code) {
		return new Reply(code, "text/plain; charset=utf-8",
				(code + "\n").getBytes(StandardCharsets.UTF_8), null);
	}
}
