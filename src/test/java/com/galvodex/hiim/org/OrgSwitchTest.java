/*
 * Drives the organization screens under Robolectric against the stub server. Each test seeds
 * companies, members and a selected organization through OrgSteps, logs in, and opens a screen
 * with the extras its callers pass. It then checks what the screen shows or toasts, and what both
 * the server store and QYXApplication.config hold afterwards. Host runs the app until a condition
 * holds or a screen appears, so assertions follow the asynchronous server replies. Seeding and
 * OrgSteps.select come before OrgSteps.loggedIn, since the login is what carries the selected
 * organization into config.
 */
package com.galvodex.hiim.org;

import static com.galvodex.hiim.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.TabMenuActivity;
import com.galvodex.hiim.activity.organization.all.ChangeOrgActivity;
import com.galvodex.hiim.activity.organization.all.CreateOriActivity;
import com.galvodex.hiim.activity.organization.all.IndustryActivity;
import com.galvodex.hiim.utils.flowUtils.FlowTagLayout;

import com.galvodex.hiim.broadcastreceiver.PushMsgReceiverHandle;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.QyxMsg;

import host.Host;
import stubserver.OrgState;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating an organization, switching between organizations, leaving and dissolving one. */
@RunWith(RobolectricTestRunner.class)
public class OrgSwitchTest {
	@Before
	public void setUp() {
		// Runs before every test: the server is started and its store reset, so checks such as
		// orgs.isEmpty() see only what the test itself added.
		StubServer.start();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		// Closes every screen Host opened, so no activity of one test keeps running into the next.
		Host.closeAll();
	}

	/**
	 * first_create is passed as an Integer, so OrgSteps.open puts it as an int extra. The wait
	 * lasts until the create button has a listener; a click before the screen wires it would do
	 * nothing.
	 */
	private static Activity createScreen() {
		Activity create = OrgSteps.open(CreateOriActivity.class, "first_create", 1);
		Host.waitFor(() -> create.findViewById(R.id.btn_create_ori).hasOnClickListeners(), 10000);
		return create;
	}

	@Test
	public void createdOrganizationBecomesTheSelectedOne() {
		User u = OrgSteps.loggedIn(Accounts.newUser("13800000001", "secret1"));
		Activity create = createScreen();
		Accounts.type(create, R.id.edit_ori_name, "嗨聊科技");
		// The type dialog is confirmed with its preselected choice, which shows as 企业 and reaches
		// the server as type "1".
		Host.click(R.id.text_choose_type);
		OrgSteps.clickInDialog(R.id.choose_finish);
		assertEquals("企业", text(create, R.id.text_choose_type));

		Activity industry = Host.click(R.id.text_choose_industry);
		assertTrue(industry instanceof IndustryActivity);
		ListView groups = (ListView) industry.findViewById(R.id.listview_industries);
		// Builds the first group's row straight from the adapter and taps the first tag of its
		// FlowTagLayout. That tag shows as 软件开发 and is stored as industry "101".
		FlowTagLayout tags = (FlowTagLayout) groups.getAdapter().getView(0, null, groups).findViewById(R.id.item_flowlayout);
		tags.getChildAt(0).performClick();
		Host.afterFinish(industry);
		assertEquals("软件开发", text(create, R.id.text_choose_industry));

		// The count dialog is also confirmed with its default, stored as scale "1".
		Host.click(R.id.text_choose_count);
		OrgSteps.clickInDialog(R.id.choose_finish);
		Host.click(R.id.btn_create_ori);
		// A successful create opens ChangeOrgActivity with the 创建成功 toast, and its header counts
		// the one team.
		Activity change = Host.waitForScreen(ChangeOrgActivity.class, 10000);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		OrgSteps.waitForText(change, "1个团队");

		// After the reset the store holds only this organization, so the first value is the one
		// just created.
		OrgState.Org org = OrgSteps.state().orgs.values().iterator().next();
		assertEquals("嗨聊科技", org.name);
		assertEquals("1", org.type);
		assertEquals("101", org.industry);
		assertEquals("1", org.scale);
		assertEquals(u.custid, org.superAdminId);
		// The new organization becomes the selection both for the user on the server and in the
		// app's config.
		assertEquals(org.id, u.selectedOrgId);
		assertEquals(org.id, QYXApplication.config.getEntId());
		assertEquals("嗨聊科技", QYXApplication.config.getEntName());
	}

