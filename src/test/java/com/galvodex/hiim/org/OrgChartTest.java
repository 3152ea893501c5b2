/*
 * Robolectric tests of the org chart and the department screens, which read and change the stub
 * server's OrgState. setUp creates a company owned by owner, with one department of two members
 * (the second made its chief) and one company-level member, none of them with accounts, and
 * selects the company for the owner. chart logs a user in, opens OrgChartActivity with no extras
 * and waits for the company name; most tests start from it. Results are checked on the screens'
 * texts and intent extras, on toasts, and on the stub's members, child departments and groups.
 */
package com.galvodex.hiim.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.all.AddDepartmentActivity;
import com.galvodex.hiim.activity.organization.all.AddEmployeeActivity;
import com.galvodex.hiim.activity.organization.all.ManageOrgActivity;
import com.galvodex.hiim.activity.organization.all.OrgChartActivity;
import com.galvodex.hiim.activity.organization.all.OrgChooseDepartActivity;
import com.galvodex.hiim.activity.organization.all.OrgDepartActivity;
import com.galvodex.hiim.activity.organization.all.OrgDepartManageActivity;

import host.Host;
import stubserver.GroupData;
import stubserver.OrgState;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The org chart, department pages, managing the organization, adding departments and employees. */
@RunWith(RobolectricTestRunner.class)
public class OrgChartTest {
	private User owner;
	private OrgState.Org company;
	private OrgState.Org dev;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		owner = Accounts.newUser("13800000001", "secret1");
		company = OrgSteps.company(owner, "嗨聊科技");
		dev = OrgSteps.depart(company, "研发部");
		OrgSteps.member(dev, null, "13900000001", "李雷", "工程师");
		// The second member's ocId goes into the department's chiefs, so the department page shows
		// a head with the post 主管.
		OrgState.Member head = OrgSteps.member(dev, null, "13900000002", "韩梅梅", "主管");
		dev.chiefs.add(head.ocId);
		// A member at company level, in no department.
		OrgSteps.member(company, null, "13900000003", "王五", "出纳");
		OrgSteps.select(owner, company);
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The chart as ContactsFragment opens it for the logged-in user. */
	private Activity chart(User user) {
		OrgSteps.loggedIn(user);
		Activity chart = OrgSteps.open(OrgChartActivity.class);
		OrgSteps.waitForText(chart, "嗨聊科技");
		return chart;
	}

	@Test
	public void theChartShowsTheOrganizationAndADepartment() {
		Activity chart = chart(owner);
		// 4人 counts the three members from setUp plus the owner.
		assertTrue(Host.texts(chart).containsAll(java.util.Arrays.asList("4人", "研发部", "王五", "总经理")));
		// The owner sees both the settings entry and the manage entry.
		assertTrue(shown(chart, R.id.setting_org));
		assertTrue(shown(chart, R.id.org_team_manage));

		// Row 0 of the main department list is the only department, dev.
		Activity depart = OrgSteps.tapRow(R.id.main_depart_list, 0);
		assertTrue(depart instanceof OrgDepartActivity);
		OrgSteps.waitForText(depart, "李雷");
		assertTrue(Host.texts(depart).contains("韩梅梅"));
		assertTrue(Host.texts(depart).contains("主管"));
	}

	@Test
	public void aMemberWithoutRightsSeesNoManageEntries() {
		// This account shares the mobile of dev's first member; once it selects the company it
		// sees the chart with no manage entries and 1 in my_depart_num.
		User lilei = Accounts.newUser("13900000001", "secret2");
		OrgSteps.select(lilei, company);
		Activity chart = chart(lilei);
		assertFalse(shown(chart, R.id.setting_org));
		assertFalse(shown(chart, R.id.org_team_manage));
		assertEquals("1", ((TextView) chart.findViewById(R.id.my_depart_num)).getText().toString());
	}

