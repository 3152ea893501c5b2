/*
 * Robolectric tests of the wallet screens (pay password, bound accounts, withdrawal, bills,
 * records and thanks) run against the stub server. setUp gives me and sender 10.00 each but stores
 * a pay password only for sender, so tests that act as me call payPwdSet first. Store state is
 * written and read while holding the store's monitor, and the UI helpers wait on visible results:
 * toastOf on a fresh toast, list on an exact row count. moneyMoves builds the same small history
 * of sends, takes and a withdrawal that the bills and records tests then read.
 */
package com.galvodex.hiim.red;

import static com.galvodex.hiim.Accounts.text;
import static com.galvodex.hiim.red.RedSteps.PAY_PWD;
import static com.galvodex.hiim.red.RedSteps.lastRpId;
import static com.galvodex.hiim.red.RedSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.personl.SettingActivity;
import com.galvodex.hiim.activity.redenvelopes.red.BillActivity;
import com.galvodex.hiim.activity.redenvelopes.red.ReceiveRedActivity;
import com.galvodex.hiim.activity.redenvelopes.red.RedForgetPwdActivity;
import com.galvodex.hiim.activity.redenvelopes.red.RedRecordActivity;
import com.galvodex.hiim.activity.redenvelopes.red.SendQizhiRedActivity;
import com.galvodex.hiim.activity.redenvelopes.red.WithdrawActivity;
import com.galvodex.hiim.invokeitems.red.BindActionInvokeItem;
import com.galvodex.hiim.invokeitems.red.FillMoneyInvokeItem;
import com.galvodex.hiim.invokeitems.red.InquireBalanceInvokeItem;
import com.galvodex.hiim.invokeitems.red.MoneyGetOutInvokeItem;

import host.Host;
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

