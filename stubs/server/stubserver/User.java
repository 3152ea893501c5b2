// Stands in for the app's server: one account and its profile.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class User {

	/** Profile fields that Cust/Cust/saveCustInfoByField may set. */
	public static final List<String> TEXT_FIELDS = Arrays.asList("nickname", "sex", "signature", "position", "area",
			"department", "company");

	public final String custid;
	public final String mobile;
	public String password;
	/** The current token; null until the first login or register. */
	public String token;
	public String deviceNo = "";
	public boolean online;
	/** Account status as the app reads it (0 or 1 lets it in). */
	public int status = 1;
	public int awards = 1;
	public BigDecimal balance = new BigDecimal("0.00");
	public String selectedOrgId = "0";
	public String selectedOrgName = "";
	/** nickname, sex, signature, position, area, department, company. */
	public final Map<String, String> text = new LinkedHashMap<String, String>();

	User(String custid, String mobile, String password) {
		this.custid = custid;
		this.mobile = mobile;
		this.password = password;
		for (String f : TEXT_FIELDS) {
			text.put(f, "");
		}
		text.put("nickname", mobile);
		text.put("sex", "1");
	}

	public String nickname() {
		return text.get("nickname");
	}

	/** The user object of login, register (with the token) and getCustInfo (without). */
	public JSONObject toJson(boolean withToken) {
		JSONObject o = new JSONObject(true);
		o.put("custid", custid);
		if (withToken) {
			o.put("token", token);
		}
		o.put("nickname", nickname());
		o.put("mobile", mobile);
		o.put("status", status);
		o.put("sex", text.get("sex"));
		o.put("signature", text.get("signature"));
		o.put("position", text.get("position"));
		o.put("area", text.get("area"));
		o.put("department", text.get("department"));
		o.put("company", text.get("company"));
		o.put("awards", awards);
		o.put("custBlance", balance.setScale(2).toPlainString());
		o.put("selectedOrgId", selectedOrgId);
		o.put("selectedOrgName", selectedOrgName);
		return o;
	}
}