	@Test
	public void managingAddsADepartmentWithAName() {
		chart(owner);
		Activity manage = Host.click(R.id.org_team_manage);
		assertTrue(manage instanceof ManageOrgActivity);
		OrgSteps.waitForText(manage, "研发部");
		Activity add = Host.click(R.id.add_department);
		assertTrue(add instanceof AddDepartmentActivity);
		// Saving with no name is refused with a toast.
		Host.click(R.id.save);
		assertEquals("部门名称不能为空", ShadowToast.getTextOfLatestToast());

		Accounts.type(add, R.id.name_edit, "市场部");
		Host.click(R.id.save);
		Host.afterFinish(add);
		OrgSteps.waitForText(manage, "市场部");
		// The company now has two child departments, dev and the new one, and with the group
		// toggle off no group is created.
		assertEquals(2, OrgSteps.state().children(company.id).size());
		assertTrue(StubServer.store().groups.groups.isEmpty());
	}

	@Test
	public void aDepartmentAddedWithTheGroupToggleOnGetsAGroupOfItsMembers() {
		// The account shares the mobile of dev's first member, and its custid later appears in the
		// group's member list.
		User lilei = Accounts.newUser("13900000001", "secret2");
		chart(owner);
		Host.click(R.id.org_team_manage);
		Activity add = Host.click(R.id.add_department);
		// Picks the first member on the department-head row; the add screen then shows that
		// member's name.
		OrgSteps.pickFirstMember(R.id.department);
		assertEquals("李雷", ((TextView) add.findViewById(R.id.department_tv)).getText().toString());

		// Turns on the group toggle before saving.
		Host.click(R.id.manage_open_btn);
		Accounts.type(add, R.id.name_edit, "市场部");
		Host.click(R.id.save);
		Host.afterFinish(add);
		GroupData.Group group = StubServer.store().groups.groups.values().iterator().next();
		assertEquals("市场部", group.name);
		// The group's members are the owner and the head's account, in that order.
		assertEquals(java.util.Arrays.asList(owner.custid, lilei.custid), new java.util.ArrayList<>(group.members));
	}

	@Test
	public void anEmployeeIsAddedToThePickedDepartment() {
		chart(owner);
		Activity manage = Host.click(R.id.org_team_manage);
		OrgSteps.waitForText(manage, "研发部");
		Activity add = Host.click(R.id.add_employee);
		assertTrue(add instanceof AddEmployeeActivity);

		Activity picker = Host.click(R.id.department);
		assertTrue(picker instanceof OrgChooseDepartActivity);
		OrgSteps.waitForList(picker, R.id.choose_depart_list);
		OrgSteps.tapRow(R.id.choose_depart_list, 0);
		Host.click(R.id.sure_btn);
		Host.afterFinish(picker);
		// The chosen department's name fills the field on the add screen.
		assertEquals("研发部", ((TextView) add.findViewById(R.id.department_tv)).getText().toString());

		// A three-digit phone number is refused with the phone-check toast before anything is
		// saved.
		Accounts.type(add, R.id.phone_edit, "123");
		Accounts.type(add, R.id.name_edit, "赵六");
		Host.click(R.id.save);
		assertEquals("请检查手机号是否正确", ShadowToast.getTextOfLatestToast());
		Accounts.type(add, R.id.phone_edit, "13900000006");
		Host.click(R.id.save);
		Host.afterFinish(add);
		// The new member is looked up by mobile; with no account its custId is 0, and its first
		// post is in dev.
		OrgState.Member zhao = OrgSteps.state().memberByMobile(company.id, "13900000006");
		assertEquals("赵六", zhao.nickName);
		assertEquals(dev.id, zhao.posts.get(0).orgId);
		assertEquals("0", zhao.custId);
	}

	@Test
	public void aDepartmentIsManagedFromItsOwnPage() {
		chart(owner);
		Activity manage = Host.click(R.id.org_team_manage);
		OrgSteps.waitForText(manage, "研发部");
		Activity page = OrgSteps.tapRow(R.id.manage_depart_list, 0);
		assertTrue(page instanceof OrgDepartManageActivity);
		OrgSteps.waitForText(page, "李雷");
		assertTrue(shown(page, R.id.bottom_layout));
		Activity add = Host.click(R.id.add_employee);
		// Adding from a department's own page passes that department in the departId extra and
		// prefills its name.
		assertEquals(dev.id, add.getIntent().getStringExtra("departId"));
		assertEquals("研发部", ((TextView) add.findViewById(R.id.department_tv)).getText().toString());
	}

