/*
 * Checks that the app's protocol classes and the test server's Frames codec read each other's
 * bytes, then feeds raw bytes to MessageHandle and records what it reports. The round-trip test
 * encodes with MessageConversionHandler and decodes with Frames, then goes the other way. The
 * refusal test expects cutBytesToMsgs to throw IOException. The last two tests pass byte buffers
 * through cutAcceptMsg to a Recorder, whose call list shows the order of dispatch. The dispatch
 * test also reads back what was stored through TalkMsgManager and the broadcast the app sent.
 */
package com.galvodex.hiim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.pelvalor.android.callback.socket.IReceivedMsgListener;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.message.MessageConversionHandler;
import com.pelvalor.android.message.MessageHandle;
import com.pelvalor.android.message.MessageUtils;
import com.pelvalor.android.protocol.Constants;
import com.pelvalor.android.protocol.MsgBase;
import com.pelvalor.android.protocol.MsgLoginSend;
import com.pelvalor.android.protocol.MsgTalkSend;
import com.pelvalor.android.protocol.MsgTalkSendStatus;
import com.pelvalor.android.protocol.QyxMsg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Frames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The push frames as the app and the server write and read them, and MessageHandle's framing and dispatch. */
@RunWith(RobolectricTestRunner.class)
public class ChatCodecTest {

	/** Records what MessageHandle hands to the push service. */
	private static class Recorder implements IReceivedMsgListener {
		/**
		 * One entry per callback in arrival order, so a test can compare the whole sequence with a
		 * single assertEquals. Status entries carry msg_no and status_code, so a wrong match shows
		 * up in the text.
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * Only kicks and received chats add here, so in the dispatch test index 0 is the chat and
		 * index 1 is the kick.
		 */
		final List<QyxMsg> msgs = new ArrayList<QyxMsg>();

		@Override
		public void HeartBaetMsg() {
			calls.add("heart");
		}

		@Override
		public void LoginStatusMsg(int status_code) {
			calls.add("login " + status_code);
		}

		@Override
		public void KickMsg(QyxMsg msg) {
			calls.add("kick");
			msgs.add(msg);
		}

		@Override
		public void SendStatusMsg(MsgTalkSendStatus msg) {
			calls.add("status " + msg.msg_no + " " + msg.status_code);
		}

		@Override
		public void RecvMsg(QyxMsg msg, boolean isOnline, boolean isNewGroup) {
			calls.add("recv");
			msgs.add(msg);
		}
	}

	/**
	 * Builds a talk with a fixed time, so the encoded frames do not depend on the clock.
	 */
	private static Frames.Talk talk(int chatType, long from, long to, long chatId, String json) {
		Frames.Talk t = new Frames.Talk();
		t.chatType = chatType;
		t.from = from;
		t.to = to;
		t.chatId = chatId;
		t.time = 1700000000L;
		t.content = json;
		return t;
	}

	@Test
	public void framesRoundTripBetweenAppAndServer() throws IOException {
		MsgLoginSend login = new MsgLoginSend();
		login.cust_id = 10001;
		login.login_auth = "0123456789abcdef0123456789abcdef";
		byte[] loginFrame = MessageConversionHandler.parseLoginMsgToBytes(login);
		// The login frame built by the app must be exactly the protocol's login length before
		// Frames reads its token and customer id back.
		assertEquals(Constants.MSG_LOGIN_LEN, loginFrame.length);
		Frames.Frame f = Frames.read(new ByteArrayInputStream(loginFrame));
		assertEquals(1, f.type);
		assertEquals(login.login_auth, Frames.loginAuth(f.body));
		assertEquals(10001, Frames.loginCustid(f.body));

		MsgTalkSend send = new MsgTalkSend();
		send.msg_no = 77;
		send.chat_type = 2;
		send.chat_id = 50001;
		send.from_cust_id = 10001;
		send.content = "{\"type\":1,\"content\":\"大家好\"}";
		// The app sends the at list as comma-separated ids, and Frames must read it as a list of
		// Longs.
		send.at_content = "10002,10003";
		Frames.Talk t = Frames.talk(Frames.read(new ByteArrayInputStream(MessageConversionHandler.parseTalkSendMsgToBytes(send))).body);
		assertEquals(send.content, t.content);
		assertEquals(Arrays.asList(10002L, 10003L), t.at);
		assertEquals(50001, t.chatId);

		t.auth = "";
		// Re-encodes the decoded talk as a server push with msgNo 77, type 5 and msgId 9.
		// cutBytesToMsgs must return those values in msg_no, msg_type and msg_id and turn the at
		// list back into "10002,10003".
		MsgTalkSend got = (MsgTalkSend) MessageConversionHandler.cutBytesToMsgs(Frames.encode(77, 5, 9, Frames.talkBody(t))).get(0);
		assertEquals(5, got.msg_type);
		assertEquals(77, got.msg_no);
		assertEquals(9, got.msg_id);
		assertEquals(send.content, got.content);
		assertEquals("10002,10003", got.at_content);
	}