	@Test
	public void createChecksNameThenTypeThenIndustry() {
		OrgSteps.loggedIn(Accounts.newUser("13800000001", "secret1"));
		Activity create = createScreen();
		Host.click(R.id.btn_create_ori);
		assertEquals("企业名不能为空", ShadowToast.getTextOfLatestToast());
		Accounts.type(create, R.id.edit_ori_name, "嗨聊科技");
		Host.click(R.id.btn_create_ori);
		assertEquals("请选择组织类型", ShadowToast.getTextOfLatestToast());
		Host.click(R.id.text_choose_type);
		OrgSteps.clickInDialog(R.id.choose_finish);
		Host.click(R.id.btn_create_ori);
		assertEquals("请选择所在行业", ShadowToast.getTextOfLatestToast());
		assertTrue(OrgSteps.state().orgs.isEmpty());
	}

	@Test
	public void aSearchResultSwitchesToThatOrganization() {
		User u = Accounts.newUser("13800000001", "secret1");
		OrgState.Org a = OrgSteps.company(u, "甲公司");
		OrgState.Org b = OrgSteps.company(u, "乙公司");
		OrgSteps.select(u, a);
		OrgSteps.loggedIn(u);
		assertEquals(a.id, QYXApplication.config.getEntId());
		Activity change = OrgSteps.open(ChangeOrgActivity.class);
		OrgSteps.waitForText(change, "2个团队");

		// Typing 乙 filters the list; follow(50) lets the filter run before the rows are counted,
		// which leaves only 乙公司.
		Accounts.type(change, R.id.edit_search_org, "乙");
		Host.follow(50);
		assertEquals(1, ((ListView) change.findViewById(R.id.listview_change_org)).getAdapter().getCount());
		// Tapping the one remaining row switches organization and opens the tab screen. Config and
		// the server's selection then both hold b.
		Activity tabs = OrgSteps.tapRow(R.id.listview_change_org, 0);
		Host.waitForScreen(TabMenuActivity.class, 10000);
		assertEquals(b.id, QYXApplication.config.getEntId());
		assertEquals("乙公司", QYXApplication.config.getEntName());
		assertEquals(b.id, u.selectedOrgId);
	}

	@Test
	public void theCurrentOrganizationIsNotSwitchedTo() {
		User u = Accounts.newUser("13800000001", "secret1");
		OrgState.Org a = OrgSteps.company(u, "甲公司");
		OrgSteps.company(u, "乙公司");
		OrgSteps.select(u, a);
		OrgSteps.loggedIn(u);
		Activity change = OrgSteps.open(ChangeOrgActivity.class);
		OrgSteps.waitForText(change, "2个团队");
		// Row 0 is the current organization a, so the tap opens nothing and returns the same
		// screen; only the toast appears and the selection stays a.
		assertEquals(change, OrgSteps.tapRow(R.id.listview_change_org, 0));
		assertEquals("已处于该组织中，请选择其他组织进行切换", ShadowToast.getTextOfLatestToast());
		assertEquals(a.id, u.selectedOrgId);
	}

