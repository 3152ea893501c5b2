/*
 * Edits the logged-in user's details through the screens and checks each change both on the stub
 * server's user and in what the app shows. The detail screen reads its fields from the server when
 * it opens, so tests first wait for the mobile number or a field to appear before typing. Honors
 * go through a dialog and a list whose adapter reloads after each save or delete.
 */
package com.galvodex.hiim;

import static com.galvodex.hiim.Accounts.text;
import static com.galvodex.hiim.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodex.hiim.activity.personl.MeDetailActivity;
import com.galvodex.hiim.activity.personl.UpdateSexActivity;

import host.Host;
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

@RunWith(RobolectricTestRunner.class)
public class MeDetailTest {
	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void nicknameSignatureAndSexAreKeptByTheServer() {
		User user = MeSteps.loggedIn();
		// Right after login the top screen is the tab menu. It is kept so the test can check that
		// saving the details returns to it and updates its name.
		Activity tab = Host.top();
		Host.click(R.id.tab_my);
		Activity detail = Host.click(R.id.my_avatar_grade);
		Host.waitFor(() -> "13800000001".equals(text(detail, R.id.me_mobile_tv)), 10000);
		// The stub user starts as a boy, so the girl choice below is a real change.
		assertEquals(ctx().getString(R.string.me_boy), text(detail, R.id.me_sex_tv));

		Activity sex = Host.click(R.id.me_sex_layout);
		assertTrue(sex instanceof UpdateSexActivity);
		sex.findViewById(R.id.update_sex_girl_layout).performClick();
		Host.afterFinish(sex);
		// The girl choice is sent to the server as "0", and the detail screen's label follows.
		assertEquals("0", user.text.get("sex"));
		assertEquals(ctx().getString(R.string.me_girl), text(detail, R.id.me_sex_tv));

		type(detail, R.id.me_nickname_edit, "小红");
		type(detail, R.id.me_signature_edit, "天天向上");
		Host.click(R.id.title_right_layout);
		assertEquals(tab, Host.afterFinish(detail));
		assertEquals("小红", user.nickname());
		assertEquals("天天向上", user.text.get("signature"));
		// The new nickname is also kept in the app's config and shown on the tab menu.
		assertEquals("小红", QYXApplication.config.getUserName());
		assertEquals("小红", text(tab, R.id.my_name));

		// A new detail screen loads from the server, so this proves the values were stored and not
		// just kept on screen.
		Activity again = MeSteps.openDetail(user);
		Host.waitFor(() -> "天天向上".equals(text(again, R.id.me_signature_edit)), 10000);
		assertEquals("小红", text(again, R.id.me_nickname_edit));
	}

	@Test
	public void nicknameMustBeOneToTenCharacters() {
		User user = MeSteps.loggedIn();
		Activity detail = MeSteps.openDetail(user);
		Host.waitFor(() -> "13800000001".equals(text(detail, R.id.me_mobile_tv)), 10000);
		type(detail, R.id.me_nickname_edit, "");
		Host.click(R.id.title_right_layout);
		assertEquals(ctx().getString(R.string.input_text_not_null), ShadowToast.getTextOfLatestToast());
		// Eleven characters, one over the limit of ten.
		type(detail, R.id.me_nickname_edit, "一二三四五六七八九十一");
		Host.click(R.id.title_right_layout);
		assertEquals(ctx().getString(R.string.name_length), ShadowToast.getTextOfLatestToast());
		// Neither refused save reaches the server, so the nickname is still the mobile number the
		// user starts with.
		assertEquals("13800000001", user.nickname());
	}

	@Test
	public void signatureAloneIsSavedWhileTheNicknameIsStillThePhoneNumber() {
		User user = MeSteps.loggedIn();
		Host.click(R.id.tab_my);
		Activity detail = Host.click(R.id.name_company);
		assertTrue(detail instanceof MeDetailActivity);
		// Until a nickname is set, the nickname field shows the mobile number.
		Host.waitFor(() -> "13800000001".equals(text(detail, R.id.me_nickname_edit)), 10000);
		type(detail, R.id.me_signature_edit, "天天向上");
		Host.click(R.id.title_right_layout);
		Host.waitFor(detail::isFinishing, 10000);
		assertEquals("天天向上", user.text.get("signature"));
		assertEquals("13800000001", user.nickname());
	}

	private static void fillHonor(String time, String content) {
		// Works on whichever dialog opened last, which is the add or edit dialog of an honor.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.me_honor_time_edit)).setText(time);
		((TextView) dialog.findViewById(R.id.me_honor_content_edit)).setText(content);
		dialog.findViewById(R.id.me_honor_save).performClick();
	}

	@Test
	public void honorsAreAddedChangedAndDeleted() {
		User user = MeSteps.loggedIn();
		Activity detail = MeSteps.openDetail(user);
		ListView list = detail.findViewById(R.id.me_honor_list);
		Host.click(R.id.me_honor_add);
		fillHonor("2016-05", "");
		assertEquals(ctx().getString(R.string.input_text_not_null), ShadowToast.getTextOfLatestToast());
		fillHonor("2016-05", "优秀员工");
		// The adapter is null until the list first loads, hence the null check before counting.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
		assertEquals("优秀员工", StubServer.store().me.honorsOf(user.custid).get(0).content);

		// Tapping the item opens the dialog for editing. Saving replaces the entry rather than
		// adding one, since the count stays at one.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		fillHonor("2016-06", "年度优秀员工");
		Host.waitFor(() -> "年度优秀员工".equals(StubServer.store().me.honorsOf(user.custid).get(0).content), 10000);

		Host.waitFor(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0).toString().contains("2016-06"), 10000);
		// The long-click listener is called directly. It asks for confirmation, and the positive
		// button deletes the honor on the server.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_positive).performClick();
		Host.waitFor(() -> list.getAdapter().getCount() == 0, 10000);
		assertTrue(StubServer.store().me.honorsOf(user.custid).isEmpty());
	}
}
