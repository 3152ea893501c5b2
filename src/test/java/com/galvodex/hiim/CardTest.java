/*
 * Checks the card and home page screens against the stub server. Values put on a stub user before
 * a screen opens must show up once that screen has loaded them. The share and menu entries must
 * start the expected intents or screens. Each test logs in a fresh user from the app's start, with
 * the server reset before and every screen closed after.
 */
package com.galvodex.hiim;

import static com.galvodex.hiim.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.galvodex.hiim.activity.personl.HomePageActivity;
import com.galvodex.hiim.activity.personl.HomePageNewActivity;
import com.galvodex.hiim.activity.personl.MeDetailActivity;
import com.galvodex.hiim.activity.personl.MyHomePageActivity;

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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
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
	public void ownCardShowsTheProfileAndTheBigQrCode() {
		User me = MeSteps.loggedIn();
		// The position is set on the server before the card opens, so it can only reach the screen
		// through the card's own load.
		me.text.put("position", "工程师");
		Activity card = MeSteps.open(HomePageNewActivity.class);
		// The mobile number appears once the server's reply is shown, so the other fields are
		// checked only after it.
		Host.waitFor(() -> "13800000001".equals(text(card, R.id.homepage_mobile)), 10000);
		assertEquals("工程师", text(card, R.id.homepage_position));
		assertEquals(View.GONE, card.findViewById(R.id.description).getVisibility());
		card.findViewById(R.id.homepage_img_code).performClick();
		Dialog code = ShadowDialog.getLatestDialog();
		assertTrue(code.isShowing());
		code.findViewById(R.id.dialog_title).performClick();
		assertTrue(!code.isShowing());
	}

	@Test
	public void anotherUsersCardSharesTheHomePage() {
		MeSteps.loggedIn();
		User other = Accounts.newUser("13800000002", "secret2");
		other.text.put("nickname", "老王");
		Activity card = Host.start(new Intent(ctx(), HomePageActivity.class).putExtra("cust_id", other.custid));
		Host.waitFor(() -> ("老王" + ctx().getString(R.string.homepage_title)).equals(text(card, R.id.title_textview)), 10000);
		// The other user has no position on the server, so the card shows its placeholder text
		// instead.
		assertEquals("职位不详", text(card, R.id.homepage_position));
		card.findViewById(R.id.title_right_iv_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_homepage_share).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share entry starts a chooser. The text to share is the EXTRA_TEXT of the intent
		// wrapped inside it, and it must start with the nickname and end with the custid
		// parameter.
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.startsWith("老王") && shared.endsWith("custid=" + other.custid));
	}

	@Test
	public void homePagesShowTheServersPageAndLeadToTheDetails() throws Exception {
		User me = MeSteps.loggedIn();
		me.text.put("signature", "你好世界");
		Activity own = Host.start(new Intent(ctx(), MyHomePageActivity.class));
		assertEquals(ctx().getString(R.string.me_homepage), text(own, R.id.title_textview));
		String url = shadowOf((WebView) own.findViewById(R.id.webView_homepage)).getLastLoadedUrl();
		// Without a cust_id the page is the user's own, so only the user's custid goes into the
		// URL.
		assertEquals("http://hpm.example:9090/admin/index.php/Home/Cust/appCustpic?custid=" + me.custid, url);
		// The URL points at the stub server, so reading it returns the page built from the
		// signature put on the user above.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("你好世界"));
		}
		assertTrue(Host.click(R.id.write_me_detail) instanceof MeDetailActivity);

		User other = Accounts.newUser("13800000002", "secret2");
		Activity his = Host.start(new Intent(ctx(), MyHomePageActivity.class).putExtra("cust_id", other.custid)
				.putExtra("isFriend", 1));
		assertEquals(ctx().getString(R.string.his_homepage), text(his, R.id.title_textview));
		assertEquals(View.VISIBLE, his.findViewById(R.id.send_msg).getVisibility());
		// For another user's page both ids go into the query: custid is the logged-in user and
		// tocustid is the one being viewed.
		assertTrue(shadowOf((WebView) his.findViewById(R.id.webView_homepage)).getLastLoadedUrl()
				.endsWith("custid=" + me.custid + "&tocustid=" + other.custid));
		assertTrue(Host.click(R.id.title_right_iv_layout) instanceof HomePageActivity);
	}
}
