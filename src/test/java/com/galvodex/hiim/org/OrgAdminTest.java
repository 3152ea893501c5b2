/*
 * Robolectric tests of the organization admin screens against the stub server, where each test
 * reads the server's OrgState objects directly after UI actions. setUp builds one company owned by
 * owner, with a department holding a member tied to lilei's account and a company-level member
 * with no account, and selects the company for both users. Each test logs one user in through
 * OrgSteps, opens a screen with its intent extras, waits for server data to appear and clicks
 * through. It then checks a toast or the changed fields of the stub's orgs and members. Most waits
 * poll for up to 10000 ms.
 */
package com.galvodex.hiim.org;

import static com.galvodex.hiim.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.Pictures;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.all.AddOrgHeadActivity;
import com.galvodex.hiim.activity.organization.all.AddPartTimeActivity;
import com.galvodex.hiim.activity.organization.all.CheckOrgDataActivity;
import com.galvodex.hiim.activity.organization.all.EditOrgInfoActivity;
import com.galvodex.hiim.activity.organization.all.OrgChooseDepartActivity;
import com.galvodex.hiim.activity.organization.all.OrgEmployeeDataActivity;
import com.galvodex.hiim.activity.organization.all.OrgHomePageActivity;
import com.galvodex.hiim.activity.organization.all.OrgSettingActivity;
import com.galvodex.hiim.activity.personl.UpdateSexActivity;

