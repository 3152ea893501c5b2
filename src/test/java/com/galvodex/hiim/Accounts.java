package com.galvodex.hiim;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.galvodex.hiim.activity.TabMenuActivity;

import host.Host;
import stubserver.StubServer;
import stubserver.User;

/** Test steps shared by the tests: users on the server, typing, logging in from the app's start. */
public final class Accounts {
	private Accounts() {
	}

	/** A user that the server knows, as after a registration. */
	public static User newUser(String mobile, String password) {
		return StubServer.store().addUser(mobile, password);
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text the screen's TextView (or EditText) with this id shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** From the app's start (not the first one): types phone and password on the login screen and logs in. */
	public static Activity logInFromStart(String mobile, String password) {
		QYXApplication.setFirstTime(false);
		Activity login = Host.launch();
		type(login, R.id.account_edit, mobile);
		type(login, R.id.pwd_edit, password);
		Host.click(R.id.login_btn);
		return Host.waitForScreen(TabMenuActivity.class, 10000);
	}
}
