// Stands in for the app's server: the wallet side (pay passwords and their reset codes, recharge orders, bound
// accounts, bills) and the red envelopes.
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RedState {

	/** An envelope not taken up within this time is expired; what is left goes back to the sender. */
	public static final long LIFETIME_MS = 24L * 60 * 60 * 1000;

	public final Billing billing = new Billing();
	/** Pay passwords by custid. */
	public final Map<String, String> payPwds = new HashMap<String, String>();
	/** Recharge orders by reqNo. */
	public final Map<String, Recharge> recharges = new HashMap<String, Recharge>();
	public final Map<String, Envelope> envelopes = new LinkedHashMap<String, Envelope>();
	/** reqNos of the envelopes sent; a repeated one is refused. */
	public final Set<String> sendReqNos = new HashSet<String>();
	/** Pay-password reset codes by reqNo; the SMS gateway is not rebuilt, so a code is only kept here. */
	public final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
	/** custids whose code was verified: each may set a new pay password once without the old one. */
	public final Set<String> pwdResets = new HashSet<String>();
	/** Bound outside accounts, in binding order. */
	public final List<Binding> bindings = new ArrayList<Binding>();
	/** One row for each money movement, oldest first. */
	public final List<Bill> bills = new ArrayList<Bill>();
	private int nextRpId = 1;
	private int nextBindId = 1;

	String newRpId() {
		return "rp" + System.currentTimeMillis() + "_" + (nextRpId++);
	}

	String newBindId() {
		return "b" + (nextBindId++);
	}

	void bill(String custid, int bizType, BigDecimal amount) {
		bills.add(new Bill(custid, bizType, amount, System.currentTimeMillis()));
	}

	public static class SmsCode {
		public final String custid;
		/** Six digits. */
		public final String code;

		SmsCode(String custid, String code) {
			this.custid = custid;
			this.code = code;
		}
	}

	public static class Binding {
		public final String bindId;
		public final String custid;
		/** "1" Alipay, "2" bank card. */
		public final String accType;
		public final String acctNo;

		Binding(String bindId, String custid, String accType, String acctNo) {
			this.bindId = bindId;
			this.custid = custid;
			this.accType = accType;
			this.acctNo = acctNo;
		}
	}

	public static class Bill {
		public final String custid;
		/** RespCode's kinds: 1 recharge, 2 withdrawal, 21 envelope sent, 22 taken, 23 refunded, 24 sent at a time. */
		public final int bizType;
		public final BigDecimal amount;
		public final long time;

		Bill(String custid, int bizType, BigDecimal amount, long time) {
			this.custid = custid;
			this.bizType = bizType;
			this.amount = amount;
			this.time = time;
		}
	}

	public static class Recharge {
		public final String custid;
		public final BigDecimal amount;
		public boolean credited;

		Recharge(String custid, BigDecimal amount) {
			this.custid = custid;
			this.amount = amount;
		}
	}

	public static class Take {
		public final String custid;
		public final String custName;
		public final BigDecimal amount;
		public final long time;
		/** The taker's thanks; "" until thanked. */
		public String greeting = "";

		Take(String custid, String custName, BigDecimal amount, long time) {
			this.custid = custid;
			this.custName = custName;
			this.amount = amount;
			this.time = time;
		}
	}

	public static class Envelope {
		public final String rpId;
		public final String senderId;
		public final String senderName;
		/** "1" a person, "2" a group. */
		public final String rpType;
		/** The person's custid or the group's id. */
		public final String recvId;
		/** "1" random shares, "2" equal shares. */
		public final String getType;
		public final int totalNum;
		public final BigDecimal totalAmount;
		public final BigDecimal singleAmount;
		public final String blessing;
		/** When it was sent; tests move it back to make it expire. */
		public long addTime = System.currentTimeMillis();
		public final List<Take> takes = new ArrayList<Take>();
		/** Who snatched a share and may open it. */
		public final Set<String> snatched = new HashSet<String>();
		public boolean refunded;

		Envelope(String rpId, String senderId, String senderName, String rpType, String recvId, String getType,
				int totalNum, BigDecimal totalAmount, BigDecimal singleAmount, String blessing) {
			this.rpId = rpId;
			this.senderId = senderId;
			this.senderName = senderName;
			this.rpType = rpType;
			this.recvId = recvId;
			this.getType = getType;
			this.totalNum = totalNum;
			this.totalAmount = totalAmount;
			this.singleAmount = singleAmount;
			this.blessing = blessing;
		}

		public BigDecimal takeAmount() {
			BigDecimal sum = new BigDecimal("0.00");
			for (Take t : takes) {
				sum = sum.add(t.amount);
			}
			return sum;
		}

		public boolean allTaken() {
			return takes.size() >= totalNum;
		}

		public boolean expired() {
			return System.currentTimeMillis() - addTime > LIFETIME_MS;
		}

		public Take takeOf(String custid) {
			for (Take t : takes) {
				if (t.custid.equals(custid)) {
					return t;
				}
			}
			return null;
		}
	}
}