import host.Host;
import stubserver.OrgState;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Organization settings, heads and transfer, the employee profile and its administration, part-time posts, the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class OrgAdminTest {
	private User owner;
	private User lilei;
	private OrgState.Org company;
	private OrgState.Org dev;
	private OrgState.Member li;
	private OrgState.Member wang;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		owner = Accounts.newUser("13800000001", "secret1");
		lilei = Accounts.newUser("13900000001", "secret2");
		company = OrgSteps.company(owner, "嗨聊科技");
		dev = OrgSteps.depart(company, "研发部");
		li = OrgSteps.member(dev, lilei, lilei.mobile, "李雷", "工程师");
		// A null user leaves this member with a mobile number and no account, which the SMS
		// reminder tests use.
		wang = OrgSteps.member(company, null, "13900000003", "王五", "出纳");
		// Both users select the company so either can be logged in to it.
		OrgSteps.select(owner, company);
		OrgSteps.select(lilei, company);
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	private static boolean shown(Activity a, int id) {
		// Throws if the id is not in the activity's layout, since findViewById then returns null.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void waitForToast(String text) {
		// Only the latest toast is compared, so a matching toast that was later replaced does not
		// end the wait.
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void theDashboardCountsMembersAndRemindsTheInactiveOnes() {
		OrgSteps.loggedIn(owner);
		Activity data = OrgSteps.open(CheckOrgDataActivity.class, "entId", company.id);
		OrgSteps.waitForText(data, "嗨聊科技");
		// 3 counts the owner and the two members added in setUp.
		assertEquals("3", text(data, R.id.the_org_num));
		assertTrue(shown(data, R.id.the_view));
		// Confirming the reminder sends an SMS only to the member without an account, so smsSent
		// holds exactly that one mobile.
		Host.click(R.id.send_msg);
		OrgSteps.clickInDialog(R.id.dialog_button_ok);
		waitForToast("发送成功");
		assertEquals(java.util.Arrays.asList("13900000003"), OrgSteps.state().smsSent);
	}

	@Test
	public void aMemberWhoIsNoAdminSeesNoCounts() {
		OrgSteps.loggedIn(lilei);
		Activity data = OrgSteps.open(CheckOrgDataActivity.class, "entId", company.id);
		// For a member who is not an admin, the not_head view appears and the counts view stays
		// hidden.
		Host.waitFor(() -> shown(data, R.id.not_head), 10000);
		assertFalse(shown(data, R.id.the_view));
	}

	/** The profile of a member, as a row of the org chart opens it. */
	private Activity profile(OrgState.Member m) {
		// Opens the profile with both the account id and the org membership id, then waits until
		// the member's nickname is shown.
		Activity page = OrgSteps.open(OrgHomePageActivity.class, "cust_id", m.custId, "ocId", m.ocId);
		OrgSteps.waitForText(page, m.nickName);
		return page;
	}

	@Test
	public void anAdminChangesAMembersSexInOrgMode() {
		OrgSteps.loggedIn(owner);
		OrgSteps.colleague(li);
		profile(li);
		// The title's right button on the profile opens the admin screen for the member.
		Activity admin = Host.click(R.id.title_right_layout);
		Activity sex = Host.click(R.id.linear_info_sex);
		assertTrue(sex instanceof UpdateSexActivity);
		// Picking the girl option stores sex 0 on the stub member; the admin screen must then show
		// 女.
		Host.click(R.id.update_sex_girl_layout);
		Host.waitFor(() -> "0".equals(li.sex), 10000);
		Host.afterFinish(sex);
		assertEquals("女", text(admin, R.id.employee_info_sex));
	}

	@Test
	public void anAdminMakesAMemberAdminAndChiefAndRemovesHim() {
		OrgSteps.loggedIn(owner);
		OrgSteps.colleague(li);
		Activity page = profile(li);
		// The profile shows the department and post given to the member in setUp.
		assertTrue(Host.texts(page).containsAll(java.util.Arrays.asList("研发部", "工程师")));
		assertTrue(shown(page, R.id.title_right_layout));
		Activity admin = Host.click(R.id.title_right_layout);
		assertTrue(admin instanceof OrgEmployeeDataActivity);

		// The admin toggle is pressed twice: the first press adds the member's ocId to the company
		// admins and the second removes it, each with its own toast.
		Host.click(R.id.employee_info_is_manage);
		waitForToast("设置成功");
		assertTrue(company.admins.contains(li.ocId));
		Host.click(R.id.employee_info_is_manage);
		waitForToast("已取消管理员");
		assertFalse(company.admins.contains(li.ocId));
		// The mode entry sets chiefMode to 1 on the stub member.
		Host.click(R.id.employee_info_mode);
		Host.waitFor(() -> "1".equals(li.chiefMode), 10000);

		// Removal needs the dialog's confirm; afterwards the stub has no member with that ocId.
		Host.click(R.id.employee_info_remove);
		OrgSteps.clickInDialog(R.id.my_dialog_positive);
		waitForToast("离职成功");
		assertNull(OrgSteps.state().member(li.ocId));
	}

	@Test
	public void aMemberWithoutAccountGetsAnSmsReminder() {
		OrgSteps.loggedIn(owner);
		Activity page = profile(wang);
		// The remind entry is visible on the profile of this member without an account.
		assertTrue(shown(page, R.id.employee_detail_remind));
		Host.click(R.id.employee_detail_remind);
		OrgSteps.clickInDialog(R.id.my_dialog_positive);
		Host.waitFor(() -> OrgSteps.state().smsSent.contains("13900000003"), 10000);
	}

	@Test
	public void aPartTimePostIsAddedAndDeleted() {
		OrgSteps.loggedIn(owner);
		profile(wang);
		Activity admin = Host.click(R.id.title_right_layout);
		Activity add = Host.click(R.id.employee_relative_add);
		assertTrue(add instanceof AddPartTimeActivity);
		// Saving an empty entry is refused first for the missing department and, once one is
		// picked, for the missing post.
		Host.click(R.id.title_right_layout);
		assertEquals("兼职部门不能为空", ShadowToast.getTextOfLatestToast());

		Activity picker = Host.click(R.id.linear_parttime_depart);
		assertTrue(picker instanceof OrgChooseDepartActivity);
		OrgSteps.waitForList(picker, R.id.choose_depart_list);
		// Row 0 of the picker is the department from setUp, so the new post lands in dev.
		OrgSteps.tapRow(R.id.choose_depart_list, 0);
		Host.click(R.id.sure_btn);
		Host.afterFinish(picker);
		Host.click(R.id.title_right_layout);
		assertEquals("兼职职位不能为空", ShadowToast.getTextOfLatestToast());

		Activity edit = Host.click(R.id.linear_parttime_position);
		assertTrue(edit instanceof EditOrgInfoActivity);
		Accounts.type(edit, R.id.edit_info_edittext, "测试");
		Host.click(R.id.title_right_layout);
		Host.afterFinish(edit);
		Host.click(R.id.title_right_layout);
		Host.afterFinish(add);
		// posts holds the primary post at index 0 and the new part-time post at index 1.
		assertEquals(2, wang.posts.size());
		assertEquals(dev.id, wang.posts.get(1).orgId);
		assertEquals("测试", wang.posts.get(1).postName);
		// Editing without picking a department must keep the post in dev.
		editThePartTimePost(admin, -1, "测试二");
		assertEquals(dev.id, wang.posts.get(1).orgId);

		ListView list = (ListView) admin.findViewById(R.id.listview_parttimes);
		// The admin list shows only the part-time post, one row, not the primary one.
		assertEquals(1, list.getAdapter().getCount());
		// The delete button is clicked on a freshly bound row view; the wait ends when the stub is
		// back to the primary post alone.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_parttime_delete).performClick();
		Host.waitFor(() -> wang.posts.size() == 1, 10000);
	}

	/**
	 * Opens the admin screen's part-time entry, picks the department at that row of the picker (none when -1) and
	 * saves the entry with a new post.
	 */
	private void editThePartTimePost(Activity admin, int departRow, String post) {
		// Waits until the admin list shows its single part-time row before tapping it.
		ListView list = (ListView) admin.findViewById(R.id.listview_parttimes);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
		Activity edit = OrgSteps.tapRow(R.id.listview_parttimes, 0);
		assertTrue(edit instanceof AddPartTimeActivity);
		// -1 skips the picker entirely, the case in which the post's department must be kept.
		if (departRow >= 0) {
			Activity picker = Host.click(R.id.linear_parttime_depart);
			OrgSteps.waitForList(picker, R.id.choose_depart_list);
			OrgSteps.tapRow(R.id.choose_depart_list, departRow);
			Host.click(R.id.sure_btn);
			Host.afterFinish(picker);
		}
		Activity position = Host.click(R.id.linear_parttime_position);
		Accounts.type(position, R.id.edit_info_edittext, post);
		// The first save closes the post editor; the second saves the part-time entry itself.
		Host.click(R.id.title_right_layout);
		Host.afterFinish(position);
		Host.click(R.id.title_right_layout);
		// The stub post at index 1 carries the new name once the server has the save.
		Host.waitFor(() -> post.equals(wang.posts.get(1).postName), 10000);
		Host.afterFinish(edit);
	}

	@Test
	public void aPartTimePostEditedWithoutPickingStaysInItsDepartment() {
		// A second department gives the picker two rows: row 0 is dev and row 1 is sales.
		OrgState.Org sales = OrgSteps.depart(company, "市场部");
		// wang starts with a part-time post in dev besides the primary one, so index 1 is that
		// post.
		wang.posts.add(OrgSteps.state().newPost(dev.id, "兼职"));
		OrgSteps.loggedIn(owner);
		profile(wang);
		Activity admin = Host.click(R.id.title_right_layout);
		// Sequence -1, 1, -1: dev is kept, row 1 moves the post to sales, and the next edit
		// without picking keeps sales rather than going back to dev.
		editThePartTimePost(admin, -1, "顾问");
		assertEquals(dev.id, wang.posts.get(1).orgId);
		editThePartTimePost(admin, 1, "讲师");
		assertEquals(sales.id, wang.posts.get(1).orgId);
		editThePartTimePost(admin, -1, "助教");
		assertEquals(sales.id, wang.posts.get(1).orgId);
	}

	@Test
	public void settingsRenameTheOrganization() {
		OrgSteps.loggedIn(owner);
		Activity setting = OrgSteps.open(OrgSettingActivity.class, "departId", company.id);
		Host.follow(2000);
		OrgSteps.waitForText(setting, "嗨聊科技");
		// The settings screen of the company shows the three organization row labels.
		assertEquals("组织头像", text(setting, R.id.depart_logo));
		assertEquals("组织名称", text(setting, R.id.depart_name));
		assertEquals("组织介绍", text(setting, R.id.depart_introduce));

		Activity edit = Host.click(R.id.org_name_layout);
		assertTrue(edit instanceof EditOrgInfoActivity);
		Accounts.type(edit, R.id.edit_info_edittext, "嗨聊集团");
		Host.click(R.id.title_right_layout);
		// the edit screen closes without waiting for the server: let the update land before the setting screen reloads
		Host.waitFor(() -> "嗨聊集团".equals(company.name), 10000);
		Host.afterFinish(edit);
		// The old settings screen is finished and a new one opened, so the name shown comes from a
		// fresh load.
		setting.finish();
		Activity again = OrgSteps.open(OrgSettingActivity.class, "departId", company.id);
		OrgSteps.waitForText(again, "嗨聊集团");
		// The app's config holds the new organization name as well.
		assertEquals("嗨聊集团", QYXApplication.config.getEntName());
	}


	@Test
	public void aDepartmentHeadIsChosen() {
		OrgSteps.loggedIn(owner);
		Activity setting = OrgSteps.open(OrgSettingActivity.class, "departId", dev.id);
		OrgSteps.waitForText(setting, "研发部");
		// For a department the settings screen shows the department-head row.
		assertEquals("部门主管", text(setting, R.id.main_depart_admin));
		// Picking the first member from the head row must put li's ocId in the department's chiefs
		// and show li's name on the screen.
		OrgSteps.pickFirstMember(R.id.org_main_head_layout);
		Host.waitFor(() -> dev.chiefs.contains(li.ocId), 10000);
		OrgSteps.waitForText(setting, "李雷");
	}

	@Test
	public void theOwnerTransfersTheOrganization() {
		OrgSteps.loggedIn(owner);
		Activity setting = OrgSteps.open(OrgSettingActivity.class, "departId", company.id);
		// Waits until the transfer entry is visible before clicking it.
		Host.waitFor(() -> shown(setting, R.id.org_give_power), 10000);
		Host.click(R.id.org_give_power);
		Activity heads = OrgSteps.clickInDialog(R.id.dialog_button_ok);
		assertTrue(heads instanceof AddOrgHeadActivity);
		// Confirming the heads screen without picking anyone leaves the owner as super admin.
		Host.click(R.id.sure_btn);
		Host.afterFinish(heads);
		assertEquals(owner.custid, company.superAdminId);

		Host.click(R.id.org_give_power);
		OrgSteps.clickInDialog(R.id.dialog_button_ok);
		// The second round picks the first member, and the super admin becomes lilei's account.
		OrgSteps.pickFirstMember(0);
		waitForToast("移交成功");
		assertEquals(lilei.custid, company.superAdminId);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aNewAvatarIsUploadedAndServed() throws Exception {
		OrgSteps.loggedIn(owner);
		Activity setting = OrgSteps.open(OrgSettingActivity.class, "departId", company.id);
		OrgSteps.waitForText(setting, "嗨聊科技");
		// Writes a 20 by 20 PNG of one color into the public pictures folder, the image the photo
		// grid offers at position 0.
		File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		album.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(album, "logo.png"))) {
			Bitmap logo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
			logo.eraseColor(0xFFCC3322);
			logo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Host.click(R.id.add_org_head);
		// The dialog's center entry leads to the photo screen, which Host.top then returns.
		OrgSteps.clickInDialog(R.id.center_layout);
		Activity photos = Host.top();
		GridView grid = photos.findViewById(R.id.photo_grid);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The confirm on the photo screen opens the next screen; that screen's own confirm is
		// clicked directly, then the test waits for it to finish.
		Activity clip = Host.click(R.id.title_right_layout);
		clip.findViewById(R.id.title_right_layout).performClick();
		Host.afterFinish(clip);
		waitForToast("上传成功");
		// The stub keeps the avatar under the key 3: plus the company id; the stored image must
		// still be 20 by 20 in the same color.
		Pictures.assertPicture(StubServer.store().avatars.get("3:" + company.id), 20, 20, 0xFFCC3322);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void departmentsWithoutAHeadShowTheHeadChartAllUnset() {
		OrgSteps.loggedIn(owner);
		Activity data = OrgSteps.open(CheckOrgDataActivity.class, "entId", company.id);
		OrgSteps.waitForText(data, "嗨聊科技");
		// No department has a head, so the share reads 0.00%.
		assertEquals("0.00%", text(data, R.id.depart_percent));
		View pie = data.findViewById(R.id.pie_chart2);
		// The chart is measured and laid out at exactly 200 by 200 so it has a size to draw into
		// the bitmap.
		pie.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		pie.layout(0, 0, 200, 200);
		Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		pie.draw(new Canvas(drawn));
		// (40, 100) lies inside the pie, left of center on its middle row, and must have the
		// chart's expected color for the all-unset case.
		assertEquals(0xffffd551, drawn.getPixel(40, 100));
	}
}
