/*
 * Opens the Me tab's smaller screens after a fresh login and checks each against the stub server's
 * store. Feedback is checked by what the store received, and the static screens by the texts they
 * show. The update check is run twice, before and after the store's version is raised.
 */
package com.galvodex.hiim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galvodex.hiim.activity.account.BindingAccountActivity;
import com.galvodex.hiim.activity.account.CollectActivity;
import com.galvodex.hiim.activity.personl.AboutActivity;
import com.galvodex.hiim.activity.personl.OpinionResponseActivity;
import com.galvodex.hiim.db.UpdateManager;

import host.Host;
import stubserver.MeData;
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

/** Feedback, about, collect, binding and the update check, as the Me tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class MeOtherTest {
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
	public void feedbackReachesTheServerAndEmptyTextIsRefused() {
		User user = MeSteps.loggedIn();
		Activity opinion = MeSteps.open(OpinionResponseActivity.class);
		Host.click(R.id.title_right_layout);
		// With nothing typed, the save is refused with a toast and nothing reaches the server.
		assertEquals(ctx().getString(R.string.input_text_not_null), ShadowToast.getTextOfLatestToast());
		Accounts.type(opinion, R.id.opinion_edit, "希望增加夜间模式");
		Host.click(R.id.title_right_layout);
		Host.waitFor(opinion::isFinishing, 10000);
		// The store starts empty after the reset, so the first feedback is the one just sent.
		MeData.Feedback sent = StubServer.store().me.feedbacks.get(0);
		assertEquals(user.custid, sent.custid);
		assertEquals("希望增加夜间模式", sent.content);
	}

	@Test
	public void aboutCollectAndBindingShowWhatTheyHave() {
		MeSteps.loggedIn();
		assertTrue(Host.texts(MeSteps.open(AboutActivity.class)).contains("版本 1.0"));
		// The collect screen is given both extras; with no collected items it shows its empty
		// text.
		assertTrue(Host.texts(Host.start(new Intent(ctx(), CollectActivity.class).putExtra("is_chatting", false)
				.putExtra("is_collect", 0))).contains(ctx().getString(R.string.me_collect_empty)));
		assertTrue(Host.texts(MeSteps.open(BindingAccountActivity.class)).contains("13800000001"));
	}

	@Test
	public void updateCheckSaysLatestOrOffersTheNewVersion() {
		MeSteps.loggedIn();
		Activity tabs = Host.top();
		// With the store's default version, the check with 1 finds nothing newer and shows the
		// latest-version toast.
		new UpdateManager(tabs).checkUpdate(1);
		Host.waitFor(() -> ctx().getString(R.string.me_latest_version).equals(ShadowToast.getTextOfLatestToast()), 10000);

		// Raising the server to code 2, name 1.1, makes the same check with 1 find a newer version
		// and open a dialog instead.
		StubServer.store().me.versionCode = 2;
		StubServer.store().me.versionName = "1.1";
		new UpdateManager(tabs).checkUpdate(1);
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.my_dialog_title)).getText().toString());
		dialog.findViewById(R.id.my_dialog_positive).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Confirming opens the store's download address with a view intent.
		assertEquals(StubServer.store().me.downloadUrl, download.getDataString());
	}
}
