/*
 * Runs the scan-to-log-in flow. A QR text is handed to the scanner, and the tab menu's scan entry
 * opens the screen it leads to. For a login code, the confirm button sends the token to the stub
 * server. The store hands out tokens and records which custid confirmed each, so the tests check
 * the toast and that record, or the retry state when the code is unknown or the server is down.
 */
package com.galvodex.hiim;

import static com.galvodex.hiim.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galvodex.hiim.activity.CameraLoginActivity;
import com.galvodex.hiim.zxing.OtherContentActivity;
import com.zbar.lib.CaptureActivity;

import host.Host;
import stubserver.MeData;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** Points the scanner at a QR code and opens it from the tab menu's scan entry; it decodes. */
	private static Activity scan(String code) {
		CaptureActivity.show(code);
		return Host.click(R.id.title_scan);
	}

	@Test
	public void scannedWebLoginIsConfirmed() {
		User user = MeSteps.loggedIn();
		String picToken = StubServer.store().me.newPicToken();
		Activity confirm = scan(MeData.loginQrText(picToken));
		assertTrue(confirm instanceof CameraLoginActivity);
		Host.click(R.id.the_btn);
		Host.waitFor(confirm::isFinishing, 10000);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The store maps the confirmed token to the custid of the user who confirmed it.
		assertEquals(user.custid, StubServer.store().me.picTokens.get(picToken));
	}

	@Test
	public void usedCodeIsRefusedAndOffersToScanAgain() {
		MeSteps.loggedIn();
		// This token was never issued by the store, so the server refuses it.
		Activity confirm = scan(MeData.loginQrText("0123456789abcdef"));
		Host.click(R.id.the_btn);
		Host.waitFor(() -> "重新扫描".equals(text(confirm, R.id.the_btn)), 10000);
		assertEquals("二维码已失效，请刷新网页", text(confirm, R.id.detail1));
		assertEquals("后重新扫描", text(confirm, R.id.detail2));
		assertEquals(View.GONE, confirm.findViewById(R.id.cancel_btn).getVisibility());
		// In the retry state, the same button leads back to the scanner.
		assertTrue(Host.click(R.id.the_btn) instanceof CaptureActivity);
	}

	@Test
	public void unreachableServerShowsAFailureInsteadOfCrashing() {
		MeSteps.loggedIn();
		Activity confirm = scan(MeData.loginQrText(StubServer.store().me.newPicToken()));
		StubServer.stop();
		try {
			Host.click(R.id.the_btn);
			// The longer wait leaves room for the failed connection to be reported.
			Host.waitFor(() -> "重新扫描".equals(text(confirm, R.id.the_btn)), 20000);
			assertEquals("登录失败", text(confirm, R.id.detail1));
		} finally {
			// The server is started again in finally so it runs whether or not the assertions
			// pass.
			StubServer.start();
		}
	}

	@Test
	public void otherTextIsShownAsItIs() {
		MeSteps.loggedIn();
		Activity shown = scan("WIFI:S:office;;");
		assertTrue(shown instanceof OtherContentActivity);
		assertEquals("WIFI:S:office;;", text(shown, R.id.content_tv));
	}
}
