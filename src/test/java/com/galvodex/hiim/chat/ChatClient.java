package com.galvodex.hiim.chat;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.Frames;
import stubserver.StubServer;
import stubserver.User;

/** A second user's device in test code: a plain socket client that speaks the push frames. */
public final class ChatClient implements AutoCloseable {
	private final Socket socket;
	private final OutputStream out;
	private final LinkedBlockingQueue<Frames.Frame> frames = new LinkedBlockingQueue<Frames.Frame>();
	final User user;
	private int msgNo = 1000;

	/** Connects and logs in with a new token for the user (as a login on another device gives). */
	public ChatClient(User user) throws Exception {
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
		write(Frames.encode(1, 1, 0, Frames.loginBody(token, Long.parseLong(user.custid))));
		Frames.Frame answer = next(2);
		if (java.nio.ByteBuffer.wrap(answer.body).getInt() != 0) {
			throw new IllegalStateException("login refused");
		}
	}

	private synchronized void write(byte[] frame) throws IOException {
		out.write(frame);
		out.flush();
	}

	/** The next frame of the type (others before it are dropped); null when none comes in 10 s. */
	Frames.Frame next(int type) throws InterruptedException {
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

	/** The next chat (type 5), acknowledged with a receipt as the app does. */
	public Frames.Talk receive() throws Exception {
		return receive(10000);
	}

	/** The same, waiting at most the given time. */
	public Frames.Talk receive(long millis) throws Exception {
		Frames.Frame f = next(5, millis);
		if (f == null) {
			return null;
		}
		Frames.Talk t = Frames.talk(f.body);
		write(Frames.encode(f.msgNo, 8, f.msgId, Frames.recvStatusBody(t.chatType, t.from, t.to, 0)));
		return t;
	}

	/** Sends a text (chat_type 1 to a user, 2 to a group) and waits for the server's send result. */
	int sendText(int chatType, long to, long chatId, String text) throws Exception {
		return send(chatType, to, chatId, 1, text);
	}

	/** Sends a group text whose @ list names the users and waits for the send result. */
	int sendNaming(long chatId, String text, Long... at) throws Exception {
		return send(2, 0, chatId, Arrays.asList(at), 1, text);
	}

	/** Sends a message of the category with the given extra content fields and waits for the send result. */
	public int send(int chatType, long to, long chatId, int category, String content, Object... fields) throws Exception {
		return send(chatType, to, chatId, new ArrayList<Long>(), category, content, fields);
	}

	private int send(int chatType, long to, long chatId, List<Long> at, int category, String content, Object... fields) throws Exception {
		Frames.Talk t = new Frames.Talk();
		t.chatType = chatType;
		t.from = Long.parseLong(user.custid);
		t.to = to;
		t.chatId = chatId;
		t.at.addAll(at);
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
		write(Frames.encode(++msgNo, 3, 0, Frames.talkBody(t)));
		Frames.Frame status = next(4);
		return status == null ? -1 : status.body[0];
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
