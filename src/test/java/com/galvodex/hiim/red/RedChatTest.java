/*
 * Checks how my client handles envelopes that another user sent. sendAs logs the app in as the
 * sender, recharges 10.00 through the app's invoke items, sends, and marks the app logged out.
 * myChat then starts the app as me and opens the chat, and tapEnvelope taps the envelope message.
 * Results are read from the popup dialog, the screen it opens and the balances in the stub store.
 * setUp creates the three users after the store is reset.
 */
package com.galvodex.hiim.red;

import static com.galvodex.hiim.Accounts.text;
import static com.galvodex.hiim.red.RedSteps.PAY_PWD;
import static com.galvodex.hiim.red.RedSteps.envelope;
import static com.galvodex.hiim.red.RedSteps.lastRpId;
import static com.galvodex.hiim.red.RedSteps.logIn;
import static com.galvodex.hiim.red.RedSteps.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.red.ReceiveRedActivity;
import com.galvodex.hiim.activity.redenvelopes.red.SendQizhiRedActivity;

import host.Host;
import stubserver.GroupData;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** A red envelope sent by another user's client shows in my chat and is snatched and opened there. */
@RunWith(RobolectricTestRunner.class)
public class RedChatTest {
	/**
	 * The custids double as chat ids: a private chat with the sender uses sender.custid.
	 */
	private User me;
	private User sender;
	private User other;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		me = RedSteps.user("13800000061", "小红");
		sender = RedSteps.user("13800000062", "老板");
		other = RedSteps.user("13800000063", "阿强");
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** The sender's client (through the app's items) recharges and sends; then the app is logged out of it. */
	private String sendAs(String recvId, String rpType, int num, String total, String single) {
		logIn(sender);
		RedSteps.payPwdAndRecharge("10.00");
		assertTrue(send(recvId, rpType, "2", num, total, single, PAY_PWD).result);
		QYXApplication.setIsLogoutConfig(true);
		return lastRpId();
	}

	/** I start the app, log in and open the chat. */
	private Activity myChat(String chatId, String chatType) {
		return RedSteps.chat(me, chatId, chatType);
	}

	/** Waits for the red-envelope message in the chat and taps it. */
	private static void tapEnvelope(Activity chat) {
		assertEquals("恭喜发财", RedSteps.tapEnvelope(chat));
	}

	private static Dialog popup() {
		// Waits until a dialog is actually showing, not merely created, since the popup follows
		// the server's reply.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void privateEnvelopeIsSnatchedAndOpenedInTheChat() {
		// A private envelope of one 3.00 share out of the sender's 10.00 leaves 3.00 for me and
		// 7.00 for the sender.
		sendAs(me.custid, "1", 1, "3.00", "3.00");
		tapEnvelope(myChat(sender.custid, "1"));
		Dialog snatched = popup();
		assertEquals("老板", ((TextView) snatched.findViewById(R.id.send_red_person)).getText().toString());
		snatched.findViewById(R.id.dialog_open_btn).performClick();
		Activity received = Host.waitForScreen(ReceiveRedActivity.class, 10000);
		Host.waitFor(() -> "¥3.00".equals(text(received, R.id.text_receive_money)), 10000);
		assertEquals("老板的红包", text(received, R.id.text_my_red));
		assertEquals(new BigDecimal("3.00"), me.balance);
		assertEquals(new BigDecimal("7.00"), sender.balance);
	}

	@Test
	public void anEnvelopeAllTakenShowsThePopupAndEveryonesLuck() {
		GroupData.Group g = RedSteps.group(sender, me, other);
		// One share of 2.00; other takes it first, so my tap finds it all taken and the detail
		// lists one claimer.
		String rpId = sendAs(g.chatid, "2", 1, "2.00", "2.00");
		logIn(other);
		RedSteps.snatchAndOpen(rpId);
		// Logged out again, so myChat logs in as me rather than staying as other.
		QYXApplication.setIsLogoutConfig(true);
		tapEnvelope(myChat(g.chatid, "2"));
		Dialog finished = popup();
		assertEquals("手慢了，红包派完了", ((TextView) finished.findViewById(R.id.red_text_type)).getText().toString());
		finished.findViewById(R.id.dialog_text_look).performClick();
		Activity detail = Host.waitForScreen(SendQizhiRedActivity.class, 10000);
		Host.waitFor(() -> text(detail, R.id.text_red_content).endsWith("全部领完"), 10000);
		assertEquals(1, ((ListView) detail.findViewById(R.id.listview_hongbao)).getCount());
	}

	@Test
	public void anExpiredEnvelopeShowsThePopupAndGoesBackToTheSender() {
		String rpId = sendAs(me.custid, "1", 1, "3.00", "3.00");
		envelope(rpId).addTime -= 25L * 60 * 60 * 1000;
		tapEnvelope(myChat(sender.custid, "1"));
		Dialog expired = popup();
		assertEquals("该红包已超过24小时，已过期", ((TextView) expired.findViewById(R.id.red_text_type)).getText().toString());
		assertEquals(View.GONE, expired.findViewById(R.id.dialog_text_look).getVisibility());
		assertEquals(new BigDecimal("10.00"), sender.balance);
		assertEquals(new BigDecimal("0.00"), me.balance);
	}

	@Test
	public void aSnatchRefusedForAnotherReasonIsToldAndTheEnvelopeCanBeTappedAgain() {
		GroupData.Group g = RedSteps.group(sender, me, other);
		sendAs(g.chatid, "2", 2, "4.00", "2.00");
		Activity chat = myChat(g.chatid, "2");
		// The change is made under the store's lock, the same lock RedSteps.group holds while
		// editing groups.
		synchronized (StubServer.store()) {
			g.members.remove(me.custid);
		}
		// Cleared so that the wait below sees only the toast from this tap.
		ShadowToast.reset();
		tapEnvelope(chat);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals("该红包您不在接收范围", ShadowToast.getTextOfLatestToast());
		synchronized (StubServer.store()) {
			g.members.add(me.custid);
		}
		tapEnvelope(chat);
		popup().findViewById(R.id.dialog_open_btn).performClick();
		Activity detail = Host.waitForScreen(SendQizhiRedActivity.class, 10000);
		Host.waitFor(() -> "¥2.00".equals(text(detail, R.id.text_receive_money)), 10000);
	}
}
