/*
 * Robolectric tests that drive the app's red-envelope invoke items and screens against the stub
 * server, switching which user the app's client acts as by calling logIn between steps. Every test
 * starts the server, resets its store and registers three fresh users, then checks server state
 * (balances, envelope records) straight from the store and client state from the text on the
 * opened activities. Steps must come in order: a user has to be logged in before run() sends an
 * item as them, and the sender needs a pay password and a paid recharge before a send can succeed.
 */
package com.galvodex.hiim.red;

import static com.galvodex.hiim.Accounts.text;
import static com.galvodex.hiim.red.RedSteps.PAY_PWD;
import static com.galvodex.hiim.red.RedSteps.envelope;
import static com.galvodex.hiim.red.RedSteps.lastRpId;
import static com.galvodex.hiim.red.RedSteps.logIn;
import static com.galvodex.hiim.red.RedSteps.run;
import static com.galvodex.hiim.red.RedSteps.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.RedData;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;
import com.galvodex.hiim.activity.redenvelopes.red.CommonProblemActivity;
import com.galvodex.hiim.activity.redenvelopes.red.MyWalletActivity;
import com.galvodex.hiim.activity.redenvelopes.red.ReceiveRedActivity;
import com.galvodex.hiim.activity.redenvelopes.red.SendRedNoCompleteActivity;
import com.galvodex.hiim.activity.redenvelopes.red.SendRedWaittogetActivity;
import com.galvodex.hiim.activity.redenvelopes.red.SendRedgobackActivity;
import com.galvodex.hiim.activity.redenvelopes.red.TakeapartWalletActivity;
import com.galvodex.hiim.invokeitems.red.FillMoneyInvokeItem;
import com.galvodex.hiim.invokeitems.red.InquireBalanceInvokeItem;
import com.galvodex.hiim.invokeitems.red.SetPayPwdInvokeItem;
import com.galvodex.hiim.invokeitems.red.SnatchRedInvokeItem;
import com.pelvalor.android.protocol.QyxMsg;

import host.Host;
import stubserver.GroupData;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Wallet, sending, and the claim-detail screens of red envelopes, against the server. */
@RunWith(RobolectricTestRunner.class)
public class RedTest {
	/**
	 * me is the user whose screens are opened; sender funds the envelopes; other is a second taker
	 * in group cases.
	 */
	private User me;
	private User sender;
	private User other;

