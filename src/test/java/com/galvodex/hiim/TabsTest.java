/*
 * Drives the logged-in tab menu and the contacts, profile, remark and friend-request screens
 * against StubServer. setUp starts the server and creates two accounts, me and other, and most
 * tests log in as me and click through screens with Host. Every read or write of
 * StubServer.store() holds that object's monitor, so it cannot interleave with other code that
 * locks the same store. A screen the app only asks for is checked through the intent Robolectric
 * records, and results that arrive later are awaited with Host.waitFor, which is given a 10 second
 * limit throughout.
 */
package com.galvodex.hiim;

import static com.galvodex.hiim.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodex.hiim.activity.TabMenuActivity;
import com.galvodex.hiim.activity.contacts.FriendsListActivity;
import com.galvodex.hiim.activity.contacts.NewFriendsNActivity;
import com.galvodex.hiim.activity.contacts.SearchFriendsActivity;
import com.galvodex.hiim.activity.contacts.UserDetailActivity;
import com.galvodex.hiim.activity.remark.SetRemarkActivity;
import com.galvodex.hiim.broadcastreceiver.MyReceiver;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.FriendsRequestManager;
import com.pelvalor.android.database.OrgEmpolleyManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.protocol.QyxTopMsg;

import host.Host;
import stubserver.ChatSocket;
import stubserver.OrgState;
import stubserver.StubServer;
import stubserver.User;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	/**
	 * The account each test logs in as; setUp creates a new one before every test.
	 */
	private User me;
	/**
	 * The second account, used as the friend, the searched user or the sender of a request.
	 */
	private User other;

	@Before
	public void setUp() {
		StubServer.start();
		// The reset comes before the two accounts are made, so it cannot remove them.
		StubServer.reset();
		me = Accounts.newUser("13800000011", "secret1");
		other = Accounts.newUser("13800000012", "secret2");
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** The screen the app asked for last, taken so that the host does not start it. */
	private static Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so two
		// calls in a row give two different requests.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private TabMenuActivity logIn() {
		// The password matches the one setUp gave me, and the cast holds because a successful
		// login ends on the tab menu.
		return (TabMenuActivity) Accounts.logInFromStart(me.mobile, "secret1");
	}

	/** Logs in as friends of the other user; the tab menu copies the friends into the local table. */
	private TabMenuActivity logInAsFriends() {
		synchronized (StubServer.store()) {
			// The friendship is set on the server before login, so the tab menu's first fetch
			// already includes it.
			StubServer.store().friends.befriend(me.custid, other.custid);
		}
		TabMenuActivity tab = logIn();
		// getFriend can return a record whose cust_id is empty (see deleteAFriendFromTheProfile),
		// so the wait compares the id itself and does not check for null.
		Host.waitFor(() -> other.custid.equals(FriendDB.getFriend(other.custid).cust_id), 10000);
		return tab;
	}

	private static void clickRow(ListView list, int position) {
		// The row view is built from the adapter and the position is passed as both position and
		// id, so the list's click listener runs as for a tap without any layout pass.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String text(View root, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void confirmDialog() {
		// Dialogs open after a server reply, so the wait comes first; the click then goes to the
		// app's dialog layout's positive button.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_positive).performClick();
	}

	private static void waitForToast(String text) {
		// Only the latest toast counts, so a different toast shown after this one makes the wait
		// run out.
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void tabMenuSwitchesBetweenItsThreeTabs() {
		TabMenuActivity tab = logIn();
		// The screen that login returns is also the one the application registers as its main
		// activity.
		assertSame(tab, QYXApplication.instance().getMainActivity());
		assertTrue(tab.findViewById(R.id.talk_listview).isShown());
		// Only the selected tab's content is shown, so the talk list is visible and the contacts
		// entries are hidden.
		assertFalse(tab.findViewById(R.id.new_friends_layout).isShown());
		Host.click(R.id.tab_contacts);
		assertTrue(tab.findViewById(R.id.new_friends_layout).isShown());
		assertFalse(tab.findViewById(R.id.talk_listview).isShown());
		Host.click(R.id.tab_my);
		assertTrue(tab.findViewById(R.id.account_money).isShown());
		// the Huawei receiver's messages reach the tab menu's handler
		new MyReceiver().showPushMessage(256, "收到一条Push消息： hi");
		// After the app runs on, the tab menu is still on top, so the push message opens no other
		// screen.
		Host.follow(10);
		assertSame(tab, Host.top());
	}

	@Test
	public void conversationListShowsTheTopMessagesAndOpensThem() {
		TabMenuActivity tab = logIn();
		QyxTopMsg chat = new QyxTopMsg();
		// Chat type 1 with chat_id set to the other user's id; the opened intent below carries
		// these values back as strings.
		chat.chat_type = 1;
		chat.chat_id = Long.parseLong(other.custid);
		chat.from_cust_id = chat.chat_id;
		chat.chat_name = "老王";
		chat.content = "你好";
		chat.msg_count = 2;
		// The row is written straight to the local top-message table, and the broadcast on the
		// next line makes the talk list reload from it.
		new TopListMsgManager().insert(chat);
		ctx().sendBroadcast(new Intent(BroadcastAction.REFRESH_TALK_LIST_ACTION));
		Host.follow(10);
		ListView list = tab.findViewById(R.id.talk_listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("老王", text(row, R.id.talk_name));
		assertEquals("你好", text(row, R.id.talk_content));
		// The unread badge shows msg_count, here 2.
		assertEquals("2", text(row, R.id.talk_unread_count));

		QyxTopMsg system = new QyxTopMsg();
		system.chat_type = 4;
		system.chat_id = 7;
		system.chat_name = "系统消息";
		// Being 10 newer than the chat places the system row above it: after the reload it is row
		// 0 and the chat is row 1.
		system.msg_time = chat.msg_time + 10;
		new TopListMsgManager().insert(system);
		// This second broadcast action also reloads the list, which then has 2 rows.
		ctx().sendBroadcast(new Intent(BroadcastAction.TAKEING_MSG_TOP_MSG));
		Host.follow(10);
		assertEquals(2, list.getAdapter().getCount());

		// Row 1 is the chat with other, because the newer system message sorts above it.
		clickRow(list, 1);
		Intent open = nextStarted();
		assertEquals("com.galvodex.hiim.activity.talk.MessageListActivity", open.getComponent().getClassName());
		assertEquals(other.custid, open.getStringExtra("chat_id"));
		assertEquals("1", open.getStringExtra("chatType"));
		assertEquals("老王", open.getStringExtra("stranger_name"));

		clickRow(list, 0);
		open = nextStarted();
		assertEquals("com.galvodex.hiim.activity.talk.MessageListActivity", open.getComponent().getClassName());
		assertEquals("4", open.getStringExtra("chatType"));
		assertEquals("系统消息", open.getStringExtra("stranger_name"));
	}

	@Test
	public void meTabShowsTheProfileAndOpensEachEntry() {
		TabMenuActivity tab = logIn();
		Host.click(R.id.tab_my);
		TextView money = tab.findViewById(R.id.account_money);
		// The balance is filled in after a server reply, so the test waits for it before reading
		// the other fields.
		Host.waitFor(() -> money.getText().toString().equals("账户余额：0.00元"), 10000);
		assertEquals(me.mobile, text(tab.getWindow().getDecorView(), R.id.my_name));
		assertEquals("创建组织", text(tab.getWindow().getDecorView(), R.id.text_change_ori));
		// Each pair is a view id name and the screen class it opens, relative to the
		// com.galvodex.hiim package.
		String[][] entries = {
				{ "my_avatar_grade", "activity.personl.MeDetailActivity" },
				{ "collect_layout", "activity.account.CollectActivity" },
				{ "feedback_layout", "activity.personl.OpinionResponseActivity" },
				{ "binding_account_layout", "activity.account.BindingAccountActivity" },
				{ "setting_layout", "activity.personl.SettingActivity" },
				{ "icon_my_homepage", "activity.personl.HomePageNewActivity" },
				{ "about", "activity.personl.AboutActivity" },
				{ "yun_layout", "activity.video.YunClassRoomActivity" },
				{ "relative_org_data", "activity.organization.all.CheckOrgDataActivity" },
				{ "relative_change_create", "activity.organization.all.CreateOriActivity" },
				{ "myred_layout", "activity.redenvelopes.red.MyWalletActivity" } };
		for (String[] entry : entries) {
			// getIdentifier resolves the id by name and returns 0 for an unknown name;
			// findViewById then returns null and the click throws.
			int id = ctx().getResources().getIdentifier(entry[0], "id", ctx().getPackageName());
			tab.findViewById(id).performClick();
			// The id name is the assertion message, so a failure names the entry that opened the
			// wrong screen.
			assertEquals(entry[0], "com.galvodex.hiim." + entry[1], nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void contactsListColleagueFriendsByLetter() {
		// colleagues in my organisation who are my friends, on the server; the tab menu fetches both
		OrgState.Org top;
		// Three colleagues get numbers 13800000090 to 13800000092, and each joins my organisation
		// and becomes my friend.
		String[] names = { "张三", "李四", "林五" };
		String[] ids = new String[3];
		synchronized (StubServer.store()) {
			top = StubServer.store().org.addOrg(null, "0", "嗨公司");
			StubServer.store().org.addMember(top, me.custid, me.mobile, me.nickname(), top.id, "经理");
			for (int i = 0; i < 3; i++) {
				User u = Accounts.newUser("1380000009" + i, "secret1");
				ids[i] = u.custid;
				u.text.put("nickname", names[i]);
				StubServer.store().org.addMember(top, u.custid, u.mobile, names[i], top.id, "职员");
				StubServer.store().friends.befriend(me.custid, u.custid);
			}
			// Selecting the organisation for me makes the tab menu load that organisation's
			// members after login.
			me.selectedOrgId = top.id;
		}
		TabMenuActivity tab = logIn();
		// Members and friends are fetched separately after login, so the wait needs the last
		// colleague in both local tables.
		Host.waitFor(() -> OrgEmpolleyManager.searchTop_org_id(top.topId, ids[2]) && FriendDB.getFriend(ids[2]).cust_id != null, 10000);
		Host.click(R.id.tab_contacts);
		// The broadcast rebuilds the contacts list from data that is now stored locally.
		ctx().sendBroadcast(new Intent(BroadcastAction.ACTION_REFRESH_FRIEND));
		Host.follow(10);
		ListView list = tab.findViewById(R.id.user_listview);
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// Rows are grouped by first letter: the two names under L come first, and only the first
		// row of a group shows the letter header.
		assertEquals("L", text(first, R.id.catalog));
		assertEquals("李四", text(first, R.id.user_name));
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.catalog).getVisibility());
		assertEquals("张三", text(list.getAdapter().getView(2, null, list), R.id.user_name));
		// The total counts the three colleague friends.
		assertEquals("共3位联系人", text(tab.getWindow().getDecorView(), R.id.total_contacts_tv));
	}

	@Test
	public void noOrganisationGivesTheToast() {
		logIn();
		Host.click(R.id.tab_contacts);
		Host.click(R.id.my_org_layout);
		// The expected text is read from resources, so the check follows the app's own string.
		assertEquals(ctx().getString(R.string.no_org_employees), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchByPhoneThenProfileThenApplyToAdd() {
		logIn();
		Host.click(R.id.tab_contacts);
		// The title bar's right icon opens the search screen.
		Activity search = Host.click(R.id.title_right_iv_layout);
		assertTrue(search instanceof SearchFriendsActivity);
		type(search, R.id.search_edittext, other.mobile);
		Host.click(R.id.search_btn);
		Activity found = Host.waitForScreen(FriendsListActivity.class, 10000);
		clickRow(found.findViewById(R.id.listview), 0);
		// The tap on the found row leads to the profile; Host.follow returns the screen that ends
		// up on top.
		Activity profile = Host.follow(50);
		assertTrue(profile instanceof UserDetailActivity);
		View apply = profile.findViewById(R.id.apply_add_friends_btn);
		// The apply button appears only after the profile has loaded for someone who is not yet a
		// friend.
		Host.waitFor(() -> apply.getVisibility() == View.VISIBLE, 10000);
		assertEquals(other.nickname(), text(profile.getWindow().getDecorView(), R.id.user_detail_name));
		Host.click(R.id.apply_add_friends_btn);
		waitForToast("好友请求已发送");
		// After the request is sent the button is hidden, so the same request cannot be sent twice
		// from this screen.
		assertEquals(View.GONE, apply.getVisibility());
		synchronized (StubServer.store()) {
			// The request just sent is the first one on the server.
			assertEquals(me.custid, StubServer.store().friends.requests.get(0).from);
			assertEquals(other.custid, StubServer.store().friends.requests.get(0).to);
		}
	}

	@Test
	public void emptyOrUnknownSearchFindsNobody() {
		logIn();
		Activity search = Host.start(new Intent(ctx(), SearchFriendsActivity.class));
		Host.click(R.id.search_btn);
		// An empty search is refused locally with a toast, before any request is sent.
		assertEquals("请输入手机号或者昵称！", ShadowToast.getTextOfLatestToast());
		// No account has this number, so the server finds nobody.
		type(search, R.id.search_edittext, "13999999999");
		Host.click(R.id.search_btn);
		View none = search.findViewById(R.id.no_data_text);
		Host.waitFor(() -> none.getVisibility() == View.VISIBLE, 10000);
		// The no-data text is shown in place, and no result screen is opened.
		assertSame(search, Host.top());
	}

	@Test
	public void theOtherUsersRequestIsAcceptedInNewFriends() {
		synchronized (StubServer.store()) {
			// The request is on the server before login, so the new-friends list fetches it when
			// it opens.
			StubServer.store().friends.request(other.custid, me.custid, "我是老王");
		}
		logIn();
		Host.click(R.id.tab_contacts);
		Activity requests = Host.click(R.id.new_friends_layout);
		assertTrue(requests instanceof NewFriendsNActivity);
		ListView list = requests.findViewById(R.id.new_friends_listview);
		Host.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("我是老王", text(row, R.id.request_content));
		row.findViewById(R.id.accept_btn).performClick();
		// Accepting marks the local friend record with is_friend "1"; the server and local list
		// checks follow from that point.
		Host.waitFor(() -> "1".equals(FriendDB.getFriend(other.custid).is_friend), 10000);
		synchronized (StubServer.store()) {
			assertTrue(StubServer.store().friends.areFriends(other.custid, me.custid));
		}
		assertEquals(other.custid, FriendDB.getSQLFriends(QYXApplication.config.getEntId(), false).get(0).cust_id);
		assertEquals(ctx().getString(R.string.friend_request_accepted),
				text(list.getAdapter().getView(0, null, list), R.id.request_status_tv));
		// without an organisation the new friend is one of the outside friends
		Host.click(R.id.back_layout);
		// Going back reaches the contacts tab, whose outside-friends entry lists friends outside
		// any organisation.
		Activity outside = Host.click(R.id.my_out_friend_layout);
		ListView friends = outside.findViewById(R.id.listview_out_friend);
		Host.waitFor(() -> friends.getAdapter().getCount() == 1, 10000);
	}

	@Test
	public void deleteAFriendFromTheProfile() {
		logInAsFriends();
		Activity profile = Host.start(new Intent(ctx(), UserDetailActivity.class).putExtra("cust_id", other.custid));
		// The send-message button is shown only on a friend's profile.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.send_msg_btn).getVisibility());
		Host.click(R.id.delete_friend_layout);
		confirmDialog();
		// After the delete is confirmed and the server agrees, the profile closes itself.
		Host.waitFor(() -> profile.isFinishing(), 10000);
		synchronized (StubServer.store()) {
			assertFalse(StubServer.store().friends.areFriends(me.custid, other.custid));
		}
		// A deleted friend reads back as a record with an empty cust_id, not as null.
		assertEquals("", FriendDB.getFriend(other.custid).cust_id);
	}

	@Test
	public void deletingAStrangerIsRefused() {
		logIn();
		// The remark screen is opened for someone who is not a friend; its release button asks to
		// delete that contact.
		Activity remark = Host.start(new Intent(ctx(), SetRemarkActivity.class).putExtra("to_cust_id", other.custid)
				.putExtra("nick_name", other.nickname()));
		Host.click(R.id.remark_describe_release);
		confirmDialog();
		View loading = remark.findViewById(R.id.loading);
		// Lets the confirm click's request go out before the test watches the loading view.
		Host.follow(0);
		// the server refuses (the user is no friend): nothing is cleaned up and the page stays
		Host.waitFor(() -> loading.getVisibility() == View.GONE, 10000);
		assertFalse(remark.isFinishing());
	}

	@Test
	public void remarkOfAFriendIsSavedOnTheServerAndLocally() {
		logInAsFriends();
		Host.start(new Intent(ctx(), UserDetailActivity.class).putExtra("cust_id", other.custid));
		Activity remark = Host.click(R.id.set_notes_layout);
		assertTrue(remark instanceof SetRemarkActivity);
		type(remark, R.id.remark_name, "老王");
		type(remark, R.id.phone_edit1, "01012345");
		type(remark, R.id.remark_describe_edit, "大学同学");
		// The title bar's right button saves the remark, and the screen closes once the save
		// succeeds.
		Host.click(R.id.title_right_layout);
		Host.waitFor(() -> remark.isFinishing(), 10000);
		synchronized (StubServer.store()) {
			// The server keeps the remark name and the description under the pair me and other.
			assertEquals("老王", StubServer.store().friends.memo(me.custid, other.custid).nickname);
			assertEquals("大学同学", StubServer.store().friends.memo(me.custid, other.custid).memo);
		}
		assertEquals("老王", FriendDB.getFriend(other.custid).remarks_name);
		// The remark name is stored both in the friend table and in the config.
		assertEquals("老王", QYXApplication.config.getFriendsRemarkName(other.custid));
	}

	@Test
	public void aFriendMissingLocallyIsStoredAsAFriend() {
		logInAsFriends();
		// Removing the local row makes the profile fetch the user again; since the server still
		// has them as a friend, the row is written back.
		FriendDB.deleteFriend(other.custid);
		Host.start(new Intent(ctx(), UserDetailActivity.class).putExtra("cust_id", other.custid));
		Host.waitFor(() -> other.custid.equals(FriendDB.getFriend(other.custid).cust_id), 10000);
		// The second profile reads the restored record, so it shows the friend buttons and not the
		// apply button.
		Activity again = Host.start(new Intent(ctx(), UserDetailActivity.class).putExtra("cust_id", other.custid));
		assertEquals(View.VISIBLE, again.findViewById(R.id.send_msg_btn).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.apply_add_friends_btn).getVisibility());
	}

	@Test
	public void theProfileOfAStoredFriendShowsTheRemarkName() {
		logInAsFriends();
		// A remark name stored in the stranger JSON is shown in place of the user's own name.
		QYXApplication.config.setStrangerFriendsJson(other.custid, "{\"remark_name\":\"老王\"}");
		Activity profile = Host.start(new Intent(ctx(), UserDetailActivity.class).putExtra("cust_id", other.custid));
		assertEquals("老王", text(profile.getWindow().getDecorView(), R.id.user_detail_name));
	}

	@Test
	public void aRemarkPhoneEndingInACommaOpensAgain() {
		logInAsFriends();
		Activity remark = Host.start(new Intent(ctx(), SetRemarkActivity.class).putExtra("to_cust_id", other.custid));
		// The phone number is saved with a trailing comma.
		type(remark, R.id.phone_edit1, "01012345,");
		Host.click(R.id.title_right_layout);
		Host.waitFor(() -> remark.isFinishing(), 10000);
		Activity again = Host.start(new Intent(ctx(), SetRemarkActivity.class).putExtra("to_cust_id", other.custid)
				.putExtra("is_update", true));
		View loading = again.findViewById(R.id.loading);
		Host.waitFor(() -> loading.getVisibility() == View.GONE, 10000);
		// The reopened field shows the number without the trailing comma.
		assertEquals("01012345", text(again.getWindow().getDecorView(), R.id.phone_edit1));
	}

	@Test
	public void theTabsAreAddedOnceWhenTheMenuIsRecreated() {
		View root = logIn().getWindow().getDecorView();
		// Waiting for the signature text to be filled lets the tab menu finish loading before it
		// is recreated.
		Host.waitFor(() -> "加入组织，交流更方便。".equals(text(root, R.id.my_signature)), 10000);
		Activity menu = Host.rotate();
		// Exactly three children means the recreated menu added each tab once, not on top of the
		// old ones.
		assertEquals(3, ((ViewGroup) menu.findViewById(R.id.tab_content)).getChildCount());
	}

	@Test
	public void profileAndContactsEntriesOpenTheirScreens() {
		TabMenuActivity tab = logInAsFriends();
		Host.click(R.id.tab_contacts);
		tab.findViewById(R.id.my_label_layout).performClick();
		// Each check below uses nextStarted, so each screen is only asked for and never started.
		assertEquals("com.galvodex.hiim.activity.label.LabelListActivity", nextStarted().getComponent().getClassName());
		Activity profile = Host.start(new Intent(ctx(), UserDetailActivity.class).putExtra("cust_id", other.custid));
		profile.findViewById(R.id.report_friend_layout).performClick();
		Intent report = nextStarted();
		assertEquals("com.galvodex.hiim.activity.contacts.ReportContactsOrGroupActivity", report.getComponent().getClassName());
		assertEquals(other.custid, report.getStringExtra("to_cust_id"));
		profile.findViewById(R.id.xunmai_dynamic).performClick();
		Intent dynamic = nextStarted();
		assertEquals("com.galvodex.hiim.activity.dynamic.PersonalDynamicActivity", dynamic.getComponent().getClassName());
		assertEquals(other.custid, dynamic.getStringExtra("cust_id"));
		profile.findViewById(R.id.user_detail_avatar).performClick();
		Intent picture = nextStarted();
		assertEquals("com.galvodex.hiim.views.ShowPictureActivityN", picture.getComponent().getClassName());
		// The avatar picture intent carries the user id inside its only_msg_no extra.
		assertTrue(picture.getStringExtra("only_msg_no").contains("id=" + other.custid));
	}

	@Test
	public void contactsTabSearchOpensTheFoundUsers() {
		TabMenuActivity tab = logIn();
		Host.click(R.id.tab_contacts);
		type(tab, R.id.search_edittext, other.mobile);
		// the search icon answers once the profile request that each keystroke sends has come back
		Host.waitFor(() -> tab.findViewById(R.id.img_search).hasOnClickListeners(), 10000);
		// Host.click taps the search icon, which now has a listener, and the results open in
		// FriendsListActivity.
		Host.click(R.id.img_search);
		Activity found = Host.waitForScreen(FriendsListActivity.class, 10000);
		ListView list = found.findViewById(R.id.listview);
		assertEquals(other.nickname(), text(list.getAdapter().getView(0, null, list), R.id.user_name));
	}

	@Test
	public void longPressOnAColleagueDeletesTheFriend() {
		OrgState.Org top;
		synchronized (StubServer.store()) {
			top = StubServer.store().org.addOrg(null, "0", "嗨公司");
			StubServer.store().org.addMember(top, me.custid, me.mobile, me.nickname(), top.id, "经理");
			StubServer.store().org.addMember(top, other.custid, other.mobile, other.nickname(), top.id, "职员");
			// Both users are members of one organisation, and logInAsFriends below also makes them
			// friends.
			me.selectedOrgId = top.id;
		}
		TabMenuActivity tab = logInAsFriends();
		// The colleague must be stored locally before the contacts list can show them.
		Host.waitFor(() -> OrgEmpolleyManager.searchTop_org_id(top.topId, other.custid), 10000);
		Host.click(R.id.tab_contacts);
		ctx().sendBroadcast(new Intent(BroadcastAction.ACTION_REFRESH_FRIEND));
		Host.follow(10);
		ListView list = tab.findViewById(R.id.user_listview);
		assertEquals(1, list.getAdapter().getCount());
		// The long-press listener is called directly with a null view; position 0 is the only
		// colleague.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog menu = ShadowDialog.getLatestDialog();
		ViewGroup content = menu.findViewById(R.id.my_dialog_content);
		// The last child of the dialog's content holds the menu's items; item 0 is the one that
		// deletes the friend here.
		ListView items = (ListView) content.getChildAt(content.getChildCount() - 1);
		clickRow(items, 0);
		// The row disappears once the server has removed the friendship.
		Host.waitFor(() -> list.getAdapter().getCount() == 0, 10000);
		synchronized (StubServer.store()) {
			assertFalse(StubServer.store().friends.areFriends(me.custid, other.custid));
		}
	}

	@Test
	public void companiesAreListedAndOpenTheirDepartments() {
		synchronized (StubServer.store()) {
			stubserver.OrgState.Org company = StubServer.store().org.addOrg(null, "0", "嗨聊科技");
			StubServer.store().org.addMember(company, me.custid, me.mobile, "我", company.id, "经理");
		}
		TabMenuActivity tab = logIn();
		Host.click(R.id.tab_contacts);
		ListView companies = tab.findViewById(R.id.company_contacts_listview);
		// The adapter is set only when the company list arrives, so the wait checks it for null
		// first.
		Host.waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 1, 10000);
		assertTrue(tab.findViewById(R.id.create_company_name).isShown());
		clickRow(companies, 0);
		// Tapping the company opens its departments, and the title shows the company name.
		Activity departments = Host.follow(50);
		assertEquals("嗨聊科技", text(departments.getWindow().getDecorView(), R.id.title_textview));
	}

	/** The other user's device calls the server as them. */
	private void callAsOther(String pathAndQuery) throws Exception {
		String token;
		synchronized (StubServer.store()) {
			// A new token for other lets this request pass as coming from their device.
			token = StubServer.store().newToken(other);
		}
		// The id and token are appended with '&', so pathAndQuery must already hold a '?' and a
		// parameter.
		URL url = new URL("https://" + StubServer.CHAT_HOST + ":" + StubServer.PORT + "/" + pathAndQuery + "&_custid="
				+ other.custid + "&_token=" + token);
		try (InputStream in = url.openConnection().getInputStream()) {
			// Reading the whole body makes the call wait until the server has answered.
			in.readAllBytes();
		}
	}

	@Test
	public void aRequestAndItsAcceptanceArriveOverThePush() throws Exception {
		TabMenuActivity tab = logIn();
		Host.waitFor(() -> ChatSocket.isOnline(me.custid), 10000);
		callAsOther("Friend/Friend/applyFriend?custid=" + me.custid);
		Host.waitFor(() -> !new FriendsRequestManager().queryAll().isEmpty(), 10000);
		assertEquals(Long.parseLong(other.custid), new FriendsRequestManager().queryAll().get(0).from_cust_id);
		Host.follow(10);
		// Both the tab badge and the new-friends row count the one unread request.
		assertEquals("1", text(tab.getWindow().getDecorView(), R.id.contacts_unread_tv));
		assertEquals("1", text(tab.getWindow().getDecorView(), R.id.unread_request_count));
		Host.click(R.id.tab_contacts);
		assertTrue(Host.click(R.id.new_friends_layout) instanceof NewFriendsNActivity);
		assertEquals(View.GONE, tab.findViewById(R.id.contacts_unread_tv).getVisibility());
		// Opening the new-friends list clears the tab badge and resets the config's new-friend
		// flag to 0.
		assertEquals(0, QYXApplication.config.getIsNewFriend());

		// I ask the other user, who accepts on their device: I learn it over the push
		synchronized (StubServer.store()) {
			// Clearing the server's requests makes get(0) below the request this test sends next.
			StubServer.store().friends.requests.clear();
		}
		Host.start(new Intent(ctx(), UserDetailActivity.class).putExtra("cust_id", other.custid));
		View apply = Host.top().findViewById(R.id.apply_add_friends_btn);
		Host.waitFor(() -> apply.getVisibility() == View.VISIBLE, 10000);
		Host.click(R.id.apply_add_friends_btn);
		Host.waitFor(() -> {
			synchronized (StubServer.store()) {
				return !StubServer.store().friends.requests.isEmpty();
			}
		}, 10000);
		long notice;
		synchronized (StubServer.store()) {
			// The notice id of my request is what the other user's accept call refers to.
			notice = StubServer.store().friends.requests.get(0).noticeId;
		}
		callAsOther("Friend/Friend/acceptFriend?noticeid=" + notice);
		// The accept reaches me over the push, and the local record is marked as a friend.
		Host.waitFor(() -> "1".equals(FriendDB.getFriend(other.custid).is_friend), 10000);
	}
}