	/**
	 * Builds the row view from the adapter, taps its operate icon and reads the dialog's label.
	 * The label is 退出团队 for a plain member and 解散团队 for the owner, as the two callers expect. It
	 * then taps that action.
	 */
	private static void operateRow(Activity change, int position, String action) {
		ListView list = (ListView) change.findViewById(R.id.listview_change_org);
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.img_org_operate).performClick();
		TextView label = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_org_dissolution);
		assertEquals(action, label.getText().toString());
		OrgSteps.clickInDialog(R.id.relative_org_dissolution);
	}

	@Test
	public void leavingTheSelectedOrganizationClearsTheSelection() {
		User owner = Accounts.newUser("13800000002", "secret2");
		User u = Accounts.newUser("13800000001", "secret1");
		OrgState.Org a = OrgSteps.company(owner, "甲公司");
		OrgSteps.member(a, u, u.mobile, "李雷", "");
		OrgSteps.select(u, a);
		OrgSteps.loggedIn(u);
		Activity change = OrgSteps.open(ChangeOrgActivity.class);
		OrgSteps.waitForText(change, "1个团队");

		operateRow(change, 0, "退出团队");
		// The toast is awaited first, because the list count refreshes only after the server's
		// reply.
		Host.waitFor(() -> "已退出团队".equals(ShadowToast.getTextOfLatestToast()), 10000);
		OrgSteps.waitForText(change, "0个团队");
		// Leaving removes the membership and resets the selection to "0", both on the server and
		// in config.
		assertNull(OrgSteps.state().memberOf(a.id, u.custid));
		assertEquals("0", u.selectedOrgId);
		assertEquals("0", QYXApplication.config.getEntId());
	}

	@Test
	public void theOwnerDissolvesTheOrganization() {
		User u = Accounts.newUser("13800000001", "secret1");
		User v = Accounts.newUser("13900000009", "secret9");
		OrgState.Org a = OrgSteps.company(u, "甲公司");
		OrgSteps.member(a, v, v.mobile, "韩梅梅", "");
		OrgSteps.select(u, a);
		OrgSteps.select(v, a);
		OrgSteps.loggedIn(u);
		Activity change = OrgSteps.open(ChangeOrgActivity.class);
		OrgSteps.waitForText(change, "1个团队");

		operateRow(change, 0, "解散团队");
		Host.waitFor(() -> "团队已解散".equals(ShadowToast.getTextOfLatestToast()), 10000);
		OrgSteps.waitForText(change, "0个团队");
		// Dissolving removes the only company and, with it, every member.
		assertTrue(OrgSteps.state().orgs.isEmpty());
		assertTrue(OrgSteps.state().members.isEmpty());
		assertFalse(Host.texts(change).contains("甲公司"));
		// the other member's selection is gone, and the push notice waits for him
		assertEquals("0", v.selectedOrgId);
		// The stored offline message holds 302, the same type that pushDissolution puts in its
		// notice.
		assertTrue(String.valueOf(StubServer.store().chat.offline.get(v.custid)).contains("302"));
	}

	/** The push connection hands on the notice that the organization was dissolved. */
	private static void pushDissolution(User u, OrgState.Org a) {
		// Builds a DELETE_ORG message whose content carries type 302, the company id and the
		// user's custid. It hands the message straight to PushMsgReceiverHandle.deleteOrg, as the
		// push connection would.
		QyxMsg msg = new QyxMsg();
		msg.category = MsgContentType.DELETE_ORG;
		msg.content_json = "{\"type\":302,\"topOrgId\":\"" + a.id + "\",\"custId\":\"" + u.custid + "\"}";
		new PushMsgReceiverHandle(RuntimeEnvironment.getApplication()).deleteOrg(msg, msg.category);
	}

	@Test
	public void aPushedDissolutionResetsTheSelection() {
		User u = Accounts.newUser("13800000001", "secret1");
		User owner = Accounts.newUser("13800000002", "secret2");
		OrgState.Org a = OrgSteps.company(owner, "甲公司");
		OrgSteps.member(a, u, u.mobile, "李雷", "");
		OrgSteps.select(u, a);
		OrgSteps.loggedIn(u);
		assertEquals(a.id, QYXApplication.config.getEntId());
		pushDissolution(u, a);
		// Checked right after the call with no wait, so deleteOrg resets the selection
		// synchronously.
		assertEquals("0", QYXApplication.config.getEntId());
		// With a screen open, the notice also shows a dialog, and its positive button leads to
		// ChangeOrgActivity.
		Activity change = OrgSteps.clickInDialog(R.id.my_dialog_positive);
		assertTrue(change instanceof ChangeOrgActivity);
	}

	@Test
	public void aDissolutionPushedWithNoScreenShownResetsTheSelection() {
		User u = Accounts.newUser("13800000001", "secret1");
		User owner = Accounts.newUser("13800000002", "secret2");
		OrgState.Org a = OrgSteps.company(owner, "甲公司");
		OrgSteps.member(a, u, u.mobile, "李雷", "");
		OrgSteps.select(u, a);
		OrgSteps.loggedIn(u);
		// All screens are closed first, so deleteOrg runs with nothing shown; the selection is
		// still reset.
		Host.closeAll();
		pushDissolution(u, a);
		assertEquals("0", QYXApplication.config.getEntId());
	}
}
