// Stands in for the app's server: the wallet and red-envelope API under xm-prp/ (account, pay password and its reset
// by a code the server keeps, recharge through the payment service, bound accounts, withdrawal, bills, send now or at
// a time, snatch, open, query, records, thanks). Answers {respCode,result,respMsg,data} as the app's
// BaseHttpInvokeItemNew items read them; the caller is named by token and custId in the query.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadLocalRandom;

final class RedApi {

	static final int OK = 0;
	static final int ILLEGAL = 1101;
	static final int DUPLICATE = 1102;
	static final int PWD_ERROR = 1103;
	static final int INSUFFICIENT = 1105;
	static final int FINISHED = 3301;
	static final int NOT_FRIEND = 3302;
	static final int NOT_MEMBER = 3303;
	static final int OUT_TIME = 3304;
	/** The payment service has not confirmed the recharge yet (Alipay's "支付结果确认中"). */
	static final int PAYING = 8000;
	static final int PAGE_SIZE = 10;
	/** Bill kinds (RespCode's bizType). */
	static final int RECHARGE = 1;
	static final int WITHDRAW = 2;
	static final int RP_SEND = 21;
	static final int RP_TAKE = 22;
	static final int RP_REFUND = 23;
	static final int RP_TIMER = 24;
	/** Posts timed envelopes at their time. */
	private static final Timer TIMER = new Timer("red timer", true);

	private RedApi() {
	}

