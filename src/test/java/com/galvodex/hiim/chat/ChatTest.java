/*
 * End-to-end chat tests. The app logs in from its start screen against the stub server, and
 * ChatClient instances act as the other users' devices, reading pushes and sending texts. Each
 * test resets the server store and creates accounts a and b. logIn waits until ChatSocket reports
 * the push connection as logged in, so frames sent afterwards can reach the app. The static
 * helpers logIn, openChat, lastMsg, typeAndSend and topMsg are also used by
 * ChatRowsAndNetworkTest. Delivery and status changes are asynchronous, so app-side checks mostly
 * go through Host.waitFor with a 10 s limit, while device-side checks block in ChatClient.receive.
 */
package com.galvodex.hiim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.LockScreenMsgActivity;
import com.galvodex.hiim.activity.PushServiceConn;
import com.galvodex.hiim.activity.SignInOnOtherDeviceDialog;
import com.galvodex.hiim.activity.TabMenuActivity;
import com.galvodex.hiim.activity.login.LoginActivity;
import com.galvodex.hiim.activity.talk.MessageListActivity;
import com.galvodex.hiim.adapter.MessageAdapter;
import com.galvodex.hiim.broadcastreceiver.DemoMessageReceiver;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.protocol.QyxTopMsg;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import java.util.Arrays;
import java.util.Collections;