/** The wallet's pay password (set, change, reset), bound accounts, withdrawal, bills, red-envelope records and thanks. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	private User me;
	private User sender;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		me = RedSteps.user("13800000081", "小红");
		sender = RedSteps.user("13800000082", "老板");
		// Balances and sender's pay password are written under the store's monitor, the same lock
		// payPwd and smsCode read under.
		synchronized (StubServer.store()) {
			me.balance = new BigDecimal("10.00");
			sender.balance = new BigDecimal("10.00");
			StubServer.store().red.payPwds.put(sender.custid, PAY_PWD);
		}
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** Taps the button and returns the toast that follows. */
	private static String toastOf(int button) {
		// Clearing toasts first means the wait can only be met by a toast from this click;
		// otherwise an earlier toast would satisfy it at once.
		ShadowToast.reset();
		Host.click(button);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String payPwd(User u) {
		synchronized (StubServer.store()) {
			return StubServer.store().red.payPwds.get(u.custid);
		}
	}

	private static ListView list(Activity a, int id, int count) {
		ListView list = a.findViewById(id);
		// The count must match exactly; a list that skips past the expected count never satisfies
		// the wait and times out.
		Host.waitFor(() -> list.getCount() == count, 10000);
		return list;
	}

	/** On the bound-accounts screen: types the account number and the pay password and taps 绑定. */
	private static void bind(Activity screen, String acctNo, String pwd) {
		Accounts.type(screen, R.id.edit_acct_no, acctNo);
		Accounts.type(screen, R.id.edit_pay_pwd, pwd);
		Host.click(R.id.btn_bind);
	}

	private void payPwdSet() {
		synchronized (StubServer.store()) {
			StubServer.store().red.payPwds.put(me.custid, PAY_PWD);
		}
	}

	@Test
	public void settingsSetThePayPasswordThenChangeItOnlyWithTheRightOldOne() {
		Accounts.logInFromStart(me.mobile, "secret1");
		Host.click(R.id.tab_my);
		Activity settings = Host.click(R.id.setting_layout);
		assertTrue(settings instanceof SettingActivity);
		// The old-password field stays hidden until a pay password exists; once one is set it
		// appears and the button text changes.
		assertEquals(View.GONE, settings.findViewById(R.id.edit_old_pay_pwd).getVisibility());
		Accounts.type(settings, R.id.edit_new_pay_pwd, PAY_PWD);
		assertEquals("支付密码已设置", toastOf(R.id.btn_pay_pwd));
		assertEquals(PAY_PWD, payPwd(me));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.edit_old_pay_pwd).getVisibility());
		assertEquals("修改支付密码", text(settings, R.id.btn_pay_pwd));

		// An empty old password and then the wrong "000000" are both refused, and the stored
		// password is still PAY_PWD.
		Accounts.type(settings, R.id.edit_new_pay_pwd, "654321");
		assertEquals("支付密码错误", toastOf(R.id.btn_pay_pwd));
		Accounts.type(settings, R.id.edit_old_pay_pwd, "000000");
		assertEquals("支付密码错误", toastOf(R.id.btn_pay_pwd));
		assertEquals(PAY_PWD, payPwd(me));
		Accounts.type(settings, R.id.edit_old_pay_pwd, PAY_PWD);
		assertEquals("支付密码已设置", toastOf(R.id.btn_pay_pwd));
		assertEquals("654321", payPwd(me));
	}

	@Test
	public void walletResetsAForgottenPayPasswordWithTheCodeTheServerSent() {
		payPwdSet();
		Activity wallet = RedSteps.wallet(me);
		// The forget button is only tapped once it is visible on the wallet.
		Host.waitFor(() -> wallet.findViewById(R.id.btn_forget_pwd).getVisibility() == View.VISIBLE, 10000);
		Activity forget = Host.click(R.id.btn_forget_pwd);
		assertTrue(forget instanceof RedForgetPwdActivity);
		assertTrue(text(forget, R.id.text_mobile).contains(me.mobile));
		assertEquals("验证码已发送", toastOf(R.id.btn_send_code));
		String code = smsCode();
		// Picks a code guaranteed to differ from the stored one: if the server kept 111111 it
		// types 222222, otherwise 111111.
		Accounts.type(forget, R.id.edit_code, code.equals("111111") ? "222222" : "111111");
		Accounts.type(forget, R.id.edit_new_pay_pwd, "654321");
		assertEquals("验证码错误", toastOf(R.id.btn_reset));
		assertEquals(PAY_PWD, payPwd(me));
		Accounts.type(forget, R.id.edit_code, code);
		assertEquals("支付密码已设置", toastOf(R.id.btn_reset));
		assertEquals("654321", payPwd(me));
		// A successful reset also finishes the forgot-password screen.
		assertTrue(forget.isFinishing());
	}

	/** The code the server keeps for me (the SMS gateway is not rebuilt). */
	private String smsCode() {
		synchronized (StubServer.store()) {
			for (stubserver.RedState.SmsCode c : StubServer.store().red.smsCodes.values()) {
				if (c.custid.equals(me.custid)) {
					return c.code;
				}
			}
		}
		return null;
	}

	@Test
	public void twoAccountsAreBoundAndOneRemoved() {
		payPwdSet();
		RedSteps.wallet(me);
		Activity bind = Host.click(R.id.btn_bind);
		// The first binding uses the default account type; switching to the bank-card radio and
		// giving the wrong password only yields a toast, so the list stays at one row until the
		// right password is used.
		bind(bind, "xiaohong@pay.example", PAY_PWD);
		list(bind, R.id.list_bind, 1);
		Host.click(R.id.radio_bank);
		ShadowToast.reset();
		bind(bind, "6222000011112222", "000000");
		Host.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		bind(bind, "6222000011112222", PAY_PWD);
		ListView list = list(bind, R.id.list_bind, 2);
		assertEquals("银行卡 6222000011112222", list.getItemAtPosition(1));

		// Tapping row 0 and confirming the dialog removes the first binding, leaving the bank card
		// at position 0.
		list.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_positive).performClick();
		list(bind, R.id.list_bind, 1);
		assertEquals("银行卡 6222000011112222", list.getItemAtPosition(0));
	}

	@Test
	public void withdrawalToTheBoundAccountLowersTheBalanceAndOneAboveItIsRefused() {
		payPwdSet();
		Activity wallet = RedSteps.wallet(me);
		Activity bind = Host.click(R.id.btn_bind);
		bind(bind, "xiaohong@pay.example", PAY_PWD);
		list(bind, R.id.list_bind, 1);
		Host.click(R.id.back_red);
		Host.follow(100);

		Activity withdraw = Host.click(R.id.btn_withdraw);
		assertTrue(withdraw instanceof WithdrawActivity);
		RadioGroup accounts = withdraw.findViewById(R.id.radio_accounts);
		// Waits for exactly one account radio, the one just bound, and for it to be checked before
		// typing an amount.
		Host.waitFor(() -> accounts.getChildCount() == 1 && accounts.getCheckedRadioButtonId() != View.NO_ID, 10000);
		Accounts.type(withdraw, R.id.edit_amount, "20");
		Accounts.type(withdraw, R.id.edit_pay_pwd, PAY_PWD);
		// 20 is above the 10.00 balance and is refused; 3.00 succeeds, and the wallet then shows
		// 7.00.
		assertEquals("账户余额不足", toastOf(R.id.btn_withdraw));
		Accounts.type(withdraw, R.id.edit_amount, "3.00");
		assertEquals("提现成功", toastOf(R.id.btn_withdraw));
		Host.follow(100);
		Host.waitFor(() -> "¥7.00".equals(text(wallet, R.id.text_balance)), 10000);
		assertEquals(new BigDecimal("7.00"), me.balance);
	}

	/** Sender sends me an envelope that I take, I send one back and withdraw 1.50 (through the app's items). */
	private void moneyMoves() {
		RedSteps.logIn(sender);
		RedSteps.send(me.custid, "1", "1", 1, "2.00", "2.00", PAY_PWD);
		String taken = lastRpId();
		payPwdSet();
		RedSteps.logIn(me);
		RedSteps.snatchAndOpen(taken);
		RedSteps.send(sender.custid, "1", "1", 1, "1.00", "1.00", PAY_PWD);
		String bindId = run(new BindActionInvokeItem("1", "xiaohong@pay.example", PAY_PWD)).getOutput().data;
		run(new MoneyGetOutInvokeItem("1.50", bindId, PAY_PWD, "提现"));
	}

	@Test
	public void billsShowTheWithdrawalAndTheEnvelopesSentAndTakenWithTheirKinds() {
		moneyMoves();
		RedSteps.wallet(me);
		Activity bills = Host.click(R.id.btn_bill);
		assertTrue(bills instanceof BillActivity);
		// Expects three bills, newest first: the 1.50 withdrawal, the 1.00 sent, the 2.00
		// received; with under a page of rows the more button stays hidden.
		ListView list = list(bills, R.id.list_bill, 3);
		assertTrue((String) list.getItemAtPosition(0), ((String) list.getItemAtPosition(0)).startsWith("提现  1.50元"));
		assertTrue(((String) list.getItemAtPosition(1)).startsWith("红包（发出）  1.00元"));
		assertTrue(((String) list.getItemAtPosition(2)).startsWith("红包（收到）  2.00元"));
		assertEquals(View.GONE, bills.findViewById(R.id.btn_more).getVisibility());
	}

	/** The payment service answers paid from now on, and the wallet is recharged 1.00 that many times. */
	private static void paidRecharges(int count) {
		// Paid is set before any order, so each inquiry credits its 1.00 and each order shows up
		// as a bill.
		StubServer.store().red.billing.paid = true;
		for (int i = 0; i < count; i++) {
			String no = RedSteps.newReqNo();
			run(new FillMoneyInvokeItem("1.00", "", no, 2));
			run(new InquireBalanceInvokeItem(no));
		}
	}

	@Test
	public void aRechargeIsBilledOnlyOncePaidAndBillsComeTenAPage() {
		RedSteps.logIn(me);
		String unpaid = RedSteps.newReqNo();
		// This order is inquired while paid is still false, so only the 11 paid recharges become
		// bills: 10 on the first page, the eleventh after more.
		run(new FillMoneyInvokeItem("1.00", "", unpaid, 2));
		run(new InquireBalanceInvokeItem(unpaid));
		paidRecharges(11);
		RedSteps.wallet(me);
		Activity bills = Host.click(R.id.btn_bill);
		list(bills, R.id.list_bill, 10);
		Host.click(R.id.btn_more);
		ListView list = list(bills, R.id.list_bill, 11);
		assertTrue(((String) list.getItemAtPosition(10)).startsWith("充值  1.00元"));
		Host.waitFor(() -> bills.findViewById(R.id.btn_more).getVisibility() == View.GONE, 10000);
	}

	@Test
	public void moreTappedTwiceBeforeTheAnswerAddsTheNextPageOnce() throws InterruptedException {
		RedSteps.logIn(me);
		paidRecharges(11);
		RedSteps.wallet(me);
		Activity bills = Host.click(R.id.btn_bill);
		list(bills, R.id.list_bill, 10);
		// Two direct clicks, without waiting in between, send the second tap before the first
		// answer; the sleep and follow give any duplicate answer time to land, and the count must
		// still be 11.
		bills.findViewById(R.id.btn_more).performClick();
		bills.findViewById(R.id.btn_more).performClick();
		Host.waitFor(() -> bills.findViewById(R.id.btn_more).getVisibility() == View.GONE, 10000);
		Thread.sleep(1000);
		Host.follow(50);
		assertEquals(11, ((ListView) bills.findViewById(R.id.list_bill)).getCount());
	}

	@Test
	public void recordsShowTheTotalsAndOneYearsEnvelopesOfEachKind() {
		moneyMoves();
		RedSteps.wallet(me);
		Activity records = Host.click(R.id.btn_red_record);
		assertTrue(records instanceof RedRecordActivity);
		// Totals come from moneyMoves: one 1.00 envelope sent, one 2.00 received, listed by
		// default as received with the sender's nickname.
		Host.waitFor(() -> text(records, R.id.text_send_total).equals("共发出1个红包，1.00元"), 10000);
		assertEquals("共收到1个红包，2.00元", text(records, R.id.text_recv_total));
		ListView list = list(records, R.id.list_year, 1);
		assertTrue(((String) list.getItemAtPosition(0)).startsWith("老板  2.00元"));
		assertEquals("1个红包，共2.00元", text(records, R.id.text_year_total));
		Host.click(R.id.radio_send);
		Host.click(R.id.btn_query);
		Host.waitFor(() -> list.getCount() == 1 && ((String) list.getItemAtPosition(0)).startsWith("小红  1.00元"), 10000);
		// A year that holds none of the test's envelopes must empty the list and zero the year
		// total.
		Accounts.type(records, R.id.edit_year, "2000");
		Host.click(R.id.btn_query);
		Host.waitFor(() -> "0个红包，共0.00元".equals(text(records, R.id.text_year_total)), 10000);
		assertEquals(0, list.getCount());
	}

	@Test
	public void theTakersThanksShowOnTheSendersClaimList() {
		RedSteps.logIn(sender);
		RedSteps.send(me.custid, "1", "1", 1, "2.00", "2.00", PAY_PWD);
		String rpId = lastRpId();
		// me opens the chat with sender and taps the envelope; the dialog's open button leads to
		// ReceiveRedActivity.
		RedSteps.tapEnvelope(RedSteps.chat(me, sender.custid, "1"));
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_open_btn).performClick();
		Activity received = Host.waitForScreen(ReceiveRedActivity.class, 10000);
		Host.waitFor(() -> received.findViewById(R.id.layout_thank).getVisibility() == View.VISIBLE, 10000);
		// Thanking with an empty greeting leaves the stored greeting as "", while a typed greeting
		// is stored and confirmed by a toast.
		Host.click(R.id.btn_thank);
		Host.follow(300);
		assertEquals("", RedSteps.envelope(rpId).takes.get(0).greeting);
		Accounts.type(received, R.id.edit_greeting, "谢谢老板");
		assertEquals("已答谢", toastOf(R.id.btn_thank));
		assertEquals("谢谢老板", RedSteps.envelope(rpId).takes.get(0).greeting);

		// Closing all screens, sender opens the chat with me; tapping the envelope sent shows the
		// claim list, whose one row carries me's greeting.
		Host.closeAll();
		RedSteps.tapEnvelope(RedSteps.chat(sender, me.custid, "1"));
		Activity detail = Host.waitForScreen(SendQizhiRedActivity.class, 10000);
		ListView list = list(detail, R.id.listview_hongbao, 1);
		View row = list.getAdapter().getView(0, null, (ViewGroup) list);
		assertEquals("谢谢老板", ((TextView) row.findViewById(R.id.recv_greeting)).getText().toString());
	}
}
