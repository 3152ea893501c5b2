/*
 * Checks which screen the app opens at launch, under Robolectric. Host launches the app, clicks
 * through screens and closes every screen between launches, while the first-run flag and the
 * stored phone number held by QYXApplication carry over from one launch to the next.
 */
package com.galvodex.hiim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.galvodex.hiim.activity.WelcomeActivity;
import com.galvodex.hiim.activity.login.LoginActivity;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
	}

	@After
	public void tearDown() {
		// Closing every screen after each test lets the next Host.launch start the app afresh.
		Host.closeAll();
	}

	@Test
	public void firstRunShowsWelcomeThenLoginOnEveryLaterStart() {
		Activity screen = Host.launch();
		assertTrue(screen instanceof WelcomeActivity);
		screen = Host.click(R.id.start_btn);
		assertTrue(screen instanceof LoginActivity);
		// Ending the first run here makes the second launch show the screen chosen once the
		// welcome screen has been passed.
		Host.closeAll();

		screen = Host.launch();
		assertTrue(screen instanceof LoginActivity);
	}

	@Test
	public void loginScreenIsFilledWithTheStoredPhone() {
		// Clearing the first-run flag skips the welcome screen, so this launch goes straight to
		// login with the stored number.
		QYXApplication.setFirstTime(false);
		QYXApplication.setUserMobilePhone("13800000001");
		Activity screen = Host.launch();
		assertTrue(screen instanceof LoginActivity);
		assertEquals("13800000001", ((EditText) screen.findViewById(R.id.account_edit)).getText().toString());
	}
}