	@Test
	public void framesThatBreakTheRulesAreRefused() {
		byte[] good = Frames.encode(1, 6, 0, Frames.loginBody("t", 10001));
		byte[] badCheck = good.clone();
		// Flips the lowest bit of byte 20 of an otherwise valid frame. The other two frames use
		// type 12 and a three-byte body for type 4, and each of the three must make cutBytesToMsgs
		// throw.
		badCheck[20] ^= 0x01;
		byte[] unknownType = Frames.encode(1, 12, 0, new byte[4]);
		byte[] shortBody = Frames.encode(1, 4, 0, new byte[3]);
		for (byte[] frame : new byte[][] { badCheck, unknownType, shortBody }) {
			try {
				MessageConversionHandler.cutBytesToMsgs(frame);
				fail("accepted a broken frame");
			} catch (IOException expected) {
				// refused
			}
		}
	}

	@Test
	public void splitFramesAreJoinedAndBadBytesSkipped() throws IOException {
		Recorder r = new Recorder();
		MessageHandle handle = new MessageHandle(new MessageUtils());
		byte[] heart = Frames.encode(1, 6, 0, Frames.loginBody("", 10001));
		byte[] badCheck = Frames.encode(2, 2, 0, Frames.intBody(0));
		// Damages byte 17 (16 - 1 + 2) of the frame that comes between the heart and the login
		// status. The expected calls show that MessageHandle drops it and goes on with the next
		// frame.
		badCheck[16 - 1 + 2] ^= 0x01;
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(new byte[] { 0x05, 0x07 });
		all.write(heart);
		all.write(badCheck);
		all.write(Frames.encode(3, 2, 0, Frames.intBody(401)));
		byte[] bytes = all.toByteArray();
		// The first chunk ends after the two stray bytes and half the heart frame, so it holds no
		// complete frame and nothing may be reported yet. The second call completes the heart,
		// skips the damaged frame and reports the login status 401.
		int cut = 2 + heart.length / 2;
		handle.cutAcceptMsg(cut, Arrays.copyOfRange(bytes, 0, cut), r, new MessageUtils());
		assertTrue(r.calls.isEmpty());
		handle.cutAcceptMsg(bytes.length - cut, Arrays.copyOfRange(bytes, cut, bytes.length), r, new MessageUtils());
		assertEquals(Arrays.asList("heart", "login 401"), r.calls);
	}

	@Test
	public void chatStatusAndKickAreDispatched() {
		// Saves 10001 with a token through QYXApplication. The chat below is addressed to 10001
		// and is read back under that id.
		QYXApplication.saveLogin("10001", "token");
		Recorder r = new Recorder();
		MessageUtils utils = new MessageUtils();
		MessageHandle handle = new MessageHandle(utils);
		byte[] chat = Frames.encode(42, 5, 7, Frames.talkBody(talk(1, 10002, 10001, 0,
				"{\"topOrgId\":\"0\",\"type\":1,\"content\":\"你好\",\"from_cust_name\":\"B\",\"from_cust_id\":10002}")));
		handle.cutAcceptMsg(chat.length, chat, r, utils);
		assertEquals(Arrays.asList("recv"), r.calls);
		QyxMsg got = r.msgs.get(0);
		assertEquals("你好", got.content);
		assertEquals(1, got.category);
		// The frame's msgNo 42 and msgId 7 reach QyxMsg as the strings "42" and "7".
		assertEquals("42", got.msg_no);
		assertEquals("7", got.msg_id);
		// Besides the callback, the received chat must be stored, keyed by the receiver 10001 and
		// the sender 10002.
		assertEquals("你好", new TalkMsgManager().queryChatLast(10001, 10002, 0).content);
		Intent broadcast = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(BroadcastAction.ACTION_MSG_RECIVE, broadcast.getAction());

		QyxMsg mine = new QyxMsg();
		mine.msg_no = "43";
		mine.from_cust_id = 10001;
		mine.to_cust_id = 10002;
		mine.chat_type = 1;
		// The own message with msg_no "43" is stored before the status frame with msgNo 43
		// arrives. The later assertion expects that status to set its send_status to "y".
		new TalkMsgManager().insertMsg(mine);
		byte[] status = Frames.encode(43, 4, 8, Frames.sendStatusBody(0, 10001, 1700000001L));
		byte[] kick = Frames.encode(0, 7, 9, Frames.talkBody(talk(0, 0, 10001, 0, "{\"type\":0,\"content\":\"下线\"}")));
		ByteArrayOutputStream both = new ByteArrayOutputStream();
		both.write(status, 0, status.length);
		both.write(kick, 0, kick.length);
		// The status and kick frames arrive in one buffer, so cutAcceptMsg must split them and
		// dispatch both in order after the earlier "recv".
		handle.cutAcceptMsg(both.size(), both.toByteArray(), r, utils);
		assertEquals(Arrays.asList("recv", "status 43 0", "kick"), r.calls);
		assertEquals("y", new TalkMsgManager().queryChatLast(10001, 10002, 0).send_status);
		assertEquals("下线", r.msgs.get(1).content);
	}
}