	/** A refused call, answered as {respCode, result:false, respMsg}. */
	private static final class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Refused(int code, String msg) {
			super(msg, null, false, false);
			this.code = code;
		}
	}

	private interface Handler {
		Object handle(Request r);
	}

	static void register(StubServer s) {
		s.post("xm-prp/acct/query", r -> answer(RedApi::account, r));
		s.post("xm-prp/acct/setting/pwd", r -> answer(RedApi::setPwd, r));
		s.post("xm-prp/acct/setting/checkPwd", r -> answer(RedApi::checkPwd, r));
		s.post("xm-prp/acct/setting/sendSms", r -> answer(RedApi::sendSms, r));
		s.post("xm-prp/acct/setting/verifyCode", r -> answer(RedApi::verifyCode, r));
		s.post("xm-prp/trade/recharge", r -> answer(RedApi::recharge, r));
		s.post("xm-prp/trade/recharge/query", r -> answer(RedApi::rechargeQuery, r));
		s.post("xm-prp/outacct/bind", r -> answer(RedApi::bind, r));
		s.post("xm-prp/outacct/bind/query", r -> answer(RedApi::bindings, r));
		s.post("xm-prp/outacct/bind/clear", r -> answer(RedApi::unbind, r));
		s.post("xm-prp/trade/withdraw", r -> answer(RedApi::withdraw, r));
		s.post("xm-prp/acct/bill", r -> answer(RedApi::bill, r));
		s.post("xm-prp/rp/send", r -> answer(RedApi::send, r));
		s.post("xm-prp/rp/send/timer", r -> answer(RedApi::sendTimer, r));
		s.post("xm-prp/rp/snatch", r -> answer(RedApi::snatch, r));
		s.post("xm-prp/rp/open", r -> answer(RedApi::open, r));
		s.post("xm-prp/rp/query/single", r -> answer(RedApi::query, r));
		s.post("xm-prp/rp/query/all", r -> answer(RedApi::totals, r));
		s.post("xm-prp/rp/query/year", r -> answer(RedApi::year, r));
		s.post("xm-prp/rp/open/greeting", r -> answer(RedApi::greeting, r));
	}

	private static Reply answer(Handler h, Request r) {
		JSONObject o = new JSONObject(true);
		try {
			Object data = h.handle(r);
			o.put("respCode", OK);
			o.put("result", true);
			o.put("respMsg", "成功");
			if (data != null) {
				o.put("data", data);
			}
		} catch (Refused e) {
			o.put("respCode", e.code);
			o.put("result", false);
			o.put("respMsg", e.getMessage());
		}
		return Reply.bytes(Reply.JSON_TYPE, JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
	}

	/** The user named by custId whose current token is token. */
	private static User me(Request r) {
		User u = r.store.userByCustid(r.param("custId"));
		if (u == null || u.token == null || !u.token.equals(r.param("token"))) {
			throw new Refused(Failure.EXPIRED, Failure.EXPIRED_MSG);
		}
		refundExpired(r.store);
		return u;
	}

	/** What is left of each expired envelope goes back to its sender's balance (once). */
	private static void refundExpired(Store store) {
		for (RedState.Envelope e : store.red.envelopes.values()) {
			if (e.expired() && !e.allTaken() && !e.refunded) {
				e.refunded = true;
				User sender = store.userByCustid(e.senderId);
				BigDecimal rest = e.totalAmount.subtract(e.takeAmount());
				sender.balance = sender.balance.add(rest);
				store.red.bill(e.senderId, RP_REFUND, rest);
			}
		}
	}

	/** A positive amount of yuan with at most two decimals. */
	private static BigDecimal amount(String s) {
		try {
			BigDecimal a = new BigDecimal(s);
			if (a.signum() > 0 && a.scale() <= 2) {
				return a.setScale(2);
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Refused(ILLEGAL, "金额不正确");
	}

	/** The page asked for as pageNum, from 1 (anything else is 1). */
	private static int pageNum(Request r) {
		try {
			return Math.max(1, Integer.parseInt(r.param("pageNum")));
		} catch (NumberFormatException ex) {
			return 1;
		}
	}

	/** One page of PAGE_SIZE rows. */
	private static <T> List<T> page(List<T> rows, int page) {
		int from = (int) Math.min(rows.size(), (page - 1L) * PAGE_SIZE);
		return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}

	/** Refuses a pay password that is not set or not the caller's. */
	private static void checkPayPwd(RedState red, User u, String pwd) {
		String set = red.payPwds.get(u.custid);
		if (set == null) {
			throw new Refused(PWD_ERROR, "请先设置支付密码");
		}
		if (!set.equals(pwd)) {
			throw new Refused(PWD_ERROR, "支付密码错误");
		}
	}

	static Object account(Request r) {
		User u = me(r);
		JSONObject data = new JSONObject(true);
		data.put("balance", u.balance.setScale(2).toPlainString());
		data.put("settingTradePwd", r.store.red.payPwds.containsKey(u.custid) ? "1" : "0");
		data.put("currencyType", "1");
		return data;
	}

	/** Sets the pay password; changing one needs it as oldPwd, or no oldPwd once after a reset code was verified. */
	static Object setPwd(Request r) {
		User u = me(r);
		RedState red = r.store.red;
		String old = red.payPwds.get(u.custid);
		if (old != null && !old.equals(r.param("oldPwd"))
				&& !(r.param("oldPwd").isEmpty() && red.pwdResets.contains(u.custid))) {
			throw new Refused(PWD_ERROR, "原支付密码错误");
		}
		if (!r.param("newPwd").matches("\\d{6}")) {
			throw new Refused(ILLEGAL, "支付密码为6位数字");
		}
		red.pwdResets.remove(u.custid);
		red.payPwds.put(u.custid, r.param("newPwd"));
		return null;
	}

	static Object checkPwd(Request r) {
		User u = me(r);
		if (!r.param("oldPwd").equals(r.store.red.payPwds.get(u.custid))) {
			throw new Refused(PWD_ERROR, "支付密码错误");
		}
		return null;
	}

	/** Keeps a new six-digit code for reqNo and the caller; the SMS gateway is not rebuilt, so nothing is sent. */
	static Object sendSms(Request r) {
		User u = me(r);
		if (!u.mobile.equals(r.param("mobile"))) {
			throw new Refused(ILLEGAL, "手机号不正确");
		}
		if (r.param("reqNo").isEmpty()) {
			throw new Refused(ILLEGAL, "请求参数非法");
		}
		String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
		r.store.red.smsCodes.put(r.param("reqNo"), new RedState.SmsCode(u.custid, code));
		return null;
	}

	/** A right code (used up) lets the caller set a new pay password once without the old one. */
	static Object verifyCode(Request r) {
		User u = me(r);
		RedState.SmsCode c = r.store.red.smsCodes.get(r.param("reqNo"));
		if (c == null || !c.custid.equals(u.custid) || !c.code.equals(r.param("verifyCode"))) {
			throw new Refused(ILLEGAL, "验证码错误");
		}
		r.store.red.smsCodes.remove(r.param("reqNo"));
		r.store.red.pwdResets.add(u.custid);
		return null;
	}

	/** Places a recharge order with the payment service (txnChannel 2, Alipay); data is the order's reqNo. */
	static Object recharge(Request r) {
		User u = me(r);
		BigDecimal amount = amount(r.param("amount"));
		String reqNo = r.param("reqNo");
		if (reqNo.isEmpty() || !"2".equals(r.param("txnChannel"))) {
			throw new Refused(ILLEGAL, "请求参数非法");
		}
		if (r.store.red.recharges.containsKey(reqNo)) {
			throw new Refused(DUPLICATE, "重复的充值请求");
		}
		r.store.red.recharges.put(reqNo, new RedState.Recharge(u.custid, amount));
		r.store.red.billing.place(reqNo, amount);
		return reqNo;
	}

	/** Asks the payment service about the order; once paid, the amount enters the balance (once). */
	static Object rechargeQuery(Request r) {
		User u = me(r);
		RedState.Recharge order = r.store.red.recharges.get(r.param("reqNo"));
		if (order == null || !order.custid.equals(u.custid)) {
			throw new Refused(ILLEGAL, "充值订单不存在");
		}
		if (!order.credited) {
			if (!r.store.red.billing.isPaid(r.param("reqNo"))) {
				throw new Refused(PAYING, "支付结果确认中");
			}
			order.credited = true;
			u.balance = u.balance.add(order.amount);
			r.store.red.bill(u.custid, RECHARGE, order.amount);
		}
		return null;
	}

	/** Binds an outside account (accType "1" Alipay, "2" bank card); data is the new bindId. */
	static Object bind(Request r) {
		User u = me(r);
		RedState red = r.store.red;
		String accType = r.param("accType");
		String acctNo = r.param("acctNo");
		if (!("1".equals(accType) || "2".equals(accType)) || acctNo.isEmpty()) {
			throw new Refused(ILLEGAL, "请求参数非法");
		}
		checkPayPwd(red, u, r.param("tradePwd"));
		for (RedState.Binding b : red.bindings) {
			if (b.custid.equals(u.custid) && b.accType.equals(accType) && b.acctNo.equals(acctNo)) {
				throw new Refused(DUPLICATE, "该账户已绑定");
			}
		}
		RedState.Binding b = new RedState.Binding(red.newBindId(), u.custid, accType, acctNo);
		red.bindings.add(b);
		return b.bindId;
	}

	/** The caller's bound accounts, in binding order. */
	static Object bindings(Request r) {
		User u = me(r);
		JSONArray list = new JSONArray();
		for (RedState.Binding b : r.store.red.bindings) {
			if (b.custid.equals(u.custid)) {
				JSONObject o = new JSONObject(true);
				o.put("bindId", b.bindId);
				o.put("accType", b.accType);
				o.put("acctNo", b.acctNo);
				list.add(o);
			}
		}
		return list;
	}

	/** The caller's binding named by bindId. */
	private static RedState.Binding binding(Request r, User u) {
		for (RedState.Binding b : r.store.red.bindings) {
			if (b.custid.equals(u.custid) && b.bindId.equals(r.param("bindId"))) {
				return b;
			}
		}
		throw new Refused(ILLEGAL, "绑定账户不存在");
	}

	static Object unbind(Request r) {
		RedState.Binding b = binding(r, me(r));
		r.store.red.bindings.remove(b);
		return b.bindId;
	}

	/** Takes the amount off the balance for a bound account; the bank transfer itself is not rebuilt. */
	static Object withdraw(Request r) {
		User u = me(r);
		BigDecimal amount = amount(r.param("amount"));
		RedState.Binding b = binding(r, u);
		checkPayPwd(r.store.red, u, r.param("textPwd"));
		if (u.balance.compareTo(amount) < 0) {
			throw new Refused(INSUFFICIENT, "账户余额不足");
		}
		u.balance = u.balance.subtract(amount);
		r.store.red.bill(u.custid, WITHDRAW, amount);
		JSONObject data = new JSONObject(true);
		data.put("amount", amount.toPlainString());
		data.put("balance", u.balance.setScale(2).toPlainString());
		data.put("bindId", b.bindId);
		return data;
	}

	/** The caller's bill rows of one kind (type "0" or empty: all), newest first, one page. */
	static Object bill(Request r) {
		User u = me(r);
		String type = r.param("type");
		int page = pageNum(r);
		List<RedState.Bill> rows = new ArrayList<RedState.Bill>();
		for (RedState.Bill b : r.store.red.bills) {
			if (b.custid.equals(u.custid)
					&& (type.isEmpty() || "0".equals(type) || type.equals(String.valueOf(b.bizType)))) {
				rows.add(0, b);
			}
		}
		JSONArray list = new JSONArray();
		for (RedState.Bill b : page(rows, page)) {
			JSONObject o = new JSONObject(true);
			o.put("bizType", b.bizType);
			o.put("amount", b.amount.toPlainString());
			o.put("time", String.valueOf(b.time));
			list.add(o);
		}
		JSONObject data = new JSONObject(true);
		data.put("pageNum", String.valueOf(page));
		data.put("pageSize", String.valueOf(PAGE_SIZE));
		data.put("list", list);
		return data;
	}

	static Object send(Request r) {
		postRed(r.store, create(r, System.currentTimeMillis(), RP_SEND));
		return null;
	}

	/** A timed envelope: paid at once, posted into the chat at sendTime ("yyyy-MM-dd HH:mm:ss", this machine's clock). */
	static Object sendTimer(Request r) {
		me(r);
		long at;
		try {
			at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.param("sendTime")).getTime();
		} catch (ParseException e) {
			at = 0;
		}
		if (at <= System.currentTimeMillis()) {
			throw new Refused(ILLEGAL, "定时发送的时间不正确");
		}
		final RedState.Envelope e = create(r, at, RP_TIMER);
		final Store store = r.store;
		TIMER.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (store) {
					if (StubServer.store() == store) {
						postRed(store, e);
					}
				}
			}
		}, new Date(at));
		return null;
	}

	/** Checks the envelope asked for, takes its amount from the sender's balance (billed as bizType), keeps it. */
	private static RedState.Envelope create(Request r, long addTime, int bizType) {
		User u = me(r);
		RedState red = r.store.red;
		String rpType = r.param("rpType");
		String getType = r.param("getType");
		String recvId = r.param("recvId");
		int totalNum;
		try {
			totalNum = Integer.parseInt(r.param("totalNum"));
		} catch (NumberFormatException e) {
			throw new Refused(ILLEGAL, "红包个数不正确");
		}
		BigDecimal total = amount(r.param("totalAmount"));
		BigDecimal single = amount(r.param("singleAmount"));
		if (totalNum < 1 || total.compareTo(new BigDecimal("0.01").multiply(new BigDecimal(totalNum))) < 0
				|| !("1".equals(getType) || "2".equals(getType))) {
			throw new Refused(ILLEGAL, "请求参数非法");
		}
		if ("2".equals(getType) && total.compareTo(single.multiply(new BigDecimal(totalNum))) != 0) {
			throw new Refused(ILLEGAL, "红包金额不正确");
		}
		if ("1".equals(rpType)) {
			if (r.store.userByCustid(recvId) == null || recvId.equals(u.custid) || totalNum != 1
					|| total.compareTo(single) != 0) {
				throw new Refused(ILLEGAL, "请求参数非法");
			}
		} else if (!"2".equals(rpType) || !isMember(r.store, recvId, u.custid)) {
			throw new Refused(ILLEGAL, "请求参数非法");
		}
		String reqNo = r.param("reqNo");
		if (reqNo.isEmpty() || red.sendReqNos.contains(reqNo)) {
			throw new Refused(DUPLICATE, "重复的请求");
		}
		checkPayPwd(red, u, r.param("textPwd"));
		if (u.balance.compareTo(total) < 0) {
			throw new Refused(INSUFFICIENT, "账户余额不足");
		}
		red.sendReqNos.add(reqNo);
		u.balance = u.balance.subtract(total);
		red.bill(u.custid, bizType, total);
		RedState.Envelope e = new RedState.Envelope(red.newRpId(), u.custid, u.nickname(), rpType, recvId, getType,
				totalNum, total, single, r.param("blessing"));
		e.addTime = addTime;
		red.envelopes.put(e.rpId, e);
		return e;
	}

	/** The envelope, if the caller is in its range. */
	private static RedState.Envelope envelope(Request r, User u) {
		RedState.Envelope e = r.store.red.envelopes.get(r.param("rpId"));
		if (e == null) {
			throw new Refused(ILLEGAL, "红包不存在");
		}
		if ("1".equals(e.rpType)) {
			if (!u.custid.equals(e.senderId) && !u.custid.equals(e.recvId)) {
				throw new Refused(NOT_FRIEND, "该红包您不在接收范围");
			}
		} else if (!isMember(r.store, e.recvId, u.custid)) {
			throw new Refused(NOT_MEMBER, "该红包您不在接收范围");
		}
		return e;
	}

	/** Grabs a share to open; someone who took one already (or the sender of a private one) gets the detail. */
	static Object snatch(Request r) {
		User u = me(r);
		RedState.Envelope e = envelope(r, u);
		if (e.takeOf(u.custid) != null || ("1".equals(e.rpType) && u.custid.equals(e.senderId))) {
			return detail(e, 1);
		}
		refuseFinished(e);
		e.snatched.add(u.custid);
		return null;
	}

	/** Opens the share snatched before: its amount enters the balance. */
	static Object open(Request r) {
		User u = me(r);
		RedState.Envelope e = envelope(r, u);
		if (e.takeOf(u.custid) == null) {
			if (!e.snatched.contains(u.custid)) {
				throw new Refused(ILLEGAL, "请先抢红包");
			}
			refuseFinished(e);
			BigDecimal share = share(e);
			e.takes.add(new RedState.Take(u.custid, u.nickname(), share, System.currentTimeMillis()));
			u.balance = u.balance.add(share);
			r.store.red.bill(u.custid, RP_TAKE, share);
		}
		return detail(e, 1);
	}

	static Object query(Request r) {
		User u = me(r);
		return detail(envelope(r, u), pageNum(r));
	}

	/** Envelopes the caller took (count, sum of shares) and sent (count, sum of totals). */
	static Object totals(Request r) {
		User u = me(r);
		int recvNum = 0;
		int sendNum = 0;
		BigDecimal recv = new BigDecimal("0.00");
		BigDecimal sent = new BigDecimal("0.00");
		for (RedState.Envelope e : r.store.red.envelopes.values()) {
			RedState.Take t = e.takeOf(u.custid);
			if (t != null) {
				recvNum++;
				recv = recv.add(t.amount);
			}
			if (e.senderId.equals(u.custid)) {
				sendNum++;
				sent = sent.add(e.totalAmount);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("recvNum", recvNum);
		data.put("recvAmount", recv.toPlainString());
		data.put("sendNum", sendNum);
		data.put("sendAmount", sent.toPlainString());
		return data;
	}

	/** A year's envelopes (this machine's calendar) taken (type "1") or sent (type "2") by the caller, newest first. */
	static Object year(Request r) {
		User u = me(r);
		String type = r.param("type");
		int year;
		try {
			year = Integer.parseInt(r.param("year"));
		} catch (NumberFormatException ex) {
			year = -1;
		}
		if (year < 0 || !("1".equals(type) || "2".equals(type))) {
			throw new Refused(ILLEGAL, "请求参数非法");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		BigDecimal sum = new BigDecimal("0.00");
		Calendar c = Calendar.getInstance();
		boolean recv = "1".equals(type);
		for (RedState.Envelope e : r.store.red.envelopes.values()) {
			RedState.Take t = e.takeOf(u.custid);
			if (recv ? t == null : !e.senderId.equals(u.custid)) {
				continue;
			}
			long time = recv ? t.time : e.addTime;
			c.setTimeInMillis(time);
			if (c.get(Calendar.YEAR) == year) {
				BigDecimal amount = recv ? t.amount : e.totalAmount;
				sum = sum.add(amount);
				JSONObject o = new JSONObject(true);
				o.put("rpId", e.rpId);
				o.put("custName", e.senderName);
				o.put("amount", amount.toPlainString());
				o.put("time", String.valueOf(time));
				rows.add(o);
			}
		}
		rows.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
		int page = pageNum(r);
		JSONArray list = new JSONArray();
		list.addAll(page(rows, page));
		JSONObject data = new JSONObject(true);
		data.put("year", String.valueOf(year));
		data.put("type", type);
		data.put("pageNum", String.valueOf(page));
		data.put("pageSize", String.valueOf(PAGE_SIZE));
		data.put("totalNum", rows.size());
		data.put("totalAmount", sum.toPlainString());
		data.put("list", list);
		return data;
	}

	/** Keeps the caller's thanks on the share they took of the envelope. */
	static Object greeting(Request r) {
		User u = me(r);
		RedState.Envelope e = r.store.red.envelopes.get(r.param("rpId"));
		RedState.Take t = e == null ? null : e.takeOf(u.custid);
		if (t == null) {
			throw new Refused(ILLEGAL, "您没有领取该红包");
		}
		if (r.param("greeting").isEmpty()) {
			throw new Refused(ILLEGAL, "请求参数非法");
		}
		t.greeting = r.param("greeting");
		return null;
	}

	private static void refuseFinished(RedState.Envelope e) {
		if (e.allTaken()) {
			throw new Refused(FINISHED, "红包已抢完");
		}
		if (e.expired()) {
			throw new Refused(OUT_TIME, "红包已过期");
		}
	}

	/** Equal shares, or a random share of what is left (at least 0.01 for each share still to come). */
	private static BigDecimal share(RedState.Envelope e) {
		int left = e.totalNum - e.takes.size();
		BigDecimal rest = e.totalAmount.subtract(e.takeAmount());
		if ("2".equals(e.getType)) {
			return e.singleAmount;
		}
		if (left == 1) {
			return rest;
		}
		long restCents = rest.movePointRight(2).longValueExact();
		long max = Math.min(restCents - (left - 1), 2 * restCents / left);
		return BigDecimal.valueOf(ThreadLocalRandom.current().nextLong(1, Math.max(1, max) + 1), 2);
	}

	/** {send, allRecv (one page, in the order taken), pageSize, pageNum, expired}. */
	private static JSONObject detail(RedState.Envelope e, int page) {
		JSONObject send = new JSONObject(true);
		send.put("rpId", e.rpId);
		send.put("custId", e.senderId);
		send.put("custName", e.senderName);
		send.put("rpType", e.rpType);
		send.put("getType", e.getType);
		send.put("totalNum", e.totalNum);
		send.put("takeNum", e.takes.size());
		send.put("totalAmount", e.totalAmount.toPlainString());
		send.put("takeAmount", e.takeAmount().toPlainString());
		send.put("singleAmount", e.singleAmount.toPlainString());
		send.put("blessing", e.blessing);
		send.put("addTime", String.valueOf(e.addTime));
		long last = e.takes.isEmpty() ? e.addTime : e.takes.get(e.takes.size() - 1).time;
		send.put("takeTimes", String.valueOf(e.allTaken() ? (last - e.addTime) / 1000 : 0));
		JSONArray all = new JSONArray();
		for (RedState.Take t : page(e.takes, page)) {
			JSONObject o = new JSONObject(true);
			o.put("custId", t.custid);
			o.put("custName", t.custName);
			o.put("amount", t.amount.toPlainString());
			o.put("takeTime", String.valueOf(t.time));
			o.put("greeting", t.greeting);
			all.add(o);
		}
		JSONObject data = new JSONObject(true);
		data.put("send", send);
		data.put("allRecv", all);
		data.put("pageSize", String.valueOf(PAGE_SIZE));
		data.put("pageNum", String.valueOf(page));
		data.put("expired", e.expired() && !e.allTaken() ? "1" : "0");
		return data;
	}

	/** Whether the user is a member of the group (the chat side's groups). */
	private static boolean isMember(Store store, String groupId, String custid) {
		GroupData.Group g = store.groups.group(groupId);
		return g != null && g.members.contains(custid);
	}

	/** Posts the red-envelope message (category 32) from the sender into the chat with the person or group. */
	private static void postRed(Store store, RedState.Envelope e) {
		User sender = store.userByCustid(e.senderId);
		String rpType = e.rpType;
		String recvId = e.recvId;
		JSONObject content = new JSONObject(true);
		content.put("type", 32);
		content.put("topOrgId", "0");
		content.put("entId", "0");
		content.put("packetsid", e.rpId);
		content.put("rpId", e.rpId);
		content.put("getType", e.getType);
		content.put("from_cust_id", sender.custid);
		content.put("from_cust_name", sender.nickname());
		content.put("intelligence_first", "0");
		content.put("answer", "");
		content.put("content", e.blessing);
		Frames.Talk t = new Frames.Talk();
		t.chatType = "1".equals(rpType) ? 1 : 2;
		t.from = Long.parseLong(sender.custid);
		t.to = "1".equals(rpType) ? Long.parseLong(recvId) : 0;
		t.chatId = "1".equals(rpType) ? 0 : Long.parseLong(recvId);
		t.time = System.currentTimeMillis() / 1000;
		t.content = content.toJSONString();
		int msgId = ChatData.newMsgId();
		List<String> to = "1".equals(rpType) ? Arrays.asList(recvId, sender.custid) : store.groups.members(recvId);
		for (String id : to) {
			ChatSocket.deliver(store, id, msgId, msgId, t);
		}
	}
}