	@Before
	public void setUp() {
		// reset follows start so each test begins from an empty store, and the users are created
		// afterwards so reset cannot remove them.
		StubServer.start();
		StubServer.reset();
		me = RedSteps.user("13800000051", "小红");
		sender = RedSteps.user("13800000052", "老板");
		other = RedSteps.user("13800000053", "阿强");
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	private static RedData.RedDetail account() {
		// The callback fills the one-slot array and waitFor polls it for up to 10000 ms; a
		// callback that delivers a null detail would end in a timeout.
		final RedData.RedDetail[] out = {null};
		new RedEnvelopsHandle().getRedDetail((code, result, detail) -> out[0] = detail);
		Host.waitFor(() -> out[0] != null, 10000);
		return out[0];
	}

	@Test
	public void rechargeEntersTheBalanceOnlyOnceThePaymentServiceSaysPaid() {
		logIn(sender);
		// The recharge order is accepted at once, but the inquiry for r1 reports false and the
		// balance stays 0.00 while billing.paid is still false.
		assertTrue(run(new FillMoneyInvokeItem("20.00", "", "r1", 2)).getOutput().result);
		InquireBalanceInvokeItem.InquireBalanceInvokeItemResult unpaid = run(new InquireBalanceInvokeItem("r1")).getOutput();
		assertFalse(unpaid.result);
		assertEquals(new BigDecimal("0.00"), account().balance);
		StubServer.store().red.billing.paid = true;
		// Two inquiries for the same r1 after the payment is marked paid both succeed, yet the
		// balance is 20.00 rather than 40.00, so one order is credited once; settingTradePwd stays
		// "0" because no pay password was set.
		assertTrue(run(new InquireBalanceInvokeItem("r1")).getOutput().result);
		assertTrue(run(new InquireBalanceInvokeItem("r1")).getOutput().result);
		assertEquals(new BigDecimal("20.00"), account().balance);
		assertEquals("0", account().settingTradePwd);
	}

	@Test
	public void sendIsCheckedAgainstPayPasswordAndBalance() {
		logIn(sender);
		// Codes seen in order: 1103 with no pay password yet, 1103 again with the wrong password,
		// 1105 with the right password and a 0.00 balance; after a 20.00 recharge a 5.00 send
		// succeeds and leaves 15.00.
		assertEquals(1103, send(me.custid, "1", "1", 1, "5.00", "5.00", PAY_PWD).respCode);
		assertTrue(run(new SetPayPwdInvokeItem("", PAY_PWD)).getOutput().result);
		assertEquals("1", account().settingTradePwd);
		assertEquals(1103, send(me.custid, "1", "1", 1, "5.00", "5.00", "654321").respCode);
		assertEquals(1105, send(me.custid, "1", "1", 1, "5.00", "5.00", PAY_PWD).respCode);
		RedSteps.payPwdAndRecharge("20.00");
		assertTrue(send(me.custid, "1", "1", 1, "5.00", "5.00", PAY_PWD).result);
		assertEquals(new BigDecimal("15.00"), account().balance);
		assertEquals(me.custid, envelope(lastRpId()).recvId);
	}

	@Test
	public void groupDetailOpensTheSnatchedShareAndListsTheTakers() {
		GroupData.Group g = RedSteps.group(sender, me, other);
		logIn(sender);
		RedSteps.payPwdAndRecharge("20.00");
		// Three shares of 2.00 each (total 6.00) go to the group's chat id, so the sender's 20.00
		// drops to 14.00.
		send(g.chatid, "2", "2", 3, "6.00", "2.00", PAY_PWD);
		String rpId = lastRpId();
		logIn(other);
		RedSteps.snatchAndOpen(rpId);
		logIn(me);
		// me only snatches; the test expects the detail screen started with is_first 0 to open
		// me's share, which is why two takers are listed and me ends with 2.00.
		run(new SnatchRedInvokeItem(rpId));
		Activity detail = Host.start(RedSteps.groupDetail(rpId, sender, 0));
		Host.waitFor(() -> ((ListView) detail.findViewById(R.id.listview_hongbao)).getCount() == 2, 10000);
		assertEquals("老板的红包", text(detail, R.id.text_my_red));
		assertEquals("¥2.00", text(detail, R.id.text_receive_money));
		assertEquals("2/3个红包已被领取!", text(detail, R.id.text_red_content));
		assertEquals(new BigDecimal("2.00"), me.balance);
		assertEquals(new BigDecimal("14.00"), sender.balance);
	}

	@Test
	public void aLateOpenerSeesTheEnvelopeAllTaken() {
		GroupData.Group g = RedSteps.group(sender, me, other);
		logIn(sender);
		RedSteps.payPwdAndRecharge("20.00");
		// A single 3.00 share: me snatches first but other snatches and opens, so other gets 3.00
		// and me, opening later, sees it all taken and keeps 0.00.
		send(g.chatid, "2", "1", 1, "3.00", "3.00", PAY_PWD);
		String rpId = lastRpId();
		logIn(me);
		run(new SnatchRedInvokeItem(rpId));
		logIn(other);
		RedSteps.snatchAndOpen(rpId);
		logIn(me);
		Activity detail = Host.start(RedSteps.groupDetail(rpId, sender, 0));
		Host.waitFor(() -> text(detail, R.id.text_red_content).endsWith("全部领完"), 10000);
		assertTrue(text(detail, R.id.text_red_content).startsWith("1个红包， "));
		assertEquals(new BigDecimal("0.00"), me.balance);
		assertEquals(new BigDecimal("3.00"), other.balance);
	}

	@Test
	public void anExpiredEnvelopeGivesTheRestBackToTheSender() {
		GroupData.Group g = RedSteps.group(sender, me, other);
		logIn(sender);
		RedSteps.payPwdAndRecharge("10.00");
		send(g.chatid, "2", "2", 2, "4.00", "2.00", PAY_PWD);
		String rpId = lastRpId();
		logIn(other);
		RedSteps.snatchAndOpen(rpId);
		// Moves the creation time 25 hours into the past so the envelope counts as expired. Of the
		// 4.00 sent from 10.00, other took 2.00, and the untaken 2.00 goes back, giving 8.00.
		envelope(rpId).addTime -= 25L * 60 * 60 * 1000;
		logIn(sender);
		Activity detail = Host.start(RedSteps.groupDetail(rpId, sender, 1));
		Host.waitFor(() -> text(detail, R.id.text_red_content).contains("未领退回"), 10000);
		assertEquals("1个红包未领退回,共2.00元\n预计24小时内退回到账户余额，详见账单", text(detail, R.id.text_red_content));
		assertEquals(new BigDecimal("8.00"), sender.balance);
	}

	@Test
	public void quizEnvelopeOpensOnlyForTheRightAnswer() {
		logIn(sender);
		RedSteps.payPwdAndRecharge("10.00");
		send(me.custid, "1", "1", 1, "1.50", "1.50", PAY_PWD);
		String rpId = lastRpId();
		logIn(me);
		// Builds the chat message the quiz screen is handed; category 32 is the same category
		// tapEnvelope looks for, and content_json carries the rpId so the share can be opened.
		QyxMsg msg = new QyxMsg();
		msg.msg_no = "m1";
		msg.category = 32;
		msg.content_json = RedSteps.contentJson(rpId, sender);
		Activity quiz = Host.start(new Intent(RuntimeEnvironment.getApplication(), TakeapartWalletActivity.class)
				.putExtra("mChat_id", sender.custid).putExtra("content", "一加一等于几").putExtra("answer", "2")
				.putExtra("chat_type", 1).putExtra("content_json", msg.content_json).putExtra("message", msg));
		((TextView) quiz.findViewById(R.id.edit_answer)).setText("3");
		// The wrong answer "3" only raises a toast; the right answer "2" then leads to
		// ReceiveRedActivity and credits the 1.50.
		Host.click(R.id.btn_answer);
		assertEquals("答案不对，再想想", ShadowToast.getTextOfLatestToast());
		((TextView) quiz.findViewById(R.id.edit_answer)).setText("2");
		Host.click(R.id.btn_answer);
		Activity received = Host.waitForScreen(ReceiveRedActivity.class, 10000);
		assertEquals("¥1.50", text(received, R.id.text_receive_money));
		assertEquals(new BigDecimal("1.50"), me.balance);
	}

	/** Pulls the detail list up as a finger does, and lets the footer settle. */
	private static void pullUp(Activity detail) {
		View layout = detail.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		// Every event shares down time t; the finger goes from y 900 to 600 to 150 and lifts, a
		// 750 px upward drag spread over 150 ms.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 900, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 600, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 150, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 150, 0));
	}

	@Test
	public void loadingMoreEndsWithNoMoreOrWithAFailure() {
		GroupData.Group g = RedSteps.group(sender, me, other);
		logIn(sender);
		RedSteps.payPwdAndRecharge("20.00");
		send(g.chatid, "2", "2", 3, "6.00", "2.00", PAY_PWD);
		String rpId = lastRpId();
		logIn(me);
		Activity detail = Host.start(RedSteps.groupDetail(rpId, sender, 1));
		// Waiting for the 0/3 header ensures the first page has loaded before the pull, so the
		// pull asks for the next page.
		Host.waitFor(() -> text(detail, R.id.text_red_content).startsWith("0/3"), 10000);
		pullUp(detail);
		Host.waitFor(() -> "没有更多了".equals(text(detail, R.id.loadstate_tv)), 10000);
		Host.follow(600);
		synchronized (StubServer.store()) {
			// Removing me from the group under the store's lock makes the following page request
			// fail, and the test expects the failure text in the footer.
			g.members.remove(me.custid);
		}
		pullUp(detail);
		Host.waitFor(() -> "加载失败".equals(text(detail, R.id.loadstate_tv)), 10000);
	}

	@Test
	public void theWalletEntryOfTheMeTabShowsTheBalance() {
		logIn(me);
		RedSteps.payPwdAndRecharge("12.50");
		// As in RedSteps.wallet, the logged-out flag is set first so logInFromStart goes through
		// the login screen.
		QYXApplication.setIsLogoutConfig(true);
		Accounts.logInFromStart(me.mobile, "secret1");
		Activity tabs = Host.click(R.id.tab_my);
		Host.waitFor(() -> text(tabs, R.id.account_money).contains("12.50"), 10000);
		Activity wallet = Host.click(R.id.myred_layout);
		assertTrue(wallet instanceof MyWalletActivity);
		assertEquals("¥12.50", text(wallet, R.id.text_balance));
	}

	@Test
	public void staticRedPagesOpenTheCommonProblems() {
		// classes() fixes the element type so the loop variable is a Class<? extends Activity>
		// usable with isInstance.
		for (Class<? extends Activity> page : RedSteps.<Class<? extends Activity>>classes(SendRedNoCompleteActivity.class,
				SendRedWaittogetActivity.class, SendRedgobackActivity.class)) {
			Host.start(new Intent(RuntimeEnvironment.getApplication(), page));
			Activity faq = Host.click(R.id.red_problem);
			assertTrue(faq instanceof CommonProblemActivity);
			// Going back from the common-problems page must land on the same static page, which
			// Host.top() checks.
			Host.click(R.id.back_red);
			assertTrue(page.isInstance(Host.top()));
		}
	}
}
