// Stands in for the app's server: the socket side of the push protocol on 127.0.0.1:8836. It answers login (type 2),
// acknowledges chats (type 4) and relays them to the other party or the group's members (type 5; kept as offline
// messages for users not connected, or not acknowledged with a receipt, type 8), answers heartbeats (type 6) and
// kicks an older login of the same user (type 7). For tests it can drop a user's connection (as a server restart does)
// and send an application's notice (chat_type 4) to a user.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatSocket {

	/** The login refused: unknown user or not its current token. */
	static final int LOGIN_REFUSED = 401;
	static final String KICK_TEXT = "你的账号在其他设备登录";

	/** One connected client. */
	static final class Conn {
		final Socket socket;
		final OutputStream out;
		/** The logged-in user; null before login. */
		String custid;
		/** Messages written to this client and not yet acknowledged, by msg_id. */
		final Map<Integer, JSONObject> pending = new LinkedHashMap<Integer, JSONObject>();

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		synchronized void send(byte[] frame) {
			try {
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static ServerSocket server;
	private static final Map<String, Conn> online = new ConcurrentHashMap<String, Conn>();

	private ChatSocket() {
	}

	/** Listens once per JVM. */
	static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = new ServerSocket(StubServer.CHAT_PORT, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					Thread c = new Thread(() -> serve(s), "chatsocket-conn");
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "chatsocket");
		t.setDaemon(true);
		t.start();
	}

	/** Whether the user has a logged-in connection now. */
	public static boolean isOnline(String custid) {
		return online.containsKey(custid);
	}

	/** Closes the user's connection from the server's side. */
	public static void drop(String custid) {
		Conn c = online.get(custid);
		if (c != null) {
			c.close();
		}
	}

	/** An application's notice (chat_type 4 from the application's id, type 900 as the app's MessageAdapter shows it). */
	public static void appNotice(String custid, long appId, String appName, String text) {
		Frames.Talk t = new Frames.Talk();
		t.chatType = 4;
		t.from = appId;
		t.to = Long.parseLong(custid);
		t.time = System.currentTimeMillis() / 1000;
		JSONObject c = new JSONObject(true);
		c.put("topOrgId", "0");
		c.put("type", 900);
		c.put("appId", String.valueOf(appId));
		c.put("appName", appName);
		c.put("appIcon", "");
		c.put("url", "");
		c.put("content", text);
		t.content = c.toJSONString();
		int msgId = ChatData.newMsgId();
		Store store = StubServer.store();
		synchronized (store) {
			deliver(store, custid, msgId, msgId, t);
		}
	}

	private static void serve(Socket s) {
		Conn conn;
		try {
			conn = new Conn(s);
		} catch (IOException e) {
			return;
		}
		try {
			InputStream in = s.getInputStream();
			Frames.Frame f;
			while ((f = Frames.read(in)) != null) {
				Store store = StubServer.store();
				synchronized (store) {
					handle(store, conn, f);
				}
			}
		} catch (IOException e) {
			// a broken frame or a closed socket ends the connection
		} finally {
			conn.close();
			Store store = StubServer.store();
			synchronized (store) {
				if (conn.custid != null) {
					online.remove(conn.custid, conn);
					synchronized (conn) {
						for (JSONObject r : conn.pending.values()) {
							store.chat.keep(conn.custid, r);
						}
						conn.pending.clear();
					}
				}
			}
		}
	}

	private static void handle(Store store, Conn conn, Frames.Frame f) throws IOException {
		switch (f.type) {
		case 1:
			login(store, conn, f);
			break;
		case 3:
			talk(store, conn, f);
			break;
		case 6:
			conn.send(Frames.encode(f.msgNo, 6, 0, Frames.loginBody("", Frames.loginCustid(f.body))));
			break;
		case 8:
			synchronized (conn) {
				conn.pending.remove(f.msgId);
			}
			break;
		default:
			break;
		}
	}

	private static void login(Store store, Conn conn, Frames.Frame f) {
		String custid = String.valueOf(Frames.loginCustid(f.body));
		User u = store.userByCustid(custid);
		if (u == null || u.token == null || !u.token.equals(Frames.loginAuth(f.body))) {
			conn.send(Frames.encode(f.msgNo, 2, 0, Frames.intBody(LOGIN_REFUSED)));
			return;
		}
		conn.custid = custid;
		Conn old = online.put(custid, conn);
		conn.send(Frames.encode(f.msgNo, 2, 0, Frames.intBody(0)));
		if (old != null && old != conn) {
			Frames.Talk kick = new Frames.Talk();
			kick.chatType = 0;
			kick.to = Long.parseLong(custid);
			kick.time = System.currentTimeMillis() / 1000;
			JSONObject c = new JSONObject(true);
			c.put("type", 0);
			c.put("content", KICK_TEXT);
			kick.content = c.toJSONString();
			old.send(Frames.encode(0, 7, ChatData.newMsgId(), Frames.talkBody(kick)));
			old.close();
		}
	}

	private static void talk(Store store, Conn conn, Frames.Frame f) throws IOException {
		Frames.Talk t = Frames.talk(f.body);
		long now = System.currentTimeMillis() / 1000;
		List<String> to = receivers(store, t);
		if (conn.custid == null || Long.parseLong(conn.custid) != t.from || to == null) {
			conn.send(Frames.encode(f.msgNo, 4, 0, Frames.sendStatusBody(1, t.from, now)));
			return;
		}
		t.time = now;
		t.auth = "";
		int msgId = ChatData.newMsgId();
		store.chat.sent.put(conn.custid + ":" + f.msgNo,
				new ChatData.Sent(t.chatType, conn.custid, String.valueOf(t.to), String.valueOf(t.chatId)));
		for (String id : to) {
			deliver(store, id, f.msgNo, msgId, t);
		}
		conn.send(Frames.encode(f.msgNo, 4, msgId, Frames.sendStatusBody(0, t.from, now)));
	}

	/** The other party of a one-to-one chat, or the group's members but the sender; null when not allowed. */
	private static List<String> receivers(Store store, Frames.Talk t) {
		String from = String.valueOf(t.from);
		List<String> to = new ArrayList<String>();
		if (t.chatType == 1) {
			if (store.userByCustid(String.valueOf(t.to)) == null) {
				return null;
			}
			to.add(String.valueOf(t.to));
		} else if (t.chatType == 2) {
			List<String> members = store.groups.members(String.valueOf(t.chatId));
			if (!members.contains(from)) {
				return null;
			}
			for (String m : members) {
				if (!m.equals(from)) {
					to.add(m);
				}
			}
		} else {
			return null;
		}
		return to;
	}

	/** Writes the chat to the user's connection (kept until its receipt), or keeps it offline. */
	static void deliver(Store store, String custid, int msgNo, int msgId, Frames.Talk t) {
		JSONObject record = ChatData.record(msgNo, msgId, t);
		Conn c = online.get(custid);
		if (c == null) {
			store.chat.keep(custid, record);
			return;
		}
		synchronized (c) {
			c.pending.put(msgId, record);
		}
		c.send(Frames.encode(msgNo, 5, msgId, Frames.talkBody(t)));
	}
}
