/*
 * Robolectric tests that drive the app's group screens against an in-process stub server. They
 * check both the server's store and the app's local tables. setUp resets the server, registers
 * four users, befriends the logged-in user with the other three and logs in, waiting until those
 * friends reach the local friend table. Groups are created directly in the store; myGroup then
 * waits for the server's notice to add the group locally before a test opens any screen.
 * Navigation helpers follow the user's path through my groups, a group chat and its details
 * screen. The last test skips the server and feeds hand-built group notices straight into the
 * app's message dispatch.
 */
package com.galvodex.hiim.groups;

import static com.galvodex.hiim.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.group.AddGroupMemberActivity;
import com.galvodex.hiim.activity.group.GroupMemberActivity;
import com.galvodex.hiim.activity.group.MyGroupsActivity;
import com.galvodex.hiim.activity.group.NotJoinGroupActivity;
import com.galvodex.hiim.activity.organization.all.OrgHomePageActivity;
import com.galvodex.hiim.activity.talk.MessageListActivity;
import com.galvodex.hiim.activity.talk.TalkDetailActivity;
import com.galvodex.hiim.entities.SelectedFriendEntity;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.GroupMemberManager;
import com.pelvalor.android.database.GroupTalkDbManager;
import com.pelvalor.android.entity.FriendEntity;
import com.pelvalor.android.entity.GroupMemberEntity;
import com.pelvalor.android.entity.GroupTalkEntity;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.message.MessageHandle;
import com.pelvalor.android.message.MessageUtils;
import com.pelvalor.android.protocol.MsgTalkSend;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.protocol.QyxTopMsg;

