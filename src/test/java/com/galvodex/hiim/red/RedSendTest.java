/*
 * Drives the send screen from the chat's "+" panel, and the wallet, as users would. setUp gives
 * the sender a 10.00 balance and a pay password directly in the store, so the send tests skip the
 * wallet; me has neither, which the wallet test relies on. send types the amount and the password,
 * taps send, and returns the refusal toast, or null once the screen closes. Balances and the
 * envelope come from the stub store, and the receiving side is checked through RedSteps.
 */
package com.galvodex.hiim.red;

import static com.galvodex.hiim.Accounts.text;
import static com.galvodex.hiim.red.RedSteps.PAY_PWD;
import static com.galvodex.hiim.red.RedSteps.lastRpId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.red.MyWalletActivity;
import com.galvodex.hiim.activity.redenvelopes.red.ReceiveRedActivity;
import com.galvodex.hiim.activity.redenvelopes.red.SendQizhiRedActivity;
import com.galvodex.hiim.activity.redenvelopes.red.SendRedActivity;
import com.galvodex.hiim.kinds.KindsSendTest;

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
import java.text.SimpleDateFormat;
import java.util.Date;

/** Sending red envelopes from the chat's "+" panel, and the wallet's pay password and recharge. */
@RunWith(RobolectricTestRunner.class)
public class RedSendTest {
	private User me;
	private User sender;
	private User other;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		me = RedSteps.user("13800000071", "小红");
		sender = RedSteps.user("13800000072", "老板");
		other = RedSteps.user("13800000073", "阿强");
		// Written under the store's lock, as the tests' other edits of shared server state are.
		synchronized (StubServer.store()) {
			sender.balance = new BigDecimal("10.00");
			StubServer.store().red.payPwds.put(sender.custid, PAY_PWD);
		}
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** Opens the "+" panel of the chat and taps its 红包 entry. */
	private static Activity sendScreen() {
		// talk_more_btn is on the chat already on top. The 红包 entry is found by its text in the
		// panel, and follow(400) gives the new screen time to start.
		Activity chat = Host.click(R.id.talk_more_btn);
		KindsSendTest.find(chat.getWindow().getDecorView(), "红包").performClick();
		Activity screen = Host.follow(400);
		assertTrue(screen instanceof SendRedActivity);
		return screen;
	}

