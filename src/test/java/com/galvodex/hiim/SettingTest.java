/*
 * Covers the password change and the logout reached from the settings screen, with the stub server
 * holding the user's password, token and online state. A password save first runs the local
 * checks, each with its own toast, and then the server's check of the old password. A successful
 * change logs out, and logging in again must give a new token that the push connection uses.
 */
package com.galvodex.hiim;

import static com.galvodex.hiim.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvodex.hiim.activity.TabMenuActivity;
import com.galvodex.hiim.activity.login.LoginActivity;
import com.galvodex.hiim.activity.personl.SettingActivity;
import com.galvodex.hiim.activity.personl.UpdatePwdActivity;

import host.Host;
import stubserver.ChatSocket;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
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

	private static Activity settings() {
		return Host.start(new Intent(ctx(), SettingActivity.class).putExtra("settingTradePwd", "0"));
	}

	private static String save(Activity screen, String old, String new1, String new2) {
		type(screen, R.id.old_pwd_edit, old);
		type(screen, R.id.new_pwd_edit_one, new1);
		type(screen, R.id.new_pwd_edit_two, new2);
		// The toasts are cleared first, so the returned text comes from this tap only. A save that
		// shows no toast then returns null instead of an older message.
		ShadowToast.reset();
		Host.click(R.id.title_right_layout);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changingThePasswordLogsOutAndTheNewOneLogsIn() {
		User user = MeSteps.loggedIn();
		settings();
		Activity pwd = Host.click(R.id.setting_update_pwd_layout);
		assertTrue(pwd instanceof UpdatePwdActivity);
		save(pwd, "secret1", "secret2", "secret2");
		Activity login = Host.waitForScreen(LoginActivity.class, 10000);
		assertEquals("secret2", user.password);
		type(login, R.id.account_edit, "13800000001");
		type(login, R.id.pwd_edit, "secret2");
		String oldToken = user.token;
		Host.click(R.id.login_btn);
		// A new token is issued on this login, and the app keeps it as its access token.
		Host.waitFor(() -> !oldToken.equals(user.token) && user.token.equals(QYXApplication.getAccessToken()), 10000);
		// the push connection logs in again with the new token: no "signed in elsewhere" screen
		Host.waitForScreen(TabMenuActivity.class, 10000);
		Host.waitFor(() -> ChatSocket.isOnline(user.custid), 10000);
		// The tab menu is still on top afterwards, so no other screen appeared in its place.
		assertTrue(Host.follow(300) instanceof TabMenuActivity);
	}

	@Test
	public void newPasswordIsCheckedAndTheOldOneByTheServer() {
		User user = MeSteps.loggedIn();
		Activity pwd = Host.start(new Intent(ctx(), UpdatePwdActivity.class));
		// Each case below breaks one rule, and its toast names that rule. For example, "12345" has
		// five characters and fails the length rule, and new values equal to "secret1" fail the
		// same-as-old rule.
		assertEquals(ctx().getString(R.string.pwd_not_null), save(pwd, "", "", ""));
		assertEquals(ctx().getString(R.string.pwd_length), save(pwd, "secret1", "12345", "12345"));
		assertEquals(ctx().getString(R.string.new_pwd_can_not_contain_chinese_characters), save(pwd, "secret1", "abc中文123", "abc中文123"));
		assertEquals(ctx().getString(R.string.two_pwd_not_same), save(pwd, "secret1", "secret2", "secret3"));
		assertEquals(ctx().getString(R.string.new_old_pwd_same), save(pwd, "secret1", "secret1", "secret1"));
		assertEquals(ctx().getString(R.string.pwd_can_not_contain_space), save(pwd, "secret1", "new pwd1", "new pwd1"));
		// A wrong old password passes the local checks above, so the refusal comes from the
		// server.
		save(pwd, "wrong12", "secret2", "secret2");
		Host.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// After the refusal the save button is enabled again, and the stored password is
		// unchanged.
		assertTrue(pwd.findViewById(R.id.title_right_layout).isEnabled());
		assertEquals("secret1", user.password);
	}

	@Test
	public void saveCanBeTappedAgainAfterNoNetwork() {
		Activity pwd = Host.start(new Intent(ctx(), UpdatePwdActivity.class));
		// With the flag set to false, the save stops with the no-network toast, and the button
		// must stay tappable.
		QYXApplication.is_have_network = false;
		assertEquals(ctx().getString(R.string.no_network), save(pwd, "secret1", "secret2", "secret2"));
		assertTrue(pwd.findViewById(R.id.title_right_layout).isEnabled());
	}

	@Test
	public void loggingOutGoesOfflineAndTheNextStartShowsTheLoginScreen() {
		User user = MeSteps.loggedIn();
		assertTrue(user.online);
		settings();
		Host.click(R.id.setting_logout);
		Host.waitForScreen(LoginActivity.class, 10000);
		assertFalse(user.online);
		// Logout is remembered in the app's config, so after every screen is closed a new launch
		// opens the login screen.
		assertTrue(QYXApplication.getIsLogoutConfig());
		Host.closeAll();
		assertTrue(Host.launch() instanceof LoginActivity);
	}
}