import host.Host;
import stubserver.GroupData;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** My groups, creating a group, the group's details, adding and removing members, the member list, @, joining a group, against the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
	/**
	 * Stub server state shared with the server side; the helpers here take its lock whenever they
	 * create groups, add friends or read offline messages.
	 */
	private Store store;
	/**
	 * The logged-in user; a, b and c are the three friends created in setUp.
	 */
	private User me;
	private User a;
	private User b;
	private User c;

	/** Logs in as a friend of a, b and c; the tab menu copies the friends into the app's contacts. */
	@Before
	public void setUp() {
		StubServer.start();
		// Reset after start so each test begins with an empty store even if the server was already
		// running from an earlier test.
		StubServer.reset();
		store = StubServer.store();
		me = user("13800000021", "小明");
		a = user("13800000022", "阿伟");
		b = user("13800000023", "宝玉");
		c = user("13800000024", "晴雯");
		// The befriending happens under the store's lock, before login, so the friend list the app
		// fetches already holds all three.
		synchronized (store) {
			for (User u : new User[] { a, b, c }) {
				store.friends.befriend(me.custid, u.custid);
			}
		}
		// The password matches the one user() registers every account with.
		Accounts.logInFromStart("13800000021", "secret1");
		Host.waitFor(() -> FriendDB.getFriends().size() == 3, 10000);
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private User user(String mobile, String nickname) {
		// Registers the account on the stub server and sets the nickname that screens and notices
		// show.
		User u = Accounts.newUser(mobile, "secret1");
		u.text.put("nickname", nickname);
		return u;
	}

	/** A contact kept in the app's table (e.g. one whose account the server no longer has). */
	private static void friend(String custid, String nickname) {
		// Writes only to the app's local friend table; the server gets no account for this id, so
		// a pick of it reaches the server as an unknown member.
		FriendEntity f = new FriendEntity();
		f.cust_id = custid;
		f.nick_name = nickname;
		f.is_friend = "1";
		FriendDB.updateFriend(f);
	}

	/** The owner creates a group with the others on the server; the members hear of it over the socket. */
	private GroupData.Group serverGroup(User owner, String name, User... others) {
		synchronized (store) {
			// Creation names the owner; join then adds the others, and the owner is passed as the
			// one doing the adding.
			GroupData.Group g = store.groups.create(name, owner.custid);
			List<String> ids = new ArrayList<String>();
			for (User u : others) {
				ids.add(u.custid);
			}
			store.groups.join(store, g, owner, ids);
			return g;
		}
	}

	/** A group I am in, as the app has it after the server's notice. */
	private GroupData.Group myGroup(User owner, String name, User... others) {
		GroupData.Group g = serverGroup(owner, name, others);
		// The store keys groups by a string chat id, while the app's tables use a long, hence the
		// parse; waiting for the row keeps tests from opening screens before the group exists
		// locally.
		Host.waitFor(() -> GroupTalkDbManager.queryExists(Long.parseLong(g.chatid)), 10000);
		return g;
	}

	private static void pick(ListView list, String custid) {
		// Finds the picker row by the friend's cust_id rather than by position, since the row
		// order depends on the adapter's sorting; an absent id fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((SelectedFriendEntity) list.getAdapter().getItem(i)).friend.cust_id.equals(custid)) {
				// The view argument is null and the row id is the position, which is enough for
				// the activity's item listener.
				list.performItemClick(null, i, i);
				Host.follow(50);
				return;
			}
		}
		throw new AssertionError("no row " + custid);
	}

	private static ListView pickList(Activity pick) {
		ListView list = pick.findViewById(R.id.pinnedListView);
		// The picker fills its adapter asynchronously; callers must not read rows before this
		// returns.
		Host.waitFor(() -> list.getAdapter() != null, 5000);
		return list;
	}

	/** My groups, reached from the contacts tab as the user does. */
	private static Activity openMyGroups() {
		Host.click(R.id.tab_contacts);
		// Host.click returns the screen it lands on, so the instanceof check proves the tap opened
		// my groups.
		Activity groups = Host.click(R.id.my_groups_layout);
		assertTrue(groups instanceof MyGroupsActivity);
		return groups;
	}

	private static Intent screen(Class<?> type) {
		return new Intent(ctx(), type);
	}

	@Test
	public void createGroupFromPickedFriendsOpensItsChat() {
		// With no groups yet, the empty-state text must be visible before the create button is
		// tried.
		Activity groups = openMyGroups();
		assertEquals(View.VISIBLE, groups.findViewById(R.id.no_data_tv).getVisibility());
		assertEquals("您还没有加入任何群组", text(groups, R.id.no_data_tv));

		Activity pick = Host.click(R.id.title_right_layout);
		assertTrue(pick instanceof AddGroupMemberActivity);
		assertEquals("发起群聊", text(pick, R.id.title_textview));
		ListView list = pickList(pick);
		pick(list, a.custid);
		pick(list, b.custid);
		// The confirm label counts picked friends, here two.
		assertEquals("确定(2)", text(pick, R.id.sure_tv));
		Host.click(R.id.sure_btn);

		Activity chat = Host.waitForScreen(MessageListActivity.class, 10000);
		String chatId = chat.getIntent().getStringExtra("chat_id");
		assertEquals("2", chat.getIntent().getStringExtra("chatType"));
		// The creator comes first in the server's member order, followed by the picked friends in
		// pick order.
		assertEquals(Arrays.asList(me.custid, a.custid, b.custid), store.groups.members(chatId));
		// With no name entered, the group is named from the picked friends' nicknames joined by a
		// comma.
		assertEquals("阿伟,宝玉", store.groups.group(chatId).name);
		GroupTalkEntity local = GroupTalkDbManager.getSingleCircle(Long.parseLong(chatId));
		assertEquals("阿伟,宝玉", local.group_name);
		// has_count counts the creator too: two picked plus me gives 3.
		assertEquals(3, local.has_count);
	}

	@Test
	public void oneFriendPickedOpensTheSingleChatWithoutAGroup() {
		Host.start(screen(AddGroupMemberActivity.class));
		pick(pickList(Host.top()), a.custid);
		// A single pick opens the chat directly from the click, with chatType "1" and the friend's
		// id as chat id, and no group is created on the server.
		Activity chat = Host.click(R.id.sure_btn);
		assertTrue(chat instanceof MessageListActivity);
		assertEquals(a.custid, chat.getIntent().getStringExtra("chat_id"));
		assertEquals("1", chat.getIntent().getStringExtra("chatType"));
		assertTrue(store.groups.groups.isEmpty());
	}

	@Test
	public void refusedCreationIsToldAndThePickerStaysUsable() {
		// Adds a local-only contact, so the server refuses the create request that includes it.
		friend("99999", "无此人");
		Activity pick = Host.start(screen(AddGroupMemberActivity.class));
		ListView list = pickList(pick);
		pick(list, a.custid);
		pick(list, "99999");
		Host.click(R.id.sure_btn);
		Host.waitFor(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// After the refusal the loading view is hidden again and the picker stays on top, so the
		// user can change the picks.
		assertEquals(View.GONE, pick.findViewById(R.id.loading).getVisibility());
		assertTrue(Host.top() == pick);
		assertTrue(store.groups.groups.isEmpty());
	}

	@Test
	public void myGroupsListsAGroupIWasAddedToAndOpensItsChat() {
		// a owns the group and adds me, so the group reaches my list only through the server's
		// notice.
		GroupData.Group g = myGroup(a, "读书会", me, b);
		long gid = Long.parseLong(g.chatid);
		Activity groups = openMyGroups();
		ListView list = groups.findViewById(R.id.listview);
		// The single row is the group from myGroup; the list holds nothing else because setUp
		// starts with no groups.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("读书会", ((GroupTalkEntity) list.getAdapter().getItem(0)).group_name);

		list.performItemClick(null, 0, 0);
		Activity chat = Host.waitForScreen(MessageListActivity.class, 5000);
		assertEquals(g.chatid, chat.getIntent().getStringExtra("chat_id"));
		assertEquals("2", chat.getIntent().getStringExtra("chatType"));
		// the tap refreshes the group's detail: every member, the owner marked
		Host.waitFor(() -> new GroupMemberManager().queryAll(gid).size() == 3, 5000);
		assertEquals("1", new GroupMemberManager().queryAll(gid).get(0).role);
		assertEquals(a.custid, GroupTalkDbManager.getSingleCircle(gid).creator_cust_id);
	}

	@Test
	public void myGroupsPicksAGroupForARedEnvelopeOrAForwardedMessage() {
		GroupData.Group g = myGroup(a, "读书会", me);
		// With is_red the screen works as a picker: the create button is hidden and a tap returns
		// the group as a result instead of opening the chat.
		Activity red = Host.start(screen(MyGroupsActivity.class).putExtra("is_red", true));
		assertEquals(View.GONE, red.findViewById(R.id.title_right_layout).getVisibility());
		((ListView) red.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertTrue(red.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(red).getResultCode());
		assertEquals(g.chatid, shadowOf(red).getResultIntent().getStringExtra("result"));
		assertEquals("2", shadowOf(red).getResultIntent().getStringExtra("chat_type"));

		QyxMsg forward = new QyxMsg();
		forward.content = "转发的话";
		// With a forwardMsg extra the tap opens the chat and passes the message along for sending.
		Activity groups = Host.start(screen(MyGroupsActivity.class).putExtra("forwardMsg", forward));
		((ListView) groups.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		Activity chat = Host.waitForScreen(MessageListActivity.class, 5000);
		assertEquals(g.chatid, chat.getIntent().getStringExtra("chat_id"));
		assertEquals("转发的话", ((QyxMsg) chat.getIntent().getParcelableExtra("forwardMsg")).content);
	}

	@Test
	public void addMembersToAGroupLocksThoseAlreadyIn() {
		GroupData.Group g = myGroup(me, "读书会", a);
		long gid = Long.parseLong(g.chatid);
		// Waits until a is in the local member table, because the picker locks the members it
		// finds there.
		Host.waitFor(() -> new GroupMemberManager().queryExists(gid, Long.parseLong(a.custid)), 5000);
		Activity pick = Host.start(screen(AddGroupMemberActivity.class).putExtra("group_id", g.chatid));
		assertEquals("添加群成员", text(pick, R.id.title_textview));
		ListView list = pickList(pick);
		// Tapping a locked member changes nothing: the label stays "确定" with no count.
		pick(list, a.custid);
		assertEquals("确定", text(pick, R.id.sure_tv));
		// c is the only real pick, so only c is sent to the server.
		pick(list, c.custid);
		Host.click(R.id.sure_btn);
		Host.waitFor(pick::isFinishing, 10000);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The new member is appended after the existing ones in the server's order.
		assertEquals(Arrays.asList(me.custid, a.custid, c.custid), store.groups.members(g.chatid));
		// the new member reaches the app's member table through the group notice
		Host.waitFor(() -> new GroupMemberManager().queryExists(gid, Long.parseLong(c.custid)), 10000);
	}

	private Activity members(GroupData.Group g, int type) {
		// Starts the member list directly with a type, bypassing the details screen; callers pick
		// the type to test a mode without the owner check the details screen applies.
		return Host.start(screen(GroupMemberActivity.class).putExtra("group_id", g.chatid)
				.putExtra("creator_cust_id", g.creator).putExtra("type", type));
	}

	/** The group's chat, opened from my groups as the user does. */
	private static Activity openChat(GroupData.Group g) {
		ListView list = openMyGroups().findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// group_id is a long in the entity, so it is turned into a string before comparison
			// with the store's chat id.
			if (g.chatid.equals(((GroupTalkEntity) list.getAdapter().getItem(i)).group_id + "")) {
				list.performItemClick(null, i, i);
				return Host.waitForScreen(MessageListActivity.class, 5000);
			}
		}
		throw new AssertionError("no group " + g.chatid);
	}

	/** The custids that the details grid shows, "0" for the add and delete placeholders. */
	private static List<String> grid(Activity details) {
		List<String> ids = new ArrayList<String>();
		GridView grid = details.findViewById(R.id.gridview);
		// An unset adapter yields an empty list instead of failing, so waitForGrid keeps polling
		// until the grid is filled.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			// Placeholders carry cust_id 0, which is why they appear as "0".
			ids.add(((GroupMemberEntity) grid.getAdapter().getItem(i)).cust_id + "");
		}
		return ids;
	}

	private static void waitForGrid(Activity details, String... ids) {
		// Compares the whole ordered list, so the wait ends only when both members and
		// placeholders match exactly.
		Host.waitFor(() -> grid(details).equals(Arrays.asList(ids)), 10000);
	}

	private static Activity tapGrid(Activity details, int position) {
		((GridView) details.findViewById(R.id.gridview)).performItemClick(null, position, position);
		// Returns the screen after the tap, which is a new activity or the same details screen
		// when the tap opens none.
		return Host.follow(50);
	}

	/** The details screen, from the group chat's title bar. */
	private static Activity openDetails(GroupData.Group g) {
		openChat(g);
		Activity details = Host.click(R.id.title_right_tv);
		assertTrue(details instanceof TalkDetailActivity);
		return details;
	}

	@Test
	public void detailsFromTheChatTitleShowTheMembersAndAddFriends() {
		GroupData.Group g = myGroup(me, "读书会", a);
		Activity details = openDetails(g);
		waitForGrid(details, me.custid, a.custid, "0", "0");
		assertEquals("读书会", text(details, R.id.group_name_tv));
		assertEquals(View.VISIBLE, details.findViewById(R.id.new_owner_tv).getVisibility());

		// Position 2 is the first placeholder after the two members, the add entry.
		Activity pick = tapGrid(details, 2);
		assertTrue(pick instanceof AddGroupMemberActivity);
		ListView list = pickList(pick);
		pick(list, b.custid);
		pick(list, c.custid);
		Host.click(R.id.sure_btn);
		// After the picker finishes, the details screen is back on top.
		Host.waitForScreen(TalkDetailActivity.class, 10000);
		assertEquals(Arrays.asList(me.custid, a.custid, b.custid, c.custid), store.groups.members(g.chatid));
		waitForGrid(details, me.custid, a.custid, b.custid, c.custid, "0", "0");

		// Position 1 is a; outside delete mode a member tap opens that member's profile page.
		assertTrue(tapGrid(details, 1) instanceof OrgHomePageActivity);
		assertEquals(a.custid, Host.top().getIntent().getStringExtra("cust_id"));
	}

	@Test
	public void ownerRemovesAMemberAfterTheDeletePlaceholder() {
		GroupData.Group g = myGroup(me, "读书会", a, b);
		Activity details = openDetails(g);
		waitForGrid(details, me.custid, a.custid, b.custid, "0", "0");
		// With three members the delete placeholder is at position 4; tapping it switches the grid
		// to delete mode.
		tapGrid(details, 4);
		// In delete mode a member tap stays on details and opens a confirm dialog instead of the
		// profile.
		assertTrue(tapGrid(details, 1) == details);
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_positive).performClick();
		// a leaves the grid only after the confirm button is pressed, and b moves up to position
		// 1.
		waitForGrid(details, me.custid, b.custid, "0", "0");
		assertEquals(Arrays.asList(me.custid, b.custid), store.groups.members(g.chatid));
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		// the delete mode ends: a tap opens the profile again
		assertTrue(tapGrid(details, 1) instanceof OrgHomePageActivity);
	}

	@Test
	public void aMemberGetsTheAddPlaceholderOnlyAndNoNewOwnerEntry() {
		GroupData.Group g = myGroup(a, "读书会", me);
		Activity details = openDetails(g);
		// For a plain member only one placeholder follows the members, the add entry at position
		// 2.
		waitForGrid(details, a.custid, me.custid, "0");
		assertEquals(View.GONE, details.findViewById(R.id.new_owner_tv).getVisibility());
		assertTrue(tapGrid(details, 2) instanceof AddGroupMemberActivity);
	}

	@Test
	public void groupMembersAreListedStoredAndSearchedLocally() {
		GroupData.Group g = myGroup(me, "读书会", a, b);
		openDetails(g);
		Activity screen = Host.click(R.id.all_members_tv);
		assertTrue(screen instanceof GroupMemberActivity);
		ListView list = screen.findViewById(R.id.listView);
		// The list fills asynchronously; the count of 3 includes me as the owner.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
		assertEquals("群成员(3)", text(screen, R.id.title_textview));
		// The member list must not expose any action that other apps can open.
		assertEquals(Collections.emptyList(), Host.actionsOpenToOtherApps());
		long gid = Long.parseLong(g.chatid);
		Host.waitFor(() -> new GroupMemberManager().queryAll(gid).size() == 3, 5000);
		assertEquals("1", new GroupMemberManager().queryAll(gid).get(0).role);

		((EditText) screen.findViewById(R.id.search_et)).setText("阿");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(a.custid, ((GroupMemberEntity) list.getAdapter().getItem(0)).cust_id + "");
		((EditText) screen.findViewById(R.id.search_et)).setText("不在群里");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_text).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void ownerHandsTheGroupToAnotherMember() {
		GroupData.Group g = myGroup(me, "读书会", a, b);
		Activity details = openDetails(g);
		waitForGrid(details, me.custid, a.custid, b.custid, "0", "0");
		Activity screen = Host.click(R.id.new_owner_tv);
		assertTrue(screen instanceof GroupMemberActivity);
		ListView list = screen.findViewById(R.id.listView);
		// The hand-over list shows 2 entries for three members: the current owner is left out.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
		assertEquals("选择新群主", text(screen, R.id.title_textview));
		// Row 0 is a, the member who becomes owner once the dialog is confirmed.
		list.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_positive).performClick();
		Host.waitForScreen(TalkDetailActivity.class, 10000);
		assertEquals(a.custid, store.groups.group(g.chatid).creator);
		assertEquals(a.custid, GroupTalkDbManager.getSingleCircle(Long.parseLong(g.chatid)).creator_cust_id);
		// back on the details: no longer the owner
		waitForGrid(details, me.custid, a.custid, b.custid, "0");
		assertEquals(View.GONE, details.findViewById(R.id.new_owner_tv).getVisibility());
	}

	@Test
	public void typingAtInAGroupChatPicksTheMemberToMention() {
		GroupData.Group g = myGroup(me, "读书会", a, b);
		Activity chat = openChat(g);
		EditText input = chat.findViewById(R.id.talk_edittext);
		// Typing "@" in a group chat opens the member list as a new screen.
		input.append("@");
		Activity at = Host.follow(50);
		assertTrue(at instanceof GroupMemberActivity);
		ListView list = at.findViewById(R.id.listView);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
		// Position 2 is b, the third of me, a and b.
		list.performItemClick(null, 2, 2);
		Host.waitForScreen(MessageListActivity.class, 5000);
		// The chosen nickname is inserted after the "@" with a trailing space so typing can
		// continue.
		assertEquals("@宝玉 ", input.getText().toString());
		input.append("来看看");
		Host.click(R.id.talk_send_btn);
		// b is offline, so the sent message lands in b's offline queue; the wait polls that queue.
		Host.waitFor(() -> atOf(b, "@宝玉 来看看") != null, 10000);
		assertEquals(b.custid, atOf(b, "@宝玉 来看看"));
	}

	/** The @ list of the chat with this text that the server keeps for an offline member. */
	private String atOf(User member, String text) {
		synchronized (store) {
			// Each offline record holds the message body as a JSON string in "content", which
			// holds its own "content" text, so it is parsed a second time to match the sent text.
			for (com.alibaba.fastjson.JSONObject r : store.chat.offline(member.custid)) {
				if (text.equals(com.alibaba.fastjson.JSONObject.parseObject(r.getString("content")).getString("content"))) {
					return r.getString("at_cust_id");
				}
			}
		}
		return null;
	}

	@Test
	public void onlyTheOwnerMayHandTheGroupOver() {
		GroupData.Group g = myGroup(a, "读书会", me, b);
		// Type 1 with a, not me, as owner: the screen lists the two non-owners, so the hand-over
		// request reaches the server and is refused.
		Activity screen = members(g, 1);
		ListView list = screen.findViewById(R.id.listView);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
		list.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_positive).performClick();
		Host.waitFor(() -> "只有群主可以转让群".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// A refused hand-over keeps the screen open, and the owner on the server stays a.
		assertFalse(screen.isFinishing());
		assertEquals(a.custid, store.groups.group(g.chatid).creator);
	}

	@Test
	public void joinAGroupNotJoinedOpensItsChat() {
		GroupData.Group g = serverGroup(a, "读书会", b);
		// cust_name is passed as an int, and the preview shows it as the member count.
		Activity preview = Host.start(screen(NotJoinGroupActivity.class).putExtra("chat_id", g.chatid)
				.putExtra("chat_name", "读书会").putExtra("cust_name", 2));
		assertEquals("读书会", text(preview, R.id.name_tv));
		assertEquals("共2人", text(preview, R.id.group_size_tv));
		Host.click(R.id.apply_join_group_btn);
		Activity chat = Host.waitForScreen(MessageListActivity.class, 10000);
		assertEquals(g.chatid, chat.getIntent().getStringExtra("chat_id"));
		assertEquals("读书会", chat.getIntent().getStringExtra("stranger_name"));
		// The joiner is appended after the existing members in the server's order.
		assertEquals(Arrays.asList(a.custid, b.custid, me.custid), store.groups.members(g.chatid));
		long gid = Long.parseLong(g.chatid);
		assertEquals("读书会", GroupTalkDbManager.getSingleCircle(gid).group_name);
		// The join fetches the group's detail, so the group row and all three member rows exist
		// locally when the chat opens.
		assertEquals(3, new GroupMemberManager().queryAll(gid).size());
	}

	@Test
	public void joiningAGroupThatIsGoneIsTold() {
		// No stub group has this chat id, so the join is refused and the preview stays on top with
		// its loading view hidden.
		Activity preview = Host.start(screen(NotJoinGroupActivity.class).putExtra("chat_id", "404")
				.putExtra("chat_name", "旧群"));
		Host.click(R.id.apply_join_group_btn);
		Host.waitFor(() -> "群聊不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(Host.top() == preview);
		assertEquals(View.GONE, preview.findViewById(R.id.loading).getVisibility());
	}

	/** A group notice as the socket hands it on: frame to message, then MessageHandle's dispatch. */
	private static void receive(long gid, User from, JSONObject content) {
		MsgTalkSend talk = new MsgTalkSend();
		// Masking nanoTime to 24 bits keeps the id a non-negative int, and it varies between calls
		// so successive notices get different ids.
		talk.msg_no = talk.msg_id = (int) (System.nanoTime() & 0xffffff);
		talk.msg_type = 5;
		// Chat type 2 is the value the group chats in these tests carry.
		talk.chat_type = 2;
		talk.chat_id = gid;
		talk.from_cust_id = Long.parseLong(from.custid);
		talk.content = content.toString();
		MessageUtils utils = new MessageUtils();
		// Converts the frame to the app's message type and hands it to the same dispatch that
		// socket traffic uses, so the tables are updated synchronously before the call returns.
		new MessageHandle(utils).operRecvMsg(utils.MsgBaseToQyxMsg(talk), true, true);
	}

	private static JSONObject notice(int type, User from, String name, int count, User... data) throws JSONException {
		JSONObject c = new JSONObject().put("type", type).put("content", "群通知").put("from_cust_id", from.custid)
				.put("from_cust_name", from.nickname()).put("name", name).put("max_count", 100).put("count", count);
		JSONArray members = new JSONArray();
		for (User u : data) {
			members.put(new JSONObject().put("custid", u.custid).put("nickname", u.nickname()).put("role", "0"));
		}
		// With no users given, the notice carries no "data" key at all rather than an empty array.
		return data.length == 0 ? c : c.put("data", members);
	}

	/** The name the conversation list shows for the group. */
	private static String conversationName(long gid) {
		// Reads the conversation list's rows and matches the group by chat type and id; null means
		// no row exists yet.
		for (QyxTopMsg m : new TopListMsgManager().query("0")) {
			if (m.chat_type == 2 && m.chat_id == gid) {
				return m.chat_name;
			}
		}
		return null;
	}

	@Test
	public void groupNoticesOfJoinQuitRenameAndDissolveUpdateTheAppsTables() throws JSONException {
		// A group id known only to the app; no server group exists, so every change here comes
		// from the hand-fed notices.
		long gid = 70001;
		GroupMemberManager members = new GroupMemberManager();
		JSONObject joined = notice(200, a, "读书会", 3, me, b);
		// The builder leaves out chatid, so the two member entries get it here before the notice
		// is sent.
		for (int i = 0; i < 2; i++) {
			joined.getJSONArray("data").getJSONObject(i).put("chatid", gid);
		}
		receive(gid, a, joined);
		assertEquals("读书会", GroupTalkDbManager.getSingleCircle(gid).group_name);
		assertEquals(3, GroupTalkDbManager.getSingleCircle(gid).has_count);
		// Only the two members listed in the notice get rows; has_count takes the count field, 3,
		// not the size of the list.
		assertEquals(2, members.queryAll(gid).size());

		// A type 202 notice with a new name renames the local group row; the conversation list is
		// updated after it, hence the wait.
		receive(gid, a, notice(202, a, "新读书会", 3));
		assertEquals("新读书会", GroupTalkDbManager.getSingleCircle(gid).group_name);
		Host.waitFor(() -> "新读书会".equals(conversationName(gid)), 5000);
		Activity groups = openMyGroups();
		assertEquals("新读书会", ((GroupTalkEntity) ((ListView) groups.findViewById(R.id.listview)).getAdapter().getItem(0)).group_name);

		// A type 201 notice from b that lists b removes b's row and lowers has_count to the
		// notice's count of 2.
		receive(gid, b, notice(201, b, "新读书会", 2, b));
		assertFalse(members.queryExists(gid, Long.parseLong(b.custid)));
		assertEquals(2, GroupTalkDbManager.getSingleCircle(gid).has_count);

		// A type 207 notice clears every member row of the group.
		receive(gid, a, notice(207, a, "新读书会", 0));
		assertTrue(members.queryAll(gid).isEmpty());
	}
}
