/*
 * End-to-end tests in which the app, running under Robolectric, talks to the stub server while
 * ChatClient plays the other user's device. Each test starts the server, resets its store and
 * creates two fresh accounts. It then logs user a in through the app, drives the screens through
 * Host and the helpers from ChatTest, and waits with Host.waitFor for state that the server or the
 * app reaches asynchronously. The private helpers read the conversation list by building a fresh
 * row view for each adapter position, so they do not depend on which rows are on screen. Network
 * loss is simulated on the shadow ConnectivityManager together with a connectivity broadcast.
 */
package com.galvodex.hiim.chat;

import static com.galvodex.hiim.chat.ChatTest.lastMsg;
import static com.galvodex.hiim.chat.ChatTest.logIn;
import static com.galvodex.hiim.chat.ChatTest.openChat;
import static com.galvodex.hiim.chat.ChatTest.topMsg;
import static com.galvodex.hiim.chat.ChatTest.typeAndSend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.talk.DownloadFileActivity;
import com.galvodex.hiim.activity.talk.MessageListActivity;
import com.galvodex.hiim.adapter.MessageAdapter;
import com.galvodex.hiim.service.PushService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import stubserver.ChatSocket;
import stubserver.FileData;
import stubserver.GroupData;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Names in chats and conversation rows, download status, network and reconnect, application notices. */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsAndNetworkTest {
	private User a;
	private User b;

	@Before
	public void setUp() {
		// Starts the server before resetting it, so each test begins with an empty store whichever
		// test ran first.
		StubServer.start();
		StubServer.reset();
		// Each account gets its own mobile number and password. Tests log a in with "secret1".
		a = Accounts.newUser("13800000031", "secret1");
		b = Accounts.newUser("13800000032", "secret2");
	}

	@After
	public void tearDown() {
		// Closes every screen Host opened, so no activity or push connection carries into the next
		// test.
		Host.closeAll();
	}

	/** The names that the conversation list of the tab menu shows, after the app ran a little. */
	private static List<String> rowNames(Activity tabs) {
		// Lets the app run for 50 ms before reading the list, so pushed messages have a chance to
		// reach the adapter.
		Host.follow(50);
		ListView list = tabs.findViewById(R.id.talk_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds the row with getView(i, null, list) rather than reading on-screen children,
			// so rows that are scrolled away or not yet laid out are read too.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.talk_name)).getText().toString());
		}
		return names;
	}

	/** The text of a view of the conversation row with the name. */
	private static String rowText(Activity tabs, String name, int viewId) {
		ListView list = tabs.findViewById(R.id.talk_listview);
		// The name must be in the list. indexOf returns -1 otherwise, so callers test
		// rowNames(...).contains(name) first.
		int i = rowNames(tabs).indexOf(name);
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(viewId)).getText().toString();
	}

	/** Taps the conversation row with the name. */
	private static Activity openRow(Activity tabs, String name) {
		ListView list = tabs.findViewById(R.id.talk_listview);
		int i = rowNames(tabs).indexOf(name);
		// Clicks with a freshly built row view at the row's position, then lets the app run 400 ms
		// and returns the screen that is then in front.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return Host.follow(400);
	}

	/** The row view of the chat's first message of the category. */
	private static View msgRow(Activity chat, int category) {
		ListView list = chat.findViewById(R.id.talk_listview);
		MessageAdapter adapter = (MessageAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Compares each adapter item's message category and returns a fresh view of the first
			// match. If no item matches, it throws an AssertionError.
			if (adapter.getItem(i).msg.category == category) {
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError("no message of category " + category);
	}

	private static void setNetwork(NetworkInfo info) {
		Context app = RuntimeEnvironment.getApplication();
		// Passing null makes the shadow ConnectivityManager report no active network. The
		// broadcast that follows lets the app's receivers notice the change.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.follow(50);
	}

	@Test
	public void ownTextsArriveNamingMeAndTheRowKeepsTheFriendsName() throws Exception {
		try (ChatClient bDevice = new ChatClient(b)) {
			Activity tabs = logIn(a, "secret1");
			// b writes first so that a has a conversation row with b's name to open.
			bDevice.sendText(1, Long.parseLong(a.custid), 0, "你好");
			Host.waitFor(() -> rowNames(tabs).contains(b.nickname()), 10000);
			Activity chat = openRow(tabs, b.nickname());
			typeAndSend(chat, "第一条");
			typeAndSend(chat, "第二条");
			for (String text : new String[] { "第一条", "第二条" }) {
				// b's device must get a's two texts in the order they were typed, each carrying
				// a's nickname as from_cust_name.
				JSONObject got = JSONObject.parseObject(bDevice.receive().content);
				assertEquals(text, got.getString("content"));
				assertEquals(a.nickname(), got.getString("from_cust_name"));
			}
			Host.waitFor(() -> "第二条".equals(topMsg(Long.parseLong(b.custid)).content), 10000);
			// After a's own messages, the conversation's top entry must still be named after the
			// friend b, not after the sender a.
			assertEquals(b.nickname(), topMsg(Long.parseLong(b.custid)).chat_name);
			Host.click(R.id.back_layout);
			assertEquals(b.nickname(), rowNames(tabs).get(0));
		}
	}

	@Test
	public void fiveTextsSentTogetherShowUnreadFiveAndTheFifth() throws Exception {
		try (ChatClient bDevice = new ChatClient(b)) {
			Activity tabs = logIn(a, "secret1");
			for (int i = 1; i <= 5; i++) {
				bDevice.sendText(1, Long.parseLong(a.custid), 0, "第" + i + "条");
			}
			// The && makes rowText run only once the row exists. The loop waits until the fifth
			// text is what the row shows.
			Host.waitFor(() -> rowNames(tabs).contains(b.nickname()) && "第5条".equals(rowText(tabs, b.nickname(), R.id.talk_content)), 10000);
			// All five texts arrived while the chat was closed, so the unread count must be 5.
			assertEquals("5", rowText(tabs, b.nickname(), R.id.talk_unread_count));
		}
	}

	@Test
	public void groupRowShowsTheGroupsName() throws Exception {
		GroupData.Group g;
		// Creates the group under the store's monitor. Code synchronized on the same store then
		// sees the group only with a already added as a member.
		synchronized (StubServer.store()) {
			g = StubServer.store().groups.create("周末爬山", b.custid);
			g.members.add(a.custid);
		}
		try (ChatClient bDevice = new ChatClient(b)) {
			Activity tabs = logIn(a, "secret1");
			bDevice.sendText(2, 0, Long.parseLong(g.chatid), "周六谁带水？");
			Host.waitFor(() -> rowNames(tabs).contains("周末爬山"), 10000);
			Host.waitFor(() -> "周末爬山".equals(topMsg(Long.parseLong(g.chatid)).chat_name), 10000);
		}
	}

	@Test
	public void groupTextNamingMeMarksItsRowUntilOpenedAndOneNamingAnotherDoesNot() throws Exception {
		User c = Accounts.newUser("13800000033", "secret3");
		GroupData.Group g;
		synchronized (StubServer.store()) {
			g = StubServer.store().groups.create("周末爬山", b.custid);
			g.members.add(a.custid);
			g.members.add(c.custid);
		}
		try (ChatClient bDevice = new ChatClient(b)) {
			Activity tabs = logIn(a, "secret1");
			bDevice.sendNaming(Long.parseLong(g.chatid), "@C 带水", Long.parseLong(c.custid));
			Host.waitFor(() -> rowNames(tabs).contains("周末爬山"), 10000);
			// A group text that names only c shows in the row without any mark.
			assertEquals("@C 带水", rowText(tabs, "周末爬山", R.id.talk_content));
			bDevice.sendNaming(Long.parseLong(g.chatid), "@A 带伞", Long.parseLong(a.custid));
			// A text whose at list holds a must get the "[有人@我]" prefix in the row.
			Host.waitFor(() -> "[有人@我]@A 带伞".equals(rowText(tabs, "周末爬山", R.id.talk_content)), 10000);
			openRow(tabs, "周末爬山");
			Host.click(R.id.back_layout);
			// Opening the conversation and going back must clear the prefix, leaving only the
			// text.
			assertEquals("@A 带伞", rowText(tabs, "周末爬山", R.id.talk_content));
		}
	}

	@Test
	public void downloadedFileShowsDownloadedInTheChatAndOpensWithItsType() throws Exception {
		try (ChatClient bDevice = new ChatClient(b)) {
			Activity tabs = logIn(a, "secret1");
			FileData.StoredFile f = StubServer.store().files.add(b.custid, "周五三点开会".getBytes(StandardCharsets.UTF_8));
			// Sends a category 6 message with an empty text and the file's id, hash, name and size
			// as extra content fields. The server's send result must be 0.
			assertEquals(0, bDevice.send(1, Long.parseLong(a.custid), 0, 6, "", "fileid", f.fileid, "filehash", f.filehash,
					"name", "会议纪要.txt", "size", "18B"));
			Host.waitFor(() -> rowNames(tabs).contains(b.nickname()), 10000);
			Activity chat = openRow(tabs, b.nickname());
			// Before any download, the file row shows "未下载".
			assertEquals("未下载", ((TextView) msgRow(chat, 6).findViewById(R.id.download_status)).getText().toString());
			msgRow(chat, 6).findViewById(R.id.group).performClick();
			Activity screen = Host.follow(400);
			assertTrue(screen instanceof DownloadFileActivity);
			Button button = screen.findViewById(R.id.download_btn);
			Host.click(R.id.download_btn);
			// The button text turns to "打开" when the download finishes. Clicking it again must
			// start a view intent whose type, text/plain, comes from the ".txt" name.
			Host.waitFor(() -> "打开".equals(button.getText().toString()), 10000);
			button.performClick();
			Intent open = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("text/plain", open.getType());
			assertTrue(Host.click(R.id.back_layout) instanceof MessageListActivity);
			// Going back to the chat, the same message row built anew must now show "已下载".
			assertEquals("已下载", ((TextView) msgRow(chat, 6).findViewById(R.id.download_status)).getText().toString());
		}
	}

	@Test
	public void afterTheServerDropsTheConnectionThePushServiceLogsInAgain() {
		logIn(a, "secret1");
		ChatSocket.drop(a.custid);
		// Waits for the server to see the drop first. Otherwise the next wait could pass on the
		// old connection.
		Host.waitFor(() -> !ChatSocket.isOnline(a.custid), 10000);
		// The push service must log in again on its own, within its retry delay plus a 5 s margin.
		Host.waitFor(() -> ChatSocket.isOnline(a.custid), PushService.RETRY_MILLIS + 5000);
	}

	@Test
	public void withoutNetworkSearchIsRefusedAndAFailedTextIsResentWhenTheNetworkIsBack() {
		Activity tabs = logIn(a, "secret1");
		// Keeps the network info from before the test's changes, so the same info can be set again
		// later.
		NetworkInfo online = ((ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		setNetwork(null);
		Host.click(R.id.tab_contacts);
		Activity search = Host.click(R.id.title_right_iv_layout);
		Accounts.type(search, R.id.search_edittext, b.mobile);
		Host.click(R.id.search_btn);
		// With no network, search must be refused with the no_network toast.
		assertEquals(search.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		Host.click(R.id.back_layout);

		// the server drops the connection while there is no network: the app waits for the network
		ChatSocket.drop(a.custid);
		Host.waitFor(() -> !ChatSocket.isOnline(a.custid), 10000);
		// A plain pause of about 300 ms, so the app can react to the drop before the chat is
		// opened.
		long noticed = System.currentTimeMillis() + 300;
		Host.waitFor(() -> System.currentTimeMillis() > noticed, 1000);
		Activity chat = openChat(b.custid, "1");
		typeAndSend(chat, "断线时写的");
		// The text written while offline must end up marked "n" (not sent).
		Host.waitFor(() -> "n".equals(lastMsg(chat).send_status), 10000);
		// Without network, the app must not have reconnected by itself.
		assertFalse(ChatSocket.isOnline(a.custid));

		setNetwork(online);
		Host.waitFor(() -> ChatSocket.isOnline(a.custid), 10000);
		ListView list = chat.findViewById(R.id.talk_listview);
		Host.follow(50);
		// Taps the send status of the last visible row, which is the failed text, to send it
		// again.
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.send_status).performClick();
		Host.waitFor(() -> "y".equals(lastMsg(chat).send_status), 10000);
		// b is not connected, so the server keeps the resent text for b. Exactly one entry shows
		// the failed attempt did not also reach the server.
		assertEquals(1, StubServer.store().chat.offline(b.custid).size());
	}

	@Test
	public void applicationNoticeOpensReadableFromTheConversationList() {
		Activity tabs = logIn(a, "secret1");
		// The server pushes an application notice to a with the id 9001, the name "审批助手" and one
		// line of text.
		ChatSocket.appNotice(a.custid, 9001, "审批助手", "你的请假已批准");
		Host.waitFor(() -> rowNames(tabs).contains("审批助手"), 10000);
		Activity talk = openRow(tabs, "审批助手");
		assertTrue(talk instanceof MessageListActivity);
		// The conversation opened from the notice's row must show both its name and its text.
		assertTrue(Host.texts(talk).contains("审批助手"));
		assertTrue(Host.texts(talk).contains("你的请假已批准"));
	}

	@Test
	public void twoNoticesFromOneApplicationSentTogetherShowUnreadTwo() {
		Activity tabs = logIn(a, "secret1");
		ChatSocket.appNotice(a.custid, 9001, "审批助手", "请假已批准");
		ChatSocket.appNotice(a.custid, 9001, "审批助手", "报销已批准");
		Host.waitFor(() -> rowNames(tabs).contains("审批助手") && "报销已批准".equals(rowText(tabs, "审批助手", R.id.talk_content)), 10000);
		// Both notices came in while the conversation was closed, so its unread count must be 2.
		assertEquals("2", rowText(tabs, "审批助手", R.id.talk_unread_count));
	}
}
