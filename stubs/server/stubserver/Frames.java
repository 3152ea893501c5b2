// Stands in for the app's server: the push protocol's frames as the app's MessageHandle reads them (0x02, big-endian
// body length, msg_no, msg_type, msg_id, check code = XOR of the body, body, 0x03; 16 + length bytes) and the bodies
// of the types the server reads and writes (layouts as in the app's MessageConversionHandler).
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Frames {

	public static final int HEAD_LEN = 16;
	public static final int AUTH_LEN = 37;

	/** One frame: header fields and the body. */
	public static final class Frame {
		public final int msgNo;
		public final int type;
		public final int msgId;
		public final byte[] body;

		public Frame(int msgNo, int type, int msgId, byte[] body) {
			this.msgNo = msgNo;
			this.type = type;
			this.msgId = msgId;
			this.body = body;
		}
	}

	/** The body of a chat (types 3, 5, 7). */
	public static final class Talk {
		public int chatType;
		public String auth = "";
		public int expire = -1;
		public long time;
		public long chatId;
		public long from;
		public long to;
		public long entId;
		public String content = "";
		public List<Long> at = new ArrayList<Long>();
	}

	private Frames() {
	}

	public static byte[] encode(int msgNo, int type, int msgId, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(HEAD_LEN + body.length);
		b.put((byte) 0x02).putInt(body.length).putInt(msgNo).put((byte) type).putInt(msgId).put(xor(body)).put(body)
				.put((byte) 0x03);
		return b.array();
	}

	/** Reads the next frame; null at the end of the stream. A frame that breaks the rules is an IOException. */
	public static Frame read(InputStream in) throws IOException {
		DataInputStream d = new DataInputStream(in);
		int start = d.read();
		if (start < 0) {
			return null;
		}
		if (start != 0x02) {
			throw new IOException("no start flag");
		}
		int len = d.readInt();
		if (len < 0 || len > 20464) {
			throw new IOException("bad length");
		}
		int msgNo = d.readInt();
		int type = d.readUnsignedByte();
		int msgId = d.readInt();
		byte check = d.readByte();
		byte[] body = new byte[len];
		d.readFully(body);
		if (d.readUnsignedByte() != 0x03) {
			throw new IOException("no end flag");
		}
		if (check != xor(body)) {
			throw new IOException("bad check code");
		}
		return new Frame(msgNo, type, msgId, body);
	}

	/** Login and heartbeat body: login_type, auth, custid. */
	public static byte[] loginBody(String auth, long custid) {
		ByteBuffer b = ByteBuffer.allocate(1 + AUTH_LEN + 8);
		b.put((byte) 1);
		putAuth(b, auth);
		b.putLong(custid);
		return b.array();
	}

	public static String loginAuth(byte[] body) {
		ByteBuffer b = ByteBuffer.wrap(body);
		b.get();
		return getAuth(b);
	}

	public static long loginCustid(byte[] body) {
		return ByteBuffer.wrap(body, 1 + AUTH_LEN, 8).getLong();
	}

	public static byte[] intBody(int v) {
		return ByteBuffer.allocate(4).putInt(v).array();
	}

	/** Send result (type 4): status, sender, server time. */
	public static byte[] sendStatusBody(int status, long from, long time) {
		return ByteBuffer.allocate(17).put((byte) status).putLong(from).putLong(time).array();
	}

	/** Receipt (type 8): chat_type, from, to, status. */
	public static byte[] recvStatusBody(int chatType, long from, long to, int status) {
		return ByteBuffer.allocate(21).put((byte) chatType).putLong(from).putLong(to).putInt(status).array();
	}

	public static byte[] talkBody(Talk t) {
		byte[] content = t.content.getBytes(StandardCharsets.UTF_8);
		ByteBuffer b = ByteBuffer.allocate(91 + content.length + 8 * t.at.size());
		b.put((byte) t.chatType).put((byte) 1);
		putAuth(b, t.auth);
		b.putInt(t.expire).putLong(t.time).putLong(t.chatId).putLong(t.from).putLong(t.to).putInt(content.length)
				.putLong(t.entId).putInt(t.at.size()).put(content);
		for (Long id : t.at) {
			b.putLong(id);
		}
		return b.array();
	}

	public static Talk talk(byte[] body) throws IOException {
		try {
			ByteBuffer b = ByteBuffer.wrap(body);
			Talk t = new Talk();
			t.chatType = b.get();
			b.get();
			t.auth = getAuth(b);
			t.expire = b.getInt();
			t.time = b.getLong();
			t.chatId = b.getLong();
			t.from = b.getLong();
			t.to = b.getLong();
			int len = b.getInt();
			t.entId = b.getLong();
			int at = b.getInt();
			byte[] content = new byte[len];
			b.get(content);
			t.content = new String(content, StandardCharsets.UTF_8);
			for (int i = 0; i < at; i++) {
				t.at.add(b.getLong());
			}
			return t;
		} catch (RuntimeException e) {
			throw new IOException("bad chat body", e);
		}
	}

	private static byte xor(byte[] body) {
		byte c = 0;
		for (byte x : body) {
			c ^= x;
		}
		return c;
	}

	private static void putAuth(ByteBuffer b, String auth) {
		byte[] a = auth.getBytes(StandardCharsets.UTF_8);
		byte[] fixed = new byte[AUTH_LEN];
		System.arraycopy(a, 0, fixed, 0, Math.min(a.length, AUTH_LEN));
		b.put(fixed);
	}

	private static String getAuth(ByteBuffer b) {
		byte[] fixed = new byte[AUTH_LEN];
		b.get(fixed);
		int n = 0;
		while (n < AUTH_LEN && fixed[n] != 0) {
			n++;
		}
		return new String(fixed, 0, n, StandardCharsets.UTF_8);
	}
}
