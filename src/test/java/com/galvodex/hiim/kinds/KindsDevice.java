package com.galvodex.hiim.kinds;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.Frames;
import stubserver.StubServer;
import stubserver.User;

/** The other user's device in test code: logs in on the push socket and sends chat messages of any kind. */
final class KindsDevice implements AutoCloseable {
	private final Socket socket;
	private final OutputStream out;
	private final LinkedBlockingQueue<Frames.Frame> frames = new LinkedBlockingQueue<Frames.Frame>();
	private final User user;
	private int msgNo = 2000;

	KindsDevice(User user) throws Exception {
		this.user = user;
		String token = StubServer.store().newToken(user);
		socket = new Socket(InetAddress.getLoopbackAddress(), StubServer.CHAT_PORT);
		out = socket.getOutputStream();
		Thread reader = new Thread(() -> {
			try {
				Frames.Frame f;
				while ((f = Frames.read(socket.getInputStream())) != null) {
					frames.add(f);
				}
			} catch (IOException e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		out.write(Frames.encode(1, 1, 0, Frames.loginBody(token, Long.parseLong(user.custid))));
		out.flush();
		next(2);
	}

	private Frames.Frame next(int type) throws InterruptedException {
		return next(type, 10000);
	}

	private Frames.Frame next(int type, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		Frames.Frame f;
		while ((f = frames.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
			if (f.type == type) {
				return f;
			}
		}
		return null;
	}

	/** The next chat message (type 5), acknowledged with a receipt as the app does; null when none comes. */
	Frames.Talk receive() throws Exception {
		return receive(10000);
	}

	/** The same, waiting at most the given time. */
	Frames.Talk receive(long millis) throws Exception {
		Frames.Frame f = next(5, millis);
		if (f == null) {
			return null;
		}
		Frames.Talk t = Frames.talk(f.body);
		out.write(Frames.encode(f.msgNo, 8, f.msgId, Frames.recvStatusBody(t.chatType, t.from, t.to, 0)));
		out.flush();
		return t;
	}

	/** Sends a one-to-one message of the category with the given extra content fields; returns the send status. */
	int send(long to, int category, String content, Object... fields) throws Exception {
		Frames.Talk t = new Frames.Talk();
		t.chatType = 1;
		t.from = Long.parseLong(user.custid);
		t.to = to;
		t.time = System.currentTimeMillis() / 1000;
		JSONObject c = new JSONObject(true);
		c.put("topOrgId", "0");
		c.put("entId", "0");
		c.put("type", category);
		c.put("content", content);
		c.put("from_cust_name", user.nickname());
		c.put("from_cust_id", t.from);
		for (int i = 0; i + 1 < fields.length; i += 2) {
			c.put((String) fields[i], fields[i + 1]);
		}
		t.content = c.toJSONString();
		out.write(Frames.encode(++msgNo, 3, 0, Frames.talkBody(t)));
		out.flush();
		Frames.Frame status = next(4);
		return status == null ? -1 : status.body[0];
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
