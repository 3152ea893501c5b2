package com.galvodex.hiim;

import android.app.Activity;
import android.content.Intent;

import com.galvodex.hiim.activity.personl.MeDetailActivity;

import host.Host;
import stubserver.User;

import org.robolectric.RuntimeEnvironment;

/** Test steps of the Me screens: a logged-in user, the screens the Me tab opens. */
final class MeSteps {
	private MeSteps() {
	}

	/** A user on the server, logged in from the app's start. */
	static User loggedIn() {
		User user = Accounts.newUser("13800000001", "secret1");
		Accounts.logInFromStart("13800000001", "secret1");
		return user;
	}

	/** Opens a screen as the Me tab does. */
	static Activity open(Class<? extends Activity> screen) {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Opens the personal details as the Me tab does (with the user's id). */
	static Activity openDetail(User user) {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), MeDetailActivity.class)
				.putExtra("cust_id", user.custid));
	}
}
