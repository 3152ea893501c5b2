/*
 * Robolectric tests of the account screens against a stub server. They cover login, stored-login
 * launch, input checks, unknown number and wrong password, registration with captcha and nickname,
 * skipping the nickname, a taken number, and a two-step password reset. Each test drives screens
 * through Host by typing and clicking. It then checks toasts, dialogs, the top activity, the
 * session saved in QYXApplication and the stub's records. Results from the server arrive
 * asynchronously, so checks that follow a request poll with Host.waitFor for up to 10 seconds.
 */
package com.galvodex.hiim;

import static com.galvodex.hiim.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galvodex.hiim.activity.TabMenuActivity;
import com.galvodex.hiim.activity.login.EditNicknameActivity;
import com.galvodex.hiim.activity.login.ForgetPswActivity;
import com.galvodex.hiim.activity.login.LoginActivity;
import com.galvodex.hiim.activity.login.RegisterActivity;
import com.galvodex.hiim.activity.login.UserAgreeActivity;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Runs before every test, so each one starts with the stub server running and reset.
	 */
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

	private Activity loginScreen() {
		// The first-time flag is cleared before launching, so the launch yields the login screen
		// that toastAfterLogin types into.
		QYXApplication.setFirstTime(false);
		return Host.launch();
	}

	private String toastAfterLogin(String mobile, String password) {
		Activity login = loginScreen();
		type(login, R.id.account_edit, mobile);
		type(login, R.id.pwd_edit, password);
		// Toasts are reset right before the click, so the returned text comes from this click
		// alone, or is null if the click showed no toast.
		ShadowToast.reset();
		Host.click(R.id.login_btn);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logInOpensTheTabMenuAndKeepsTheUser() {
		User user = Accounts.newUser("13800000001", "secret1");
		Activity screen = Accounts.logInFromStart("13800000001", "secret1");
		assertTrue(screen instanceof TabMenuActivity);
		assertEquals(user.custid, QYXApplication.getCustId());
		assertEquals(user.token, QYXApplication.getAccessToken());
		assertEquals("13800000001", QYXApplication.config.getUserName());
		assertEquals("13800000001", QYXApplication.getUserMobilePhone());
		// The device number reaches the stub user asynchronously, so it is polled for rather than
		// asserted at once.
		Host.waitFor(() -> Host.DEVICE_ID.equals(user.deviceNo), 10000);
	}

	@Test
	public void storedLoginSignsInAtLaunch() {
		User user = Accounts.newUser("13800000001", "secret1");
		Accounts.logInFromStart("13800000001", "secret1");
		// All screens are closed and the test waits for the chat socket to go offline, so the
		// relaunch has to sign in from the stored login.
		Host.closeAll();
		Host.waitFor(() -> !ChatSocket.isOnline(user.custid), 10000);
		Activity screen = Host.launch();
		assertTrue(screen instanceof TabMenuActivity);
		Host.waitFor(() -> ChatSocket.isOnline(user.custid), 10000);
	}

	@Test
	public void loginInputIsCheckedBeforeAnyRequest() {
		// Each toast is read straight after the click with no wait, so each check must raise its
		// toast before any network call. The test then expects to still be on LoginActivity.
		assertEquals(ctx().getString(R.string.phone_and_pwd_not_null), toastAfterLogin("", "secret1"));
		assertEquals(ctx().getString(R.string.pwd_length), toastAfterLogin("13800000001", "12345"));
		assertEquals(ctx().getString(R.string.pwd_can_not_contain_space), toastAfterLogin("13800000001", "abc 123"));
		assertEquals(ctx().getString(R.string.pwd_can_not_contain_chinese_characters), toastAfterLogin("13800000001", "abc中文123"));
		assertTrue(Host.top() instanceof LoginActivity);
	}

	@Test
	public void unknownNumberIsToldAndWrongPasswordLeadsToForgotPassword() {
		Accounts.newUser("13800000001", "secret1");
		// The toast for an unregistered number depends on the stub server's reply, so it is polled
		// for.
		toastAfterLogin("13900000009", "secret1");
		Host.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 10000);

		Activity login = Host.top();
		type(login, R.id.account_edit, "13800000001");
		type(login, R.id.pwd_edit, "wrong12");
		Host.click(R.id.login_btn);
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(ctx().getString(R.string.pwd_error), ((TextView) dialog.findViewById(R.id.my_dialog_message)).getText().toString());
		// The wrong-password dialog's negative button opens a second dialog, and its top_layout
		// item leads to ForgetPswActivity.
		dialog.findViewById(R.id.my_dialog_negative).performClick();
		Dialog bottom = ShadowDialog.getLatestDialog();
		bottom.findViewById(R.id.top_layout).performClick();
		assertTrue(Host.follow(50) instanceof ForgetPswActivity);
	}

	@Test
	public void registerWithCaptchaThenNickname() {
		Activity register = Host.start(new Intent(ctx(), LoginActivity.class));
		register = Host.click(R.id.register_tv);
		assertTrue(register instanceof RegisterActivity);
		assertTrue(Host.click(R.id.hi_user_agreement) instanceof UserAgreeActivity);
		// Going back from the agreement screen returns to registration, which is read again from
		// Host.top.
		Host.click(R.id.back_layout);
		register = Host.top();
		type(register, R.id.account_edit, "13800000002");
		Host.click(R.id.get_verification_code_btn);
		// The captcha is taken from the stub's store, so the test can type the real code.
		Host.waitFor(() -> StubServer.store().captchas.containsKey("13800000002"), 10000);
		TextView codeButton = register.findViewById(R.id.get_verification_code_btn);
		// Once a code has been requested, the button's text ends in "s" and the button is
		// disabled.
		Host.waitFor(() -> codeButton.getText().toString().endsWith("s"), 10000);
		assertFalse(codeButton.isEnabled());

		type(register, R.id.verification_code_edit, StubServer.store().captchas.get("13800000002"));
		type(register, R.id.pwd_edit, "secret2");
		type(register, R.id.pwd_edit_two, "secret2");
		Host.click(R.id.next_btn);
		Activity nickname = Host.waitForScreen(EditNicknameActivity.class, 10000);
		// Registration alone sets the app's saved custid to the new stub user's id, before any
		// nickname is entered.
		User user = StubServer.store().userByMobile("13800000002");
		assertEquals(user.custid, QYXApplication.getCustId());

		type(nickname, R.id.edit_nickname, "小明");
		Host.click(R.id.start_xunmai);
		Host.waitForScreen(TabMenuActivity.class, 10000);
		// The nickname is checked on the stub user, so it must have been sent to the server.
		assertEquals("小明", user.nickname());
	}

	@Test
	public void skippingTheNicknameOpensTheTabMenuWithoutOrganisation() {
		Accounts.newUser("13800000001", "secret1");
		Accounts.logInFromStart("13800000001", "secret1");
		Host.start(new Intent(ctx(), EditNicknameActivity.class));
		assertTrue(Host.click(R.id.jump_over) instanceof TabMenuActivity);
		// Skipping the nickname leaves the configured organisation id as the string "0".
		assertEquals("0", QYXApplication.config.getEntId());
	}

	@Test
	public void registeringATakenNumberIsRefused() {
		Accounts.newUser("13800000001", "secret1");
		Activity register = Host.start(new Intent(ctx(), RegisterActivity.class));
		type(register, R.id.account_edit, "13800000001");
		Host.click(R.id.get_verification_code_btn);
		Host.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// No captcha is stored for a taken number, so the check happens before a code is issued.
		assertFalse(StubServer.store().captchas.containsKey("13800000001"));
	}

	@Test
	public void forgotPasswordInTwoStepsThenLogInWithTheNewOne() {
		Accounts.newUser("13800000001", "secret1");
		Activity step1 = Host.start(new Intent(ctx(), ForgetPswActivity.class).putExtra("is_msg", true));
		type(step1, R.id.account_edit, "13800000001");
		Host.click(R.id.get_verification_code_btn);
		Host.waitFor(() -> StubServer.store().captchas.containsKey("13800000001"), 10000);
		// A code containing a space is refused locally with code_number_error, and the toast is
		// read at once with no wait.
		type(step1, R.id.verification_code_edit, "12 456");
		ShadowToast.reset();
		Host.click(R.id.next_btn);
		assertEquals(ctx().getString(R.string.code_number_error), ShadowToast.getTextOfLatestToast());

		type(step1, R.id.verification_code_edit, StubServer.store().captchas.get("13800000001"));
		Host.click(R.id.next_btn);
		// Waits until a different activity is on top, which is then taken as the new-password
		// step.
		Host.waitFor(() -> Host.follow(0) != step1, 10000);
		Activity step2 = Host.top();
		type(step2, R.id.pwd_edit, "newpass1");
		type(step2, R.id.pwd_edit_two, "newpass1");
		Host.click(R.id.next_btn);
		// After the reset the app returns to login, and the new password has to sign in.
		Activity login = Host.waitForScreen(LoginActivity.class, 10000);
		type(login, R.id.account_edit, "13800000001");
		type(login, R.id.pwd_edit, "newpass1");
		Host.click(R.id.login_btn);
		Host.waitForScreen(TabMenuActivity.class, 10000);
	}
}
