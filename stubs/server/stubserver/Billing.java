// Stands in for the payment service (Alipay) that a recharge is paid through: the server places each recharge order
// here and asks whether it is paid. Nobody pays in this setting, so it answers unpaid; only test code sets `paid`.
package stubserver;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class Billing {

	/** Set by tests alone: the payer has paid the orders placed. */
	public volatile boolean paid;
	private final Map<String, BigDecimal> orders = new HashMap<String, BigDecimal>();

	void place(String reqNo, BigDecimal amount) {
		orders.put(reqNo, amount);
	}

	boolean isPaid(String reqNo) {
		return paid && orders.containsKey(reqNo);
	}
}