	@Test
	public void myDepartmentsKeepTheirModeAfterARowIsOpened() {
		chart(owner);
		// After the first chart load, the owner's own membership becomes the only chief of dev,
		// and the chart is opened again so it loads the change.
		dev.chiefs.clear();
		dev.chiefs.add(OrgSteps.state().memberOf(company.id, owner.custid).ocId);
		Activity chart = OrgSteps.open(OrgChartActivity.class);
		// Waits for the my-departments entry to appear.
		OrgSteps.waitForText(chart, "我的部门");
		Activity mine = Host.click(R.id.my_department);
		OrgSteps.waitForText(mine, "研发部");
		// Two rounds: the second tap must still open the manage page with is_check 2 after the
		// first page was closed.
		for (int i = 0; i < 2; i++) {
			Activity opened = OrgSteps.tapRow(R.id.manage_depart_list, 0);
			assertTrue(opened instanceof OrgDepartManageActivity);
			assertEquals(2, opened.getIntent().getIntExtra("is_check", 0));
			opened.finish();
			// Lets the finish complete before the next tap.
			Host.follow(50);
		}
	}

	@Test
	public void aLongDepartmentNameIsDeselectedBySecondTap() {
		// Adds a department with a long name, which becomes row 1 of the picker after dev.
		OrgSteps.depart(company, "一个名字很长的部门名称");
		OrgSteps.loggedIn(owner);
		Activity picker = Host.start(new Intent(RuntimeEnvironment.getApplication(), OrgChooseDepartActivity.class)
				.putExtra("orgId", company.id));
		OrgSteps.waitForList(picker, R.id.choose_depart_list);
		// The first tap selects the row and shows has_choose; a second tap on the same row clears
		// the choice and shows not_choose.
		OrgSteps.tapRow(R.id.choose_depart_list, 1);
		assertTrue(shown(picker, R.id.has_choose));
		OrgSteps.tapRow(R.id.choose_depart_list, 1);
		assertTrue(shown(picker, R.id.not_choose));
		assertFalse(shown(picker, R.id.has_choose));
	}

	@Test
	public void aDeselectedDepartmentFallsBackToTheOrganization() {
		OrgSteps.loggedIn(owner);
		Activity picker = Host.start(new Intent(RuntimeEnvironment.getApplication(), OrgChooseDepartActivity.class)
				.putExtra("orgId", company.id));
		OrgSteps.waitForList(picker, R.id.choose_depart_list);
		// Tapping row 0 twice leaves nothing chosen, so the departId result falls back to the
		// company id.
		OrgSteps.tapRow(R.id.choose_depart_list, 0);
		OrgSteps.tapRow(R.id.choose_depart_list, 0);
		Host.click(R.id.sure_btn);
		assertEquals(company.id, shadowOf(picker).getResultIntent().getStringExtra("departId"));
	}

	@Test
	public void closeAllClosesADepartmentPageAfterItsSubDepartmentWasLeft() {
		// A sub-department under dev, which dev's page lists in its manage list.
		OrgSteps.depart(dev, "前端组");
		chart(owner);
		Activity depart = OrgSteps.tapRow(R.id.main_depart_list, 0);
		OrgSteps.waitForText(depart, "前端组");
		Activity sub = OrgSteps.tapRow(R.id.manage_depart_list, 0);
		assertTrue(sub instanceof OrgDepartActivity);
		// Waits for the sub-department page to finish loading before going back.
		Host.waitFor(() -> sub.findViewById(R.id.loading).getVisibility() == View.GONE, 10000);
		Host.click(R.id.back_act);
		Host.afterFinish(sub);
		// close_all on the remaining department page must finish that page too.
		Host.click(R.id.close_all);
		assertTrue(depart.isFinishing());
	}
}