import host.Host;
import stubserver.ChatSocket;
import stubserver.FileData;
import stubserver.Frames;
import stubserver.GroupData;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Chat from the app's start against the server: one-to-one, offline, group, kick. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private User a;
	private User b;

	@Before
	public void setUp() {
		// Starts the server if needed, then empties its store, so users, groups and offline
		// messages never carry over between tests.
		StubServer.start();
		StubServer.reset();
		a = Accounts.newUser("13800000011", "secret1");
		b = Accounts.newUser("13800000012", "secret2");
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** Logs in from the start and waits until the push connection is logged in. */
	public static Activity logIn(User u, String password) {
		Activity tabs = Accounts.logInFromStart(u.mobile, password);
		// Logging in on the screen is not enough. The test also waits until the server counts the
		// user online, up to 10 s.
		Host.waitFor(() -> ChatSocket.isOnline(u.custid), 10000);
		return tabs;
	}

	/** Logs out as the app does (the push service stops, the next start shows the login screen) and ends the app. */
	private static void logOutAndClose() {
		// Stops the push service through the app's own connection object before closing the
		// screens, so the account's next start begins again from the login screen.
		PushServiceConn.getInstance(null).stopChatService();
		Host.closeAll();
	}

	/** The chat screen as the conversation list or a profile opens it. */
	public static Activity openChat(String chatId, String chatType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class);
		// chat_id and chatType are passed as strings: "1" for a person and "2" for a group, as the
		// tests use them.
		intent.putExtra("chat_id", chatId);
		intent.putExtra("chatType", chatType);
		intent.putExtra("stranger_name", "对方");
		return Host.start(intent);
	}

	static QyxMsg lastMsg(Activity chat) {
		MessageAdapter adapter = (MessageAdapter) ((ListView) chat.findViewById(R.id.talk_listview)).getAdapter();
		// Returns an empty QyxMsg when the chat has no messages, so conditions such as
		// "y".equals(lastMsg(chat).send_status) stay false instead of throwing while a test waits.
		return adapter._msgList.isEmpty() ? new QyxMsg() : adapter._msgList.get(adapter._msgList.size() - 1).msg;
	}

	static void typeAndSend(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.talk_edittext)).setText(text);
		// Clicking send goes through Host, which also lets the app run. The result is still
		// asynchronous, so callers wait on the send status.
		Host.click(R.id.talk_send_btn);
	}

	static QyxTopMsg topMsg(long chatId) {
		// Scans the top list of the configured enterprise for the chat id. It returns null when
		// there is no row, so callers check for null first.
		for (QyxTopMsg t : new TopListMsgManager().query(QYXApplication.config.getEntId())) {
			if (t.chat_id == chatId) {
				return t;
			}
		}
		return null;
	}

	static String content(Frames.Talk t) {
		// The wire content is a JSON object, and the text the user typed is its "content" field.
		return JSONObject.parseObject(t.content).getString("content");
	}

	@Test
	public void textGoesToTheOtherAndAnswerComesBack() throws Exception {
		try (ChatClient bDevice = new ChatClient(b)) {
			logIn(a, "secret1");
			Activity chat = openChat(b.custid, "1");
			typeAndSend(chat, "你好，B");
			// b's device blocks for up to 10 s. The received talk must carry a's text and a's id
			// as sender.
			Frames.Talk got = bDevice.receive();
			assertNotNull(got);
			assertEquals("你好，B", content(got));
			assertEquals(Long.parseLong(a.custid), got.from);
			Host.waitFor(() -> "y".equals(lastMsg(chat).send_status), 10000);

			// A 0 result means the server accepted b's answer. The answer must then show in a's
			// open chat and become the conversation's top message.
			assertEquals(0, bDevice.sendText(1, Long.parseLong(a.custid), 0, "你好，A"));
			Host.waitFor(() -> "你好，A".equals(lastMsg(chat).content), 10000);
			assertTrue(Host.texts(chat).contains("你好，A"));
			Host.waitFor(() -> topMsg(Long.parseLong(b.custid)) != null
					&& "你好，A".equals(topMsg(Long.parseLong(b.custid)).content), 10000);
		}
	}

	@Test
	public void offlineTextReachesTheOtherAtItsStartAndTheAnswerToo() {
		logIn(a, "secret1");
		Activity chat = openChat(b.custid, "1");
		typeAndSend(chat, "在吗？");
		Host.waitFor(() -> "y".equals(lastMsg(chat).send_status), 10000);
		// b has no connection, so the server must hold exactly this one message for b.
		assertEquals(1, StubServer.store().chat.offline(b.custid).size());
		logOutAndClose();

		Activity tabs = logIn(b, "secret2");
		Host.waitFor(() -> Host.texts(Host.follow(50)).contains("在吗？"), 10000);
		assertTrue(tabs instanceof TabMenuActivity);
		// After b logs in, the app must have collected the held message, leaving b's offline list
		// empty.
		Host.waitFor(() -> StubServer.store().chat.offline(b.custid).isEmpty(), 10000);
		Activity bChat = openChat(a.custid, "1");
		assertEquals("在吗？", lastMsg(bChat).content);
		typeAndSend(bChat, "在的");
		Host.waitFor(() -> "y".equals(lastMsg(bChat).send_status), 10000);
		logOutAndClose();

		logIn(a, "secret1");
		// a logs in again later and must get b's answer, which was held while a was logged out.
		Host.waitFor(() -> Host.texts(Host.follow(50)).contains("在的"), 10000);
		Activity aChat = openChat(b.custid, "1");
		assertEquals("在的", lastMsg(aChat).content);
	}

	@Test
	public void groupTextReachesEveryMember() throws Exception {
		User c = Accounts.newUser("13800000013", "secret3");
		GroupData.Group g;
		// Creates the group with a as creator and adds b and c under the store's monitor. Code
		// synchronized on the same store then sees the members together with the group.
		synchronized (StubServer.store()) {
			g = StubServer.store().groups.create("项目组", a.custid);
			g.members.add(b.custid);
			g.members.add(c.custid);
		}
		try (ChatClient bDevice = new ChatClient(b); ChatClient cDevice = new ChatClient(c)) {
			logIn(a, "secret1");
			Activity chat = openChat(g.chatid, "2");
			typeAndSend(chat, "大家好");
			// Every member other than the sender must receive the same group text with chat type 2
			// and the group's chat id.
			for (ChatClient device : new ChatClient[] { bDevice, cDevice }) {
				Frames.Talk got = device.receive();
				assertEquals(2, got.chatType);
				assertEquals(Long.parseLong(g.chatid), got.chatId);
				assertEquals("大家好", content(got));
			}
			assertEquals(0, bDevice.sendText(2, 0, Long.parseLong(g.chatid), "收到"));
			Host.waitFor(() -> "收到".equals(lastMsg(chat).content), 10000);
			// b's reply reaches a's open chat, and c's device receives it too.
			assertEquals("收到", content(cDevice.receive()));
		}
	}

	@Test
	public void olderLoginIsKickedAndLedBackToLogIn() throws Exception {
		logIn(a, "secret1");
		// Connects a second device as a with a new token while the app is still logged in.
		try (ChatClient otherDevice = new ChatClient(a)) {
			Activity dialog = Host.waitForScreen(SignInOnOtherDeviceDialog.class, 10000);
			assertTrue(Host.texts(dialog).contains(dialog.getString(R.string.other_device)));
			assertTrue(Host.click(R.id.back_to_sign_in) instanceof LoginActivity);
			// The server must keep a online after the older app is sent to login, because the
			// newer device's connection is still open.
			assertTrue(ChatSocket.isOnline(a.custid));
		}
	}

	/** Long-presses the last row's bubble and picks the menu entry with the text. */
	private static void longPressLastAndPick(Activity chat, int bubbleId, String entry) {
		ListView list = (ListView) chat.findViewById(R.id.talk_listview);
		// Runs the app for 50 ms so the list lays out its children. getChildAt then reaches the
		// last visible row, which is the newest message.
		Host.follow(50);
		list.getChildAt(list.getChildCount() - 1).findViewById(bubbleId).performLongClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The menu's list is found by searching the dialog's view tree, since only its type_name
		// text is known.
		ListView items = findListView(menu.getWindow().getDecorView());
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View row = items.getAdapter().getView(i, null, items);
			if (entry.equals(((TextView) row.findViewById(R.id.type_name)).getText().toString())) {
				items.performItemClick(row, i, i);
				Host.follow(50);
				return;
			}
		}
		// Reached only when no menu row has the given text.
		throw new AssertionError("no menu entry " + entry);
	}

	/**
	 * Depth-first search that returns the first ListView met, checking a group's children in index
	 * order. It returns null when the tree has none.
	 */
	private static ListView findListView(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findListView(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void withdrawnTextBecomesANoticeOnBothSides() throws Exception {
		try (ChatClient bDevice = new ChatClient(b)) {
			logIn(a, "secret1");
			Activity chat = openChat(b.custid, "1");
			typeAndSend(chat, "发错了");
			Frames.Talk sent = bDevice.receive();
			// The msg_no is read while the message is still the last one, so it can be compared
			// with the notice b receives later.
			String msgNo = lastMsg(chat).msg_no;
			Host.waitFor(() -> "y".equals(lastMsg(chat).send_status), 10000);
			longPressLastAndPick(chat, R.id.sent_group, chat.getString(R.string.talk_withdraw));
			// After the withdraw, a's own chat must show the me_withdraw text in place of the
			// message.
			Host.waitFor(() -> chat.getString(R.string.me_withdraw).equals(lastMsg(chat).content), 10000);
			JSONObject notice = JSONObject.parseObject(bDevice.receive().content);
			// b receives a notice of type 39 that names the withdrawn msg_no and gives a's id, the
			// sender of the original, as session_id.
			assertEquals(39, notice.getIntValue("type"));
			assertEquals(msgNo, notice.getString("msgno"));
			assertEquals(sent.from, notice.getLongValue("session_id"));
		}
	}

	@Test
	public void textForAChatNotOpenRaisesNotificationAndLockScreen() throws Exception {
		try (ChatClient bDevice = new ChatClient(b)) {
			logIn(a, "secret1");
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			bDevice.sendText(1, Long.parseLong(a.custid), 0, "晚上开会");
			Host.waitFor(() -> Host.texts(Host.follow(50)).contains("晚上开会"), 10000);
			// The chat with b is not open, so the text must raise exactly one notification.
			assertEquals(1, shadowOf(nm).size());

			PowerManager pm = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
			// With the screen set as not interactive, the next text must open the lock-screen
			// message screen showing it.
			shadowOf(pm).setIsInteractive(false);
			bDevice.sendText(1, Long.parseLong(a.custid), 0, "别迟到");
			Activity lock = Host.waitForScreen(LockScreenMsgActivity.class, 10000);
			assertTrue(Host.texts(lock).contains("别迟到"));
			assertEquals(Collections.emptyList(), Host.actionsOpenToOtherApps());
		}
	}

	@Test
	public void unsentTextStaysAsDraftAndFailedTextIsResent() {
		logIn(a, "secret1");
		Activity chat = openChat(b.custid, "1");
		((EditText) chat.findViewById(R.id.talk_edittext)).setText("草稿");
		Host.click(R.id.back_layout);
		Activity again = openChat(b.custid, "1");
		assertEquals("草稿", ((EditText) again.findViewById(R.id.talk_edittext)).getText().toString());

		// Stops the push service so the server sees a offline before the next text is sent.
		PushServiceConn.getInstance(null).stopChatService();
		Host.waitFor(() -> !ChatSocket.isOnline(a.custid), 10000);
		typeAndSend(again, "断线时发的");
		Host.waitFor(() -> "n".equals(lastMsg(again).send_status), 10000);
		// Starts the push connection again by hand and waits until the server counts a online.
		PushServiceConn.getInstance(null).startConn();
		Host.waitFor(() -> ChatSocket.isOnline(a.custid), 10000);
		ListView list = (ListView) again.findViewById(R.id.talk_listview);
		Host.follow(50);
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.send_status).performClick();
		Host.waitFor(() -> "y".equals(lastMsg(again).send_status), 10000);
		// b never connected, so the resent text is held for b. Exactly one entry means the failed
		// attempt did not also reach the server.
		assertEquals(1, StubServer.store().chat.offline(b.custid).size());
	}

	@Test
	public void xiaomiTokenIsRegisteredWithTheServer() {
		logIn(a, "secret1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoMessageReceiver.class);
		// Delivers a register command with the value "xmreg" to the app's receiver, as the push
		// SDK would.
		intent.putExtra("key_command", new MiPushCommandMessage("register", Arrays.asList("xmreg"), 0L));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The account's deviceNo on the server must become "xmreg2" within 10 s.
		Host.waitFor(() -> "xmreg2".equals(a.deviceNo), 10000);
	}

	@Test
	public void textIsForwardedToAnotherConversation() throws Exception {
		User c = Accounts.newUser("13800000013", "secret3");
		try (ChatClient bDevice = new ChatClient(b); ChatClient cDevice = new ChatClient(c)) {
			logIn(a, "secret1");
			// c writes first, so a has a conversation with c that the forward picker can list.
			cDevice.sendText(1, Long.parseLong(a.custid), 0, "我是C");
			Host.waitFor(() -> topMsg(Long.parseLong(c.custid)) != null, 10000);
			Activity chat = openChat(b.custid, "1");
			typeAndSend(chat, "转给C看看");
			bDevice.receive();
			Host.waitFor(() -> "y".equals(lastMsg(chat).send_status), 10000);
			longPressLastAndPick(chat, R.id.sent_group, chat.getString(R.string.talk_forward));
			ListView talks = findListView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
			for (int i = 0; i < talks.getAdapter().getCount(); i++) {
				View row = talks.getAdapter().getView(i, null, talks);
				// Picks the row whose name is c's nickname in the picker dialog.
				if (c.nickname().equals(((TextView) row.findViewById(R.id.talk_name)).getText().toString())) {
					talks.performItemClick(row, i, i);
				}
			}
			Activity cChat = Host.follow(50);
			// The forward opens the chat with c, where the forwarded text must be the last
			// message, and c's device must receive it.
			assertEquals("转给C看看", lastMsg(cChat).content);
			assertEquals("转给C看看", content(cDevice.receive()));
		}
	}

	@Test
	public void aForwardIsSentOnceWhenTheChatIsRecreated() {
		logIn(a, "secret1");
		QyxMsg from = new QyxMsg();
		from.category = MsgContentType.TEXT;
		from.content = "只转一次";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)
				.putExtra("chat_id", b.custid).putExtra("chatType", "1").putExtra("forwardMsg", from);
		Host.start(intent);
		// Recreates the chat screen. The forwardMsg extra must still lead to exactly one forwarded
		// message, not one per creation.
		Activity chat = Host.rotate();
		MessageAdapter adapter = (MessageAdapter) ((ListView) chat.findViewById(R.id.talk_listview)).getAdapter();
		assertEquals(1, adapter._msgList.stream().filter(v -> "只转一次".equals(v.msg.content)).count());
	}

	@Test
	public void pictureWithoutSizeIsForwardedAndShownAsSent() throws Exception {
		try (ChatClient bDevice = new ChatClient(b)) {
			logIn(a, "secret1");
			Activity chat = openChat(b.custid, "1");
			FileData.StoredFile f = StubServer.store().files.add(b.custid, new byte[] { (byte) 0x89, 'P', 'N', 'G' });
			// Sends a picture (category 2) with only a file id and hash, and no size fields.
			bDevice.send(1, Long.parseLong(a.custid), 0, 2, "", "fileid", f.fileid, "filehash", f.filehash);
			Host.waitFor(() -> lastMsg(chat).category == 2, 10000);
			longPressLastAndPick(chat, R.id.received_image, chat.getString(R.string.talk_forward));
			ListView talks = findListView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
			// Forwards to the first conversation in the picker.
			talks.performItemClick(talks.getAdapter().getView(0, null, talks), 0, 0);
			Activity again = Host.follow(50);
			// b's device must receive the forward as a picture (type 2), and the sent copy in a's
			// chat must reach "y".
			assertEquals(2, JSONObject.parseObject(bDevice.receive().content).getIntValue("type"));
			Host.waitFor(() -> "y".equals(lastMsg(again).send_status), 10000);
		}
	}

	@Test
	public void longPressOnAMemberAvatarMentionsIt() throws Exception {
		GroupData.Group g;
		synchronized (StubServer.store()) {
			g = StubServer.store().groups.create("项目组", a.custid);
			g.members.add(b.custid);
		}
		try (ChatClient bDevice = new ChatClient(b)) {
			logIn(a, "secret1");
			Activity chat = openChat(g.chatid, "2");
			bDevice.sendText(2, 0, Long.parseLong(g.chatid), "谁来？");
			Host.waitFor(() -> "谁来？".equals(lastMsg(chat).content), 10000);
			ListView list = (ListView) chat.findViewById(R.id.talk_listview);
			Host.follow(50);
			// A long press on the avatar of the last row, b's message, must put "@" plus b's
			// nickname and a space into the input.
			list.getChildAt(list.getChildCount() - 1).findViewById(R.id.avatar).performLongClick();
			Host.follow(50);
			EditText input = (EditText) chat.findViewById(R.id.talk_edittext);
			assertEquals("@" + b.nickname() + " ", input.getText().toString());
			input.append("我来");
			Host.click(R.id.talk_send_btn);
			// The text sent after the mention must carry b's id as its only at entry.
			assertEquals(Arrays.asList(Long.parseLong(b.custid)), bDevice.receive().at);
		}
	}

	@Test
	public void deletedTextLeavesTheChatAndTheConversationRow() throws Exception {
		try (ChatClient bDevice = new ChatClient(b)) {
			logIn(a, "secret1");
			Activity chat = openChat(b.custid, "1");
			typeAndSend(chat, "第一条");
			typeAndSend(chat, "第二条");
			Host.waitFor(() -> "y".equals(lastMsg(chat).send_status), 10000);
			// Waits until the top list has caught up with the second text, so the later check sees
			// a real change.
			Host.waitFor(() -> topMsg(Long.parseLong(b.custid)) != null && "第二条".equals(topMsg(Long.parseLong(b.custid)).content), 10000);
			longPressLastAndPick(chat, R.id.sent_group, chat.getString(R.string.talk_delete));
			// Deleting the last message must leave the first as the chat's last message and as the
			// conversation's top content.
			assertEquals("第一条", lastMsg(chat).content);
			assertEquals("第一条", topMsg(Long.parseLong(b.custid)).content);
		}
	}
}