	/** Types the amount and the pay password, taps send and returns the toast the server's refusal gave (or null). */
	private static String send(Activity screen, String amount) {
		// Reset so that a null toast afterwards means the send succeeded rather than reporting an
		// earlier one.
		ShadowToast.reset();
		Accounts.type(screen, R.id.edit_amount, amount);
		Accounts.type(screen, R.id.edit_pay_pwd, PAY_PWD);
		Host.click(R.id.btn_send);
		// A refusal leaves the screen open with a toast; success finishes it. follow(50) lets a
		// late toast appear before it is read.
		Host.waitFor(() -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null, 10000);
		Host.follow(50);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Dialog popup() {
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void privateEnvelopeIsRefusedByTheServerThenSentShownToTheSenderAndOpenedByTheFriend() {
		Activity chat = RedSteps.chat(sender, me.custid, "1");
		Activity screen = sendScreen();
		// layout_group is hidden in a private chat, where there is no share count to enter.
		assertEquals(View.GONE, screen.findViewById(R.id.layout_group).getVisibility());
		// 0 is refused as a wrong amount, and 20 is over the 10.00 balance. Only 3.00 goes
		// through, leaving 7.00.
		assertEquals("金额不正确", send(screen, "0"));
		assertEquals("账户余额不足", send(screen, "20"));
		Accounts.type(screen, R.id.edit_blessing, "恭喜发财");
		assertEquals(null, send(screen, "3.00"));
		assertTrue(screen.isFinishing());
		assertEquals(new BigDecimal("7.00"), sender.balance);
		// The sender's own envelope opens the detail, which waits for the friend to take it.
		assertEquals("恭喜发财", RedSteps.tapEnvelope(chat));
		Activity detail = Host.waitForScreen(SendQizhiRedActivity.class, 10000);
		assertEquals("红包金额共3.00元，等待对方查收", text(detail, R.id.text_red_content));

		Host.closeAll();
		// The friend starts the app, logs in and opens the same envelope, receiving the 3.00.
		RedSteps.tapEnvelope(RedSteps.chat(me, sender.custid, "1"));
		popup().findViewById(R.id.dialog_open_btn).performClick();
		Activity received = Host.waitForScreen(ReceiveRedActivity.class, 10000);
		Host.waitFor(() -> "¥3.00".equals(text(received, R.id.text_receive_money)), 10000);
		assertEquals(new BigDecimal("3.00"), me.balance);
	}

	@Test
	public void groupEnvelopeOfTwoEqualSharesIsTakenByTwoFriendsAndTheSenderSeesWhoTookHowMuch() {
		GroupData.Group g = RedSteps.group(sender, me, other);
		RedSteps.chat(sender, g.chatid, "2");
		Activity screen = sendScreen();
		Accounts.type(screen, R.id.edit_count, "2");
		// With equal shares the amount entered is per share, so 2 × 2.00 = 4.00 leaves the sender
		// 6.00 of 10.00.
		Host.click(R.id.radio_equal);
		assertEquals("单个金额（元）", text(screen, R.id.text_amount_label));
		assertEquals(null, send(screen, "2.00"));
		assertEquals(new BigDecimal("6.00"), sender.balance);
		String rpId = lastRpId();

		Host.closeAll();
		RedSteps.logIn(other);
		RedSteps.snatchAndOpen(rpId);
		RedSteps.tapEnvelope(RedSteps.chat(me, g.chatid, "2"));
		popup().findViewById(R.id.dialog_open_btn).performClick();
		Activity mine = Host.waitForScreen(SendQizhiRedActivity.class, 10000);
		Host.waitFor(() -> "¥2.00".equals(text(mine, R.id.text_receive_money)), 10000);
		assertEquals(new BigDecimal("2.00"), me.balance);
		assertEquals(new BigDecimal("2.00"), other.balance);

		Host.closeAll();
		RedSteps.tapEnvelope(RedSteps.chat(sender, g.chatid, "2"));
		// The sender's look link opens the detail, which lists both claimers and the 4.00 in
		// total.
		popup().findViewById(R.id.dialog_text_look).performClick();
		Activity detail = Host.waitForScreen(SendQizhiRedActivity.class, 10000);
		Host.waitFor(() -> ((ListView) detail.findViewById(R.id.listview_hongbao)).getCount() == 2, 10000);
		assertTrue(text(detail, R.id.text_red_content), text(detail, R.id.text_red_content).startsWith("2个红包共4.00元"));
	}

	@Test
	public void timedEnvelopeIsPaidAtOnceAndShowsInTheChatAtItsTime() {
		Activity chat = RedSteps.chat(sender, me.custid, "1");
		Activity screen = sendScreen();
		Accounts.type(screen, R.id.edit_send_time, "2000-01-01 08:00:00");
		// A send time in the past is refused before any money moves.
		assertEquals("定时发送的时间不正确", send(screen, "1.00"));
		long at = System.currentTimeMillis() + 3000;
		// The format drops milliseconds, so the sent time can be up to 999 ms before at. That is
		// why the later check allows at - 1000.
		Accounts.type(screen, R.id.edit_send_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at)));
		assertEquals(null, send(screen, "1.00"));
		// The 1.00 is taken at once, giving 9.00, even though the message only shows at its time;
		// tapEnvelope waits for it.
		assertEquals(new BigDecimal("9.00"), sender.balance);
		RedSteps.tapEnvelope(chat);
		assertTrue(System.currentTimeMillis() >= at - 1000);
		Host.waitForScreen(SendQizhiRedActivity.class, 10000);
	}

	@Test
	public void walletSetsThePayPasswordAndARechargeStaysUnpaid() {
		synchronized (StubServer.store()) {
			me.balance = new BigDecimal("5.00");
		}
		Activity wallet = RedSteps.wallet(me);
		assertTrue(wallet instanceof MyWalletActivity);
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.layout_set_pwd).getVisibility());
		ShadowToast.reset();
		// A 3-digit password is refused; the six-digit PAY_PWD is accepted and stored, and the
		// set-password layout hides.
		Accounts.type(wallet, R.id.edit_pay_pwd, "123");
		Host.click(R.id.btn_set_pwd);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals("支付密码为6位数字", ShadowToast.getTextOfLatestToast());
		Accounts.type(wallet, R.id.edit_pay_pwd, PAY_PWD);
		Host.click(R.id.btn_set_pwd);
		Host.waitFor(() -> wallet.findViewById(R.id.layout_set_pwd).getVisibility() == View.GONE, 10000);
		assertEquals(PAY_PWD, StubServer.store().red.payPwds.get(me.custid));

		Accounts.type(wallet, R.id.edit_recharge_amount, "20.00");
		// billing.paid is never set here, unlike in RedSteps.payPwdAndRecharge, so the recharge
		// stays unpaid. follow(300) lets any late refresh land before the 5.00 balance is checked.
		Host.click(R.id.btn_recharge);
		Host.waitFor(() -> "充值未支付，余额未变".equals(text(wallet, R.id.text_recharge_state)), 10000);
		Host.follow(300);
		assertEquals("¥5.00", text(wallet, R.id.text_balance));
		assertEquals(new BigDecimal("5.00"), me.balance);
		// compareTo ignores scale, so the stored amount matches 20 whether it was kept as 20 or
		// 20.00.
		assertTrue(StubServer.store().red.recharges.values().iterator().next().amount.compareTo(new BigDecimal("20")) == 0);
	}
}
