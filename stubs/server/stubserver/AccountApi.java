// Stands in for the app's server: accounts (captcha, register, login, reset and change password, profile, avatar,
// device numbers, going offline) and the start-up call Cust/Init/init.
package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Each account path maps to a handler that reads request parameters and changes the shared Store.
 * The checks throw a Failure with a code (1101 unregistered, 1103 already registered, 1105 wrong
 * captcha) instead of returning, and other refusals return Reply.fail. Register and login issue a
 * new token and mark the user online. After its checks pass, register and reset remove the
 * mobile's captcha from store.captchas.
 */
final class AccountApi {

	private AccountApi() {
	}

	static void register(StubServer s) {
		s.get("Cust/Cust/sendCaptcha", AccountApi::sendCaptcha);
		s.get("Cust/Cust/checkMobile", AccountApi::checkMobile);
		s.get("Cust/Cust/checkCaptcha", AccountApi::checkCaptcha);
		s.post("Cust/Cust/register", AccountApi::register);
		s.post("Cust/Cust/login", AccountApi::login);
		s.post("Cust/Cust/resetPwd", AccountApi::resetPwd);
		s.get("Cust/Cust/getCustInfo", AccountApi::getCustInfo);
		s.get("Cust/Cust/saveCustInfoByField", AccountApi::saveCustInfoByField);
		s.post("Cust/Cust/updatePwd", AccountApi::updatePwd);
		s.post("Cust/Cust/setCustAvatar", AccountApi::setCustAvatar);
		s.post("Chat/Chat/regDeviceNo", AccountApi::regDeviceNo);
		s.post("Chat/Chat/unregDeviceNo", AccountApi::unregDeviceNo);
		s.post("Chat/Chat/offline", AccountApi::offline);
		s.get("Cust/Init/init", AccountApi::init);
	}

	private static void checkCode(Request r) {
		if (!r.store.captchaMatches(r.param("mobile"), r.param("vercode"))) {
			throw new Failure(1105, "验证码错误");
		}
	}

	private static User registered(Request r) {
		User u = r.store.userByMobile(r.param("mobile"));
		if (u == null) {
			throw new Failure(1101, "该手机号未注册");
		}
		return u;
	}

	private static void unregistered(Request r) {
		if (r.store.userByMobile(r.param("mobile")) != null) {
			throw new Failure(1103, "该手机号已注册");
		}
	}

	/** The SMS gateway is not rebuilt: the code comes back in data.vercode. */
	static Reply sendCaptcha(Request r) {
		String mobile = r.param("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return Reply.fail(1104, "手机号格式错误");
		}
		JSONObject data = new JSONObject(true);
		data.put("vercode", r.store.newCaptcha(mobile));
		return Reply.ok("验证码已发送", data);
	}

	static Reply checkMobile(Request r) {
		unregistered(r);
		return Reply.ok("该手机号可以注册", null);
	}

	static Reply checkCaptcha(Request r) {
		checkCode(r);
		return Reply.ok("验证码正确", null);
	}

	static Reply register(Request r) {
		unregistered(r);
		checkCode(r);
		String mobile = r.param("mobile");
		r.store.captchas.remove(mobile);
		User u = r.store.addUser(mobile, r.param("password"));
		r.store.newToken(u);
		u.online = true;
		return Reply.ok("注册成功", u.toJson(true));
	}

	static Reply login(Request r) {
		User u = registered(r);
		if (!u.password.equals(r.param("password"))) {
			return Reply.fail(1102, "密码错误");
		}
		r.store.newToken(u);
		u.online = true;
		return Reply.ok("登录成功", u.toJson(true));
	}

	static Reply resetPwd(Request r) {
		User u = registered(r);
		checkCode(r);
		r.store.captchas.remove(u.mobile);
		u.password = r.param("password");
		return Reply.ok("密码已重置，请登录", null);
	}

	static Reply getCustInfo(Request r) {
		JSONObject data = r.me().toJson(false);
		data.put("glorious", r.store.me.honorsJson(r.me().custid));
		return Reply.ok("获取成功", data);
	}

	static Reply saveCustInfoByField(Request r) {
		User u = r.me();
		String field = r.param("field");
		if (!User.TEXT_FIELDS.contains(field)) {
			return Reply.fail(Failure.BAD_PARAM, Failure.BAD_PARAM_MSG);
		}
		u.text.put(field, r.param("value"));
		return Reply.ok("修改成功", null);
	}

	static Reply updatePwd(Request r) {
		User u = r.me();
		if (!u.password.equals(r.param("oldpassword"))) {
			return Reply.fail(1106, "原密码错误");
		}
		if (!r.param("newpassword").equals(r.param("passwordconfirm"))) {
			return Reply.fail(1107, "两次输入的密码不一致");
		}
		u.password = r.param("newpassword");
		return Reply.ok("密码修改成功，请重新登录", null);
	}

	static Reply setCustAvatar(Request r) {
		User u = r.me();
		byte[] file = r.parts.get("uploadedFile");
		if (file == null || file.length == 0) {
			return Reply.fail(Failure.BAD_PARAM, Failure.BAD_PARAM_MSG);
		}
		r.store.avatars.put(Store.avatarKey("1", u.custid), file);
		return Reply.ok("上传成功", null);
	}

	static Reply regDeviceNo(Request r) {
		r.me().deviceNo = r.param("deviceno");
		return Reply.ok("设备号已登记", null);
	}

	static Reply unregDeviceNo(Request r) {
		r.me().deviceNo = "";
		return Reply.ok("设备号已注销", null);
	}

	static Reply offline(Request r) {
		r.me().online = false;
		return Reply.ok("已下线", null);
	}

	static Reply init(Request r) {
		JSONObject chat = new JSONObject(true);
		chat.put("host", StubServer.CHAT_HOST);
		chat.put("port", StubServer.CHAT_PORT);
		JSONObject data = new JSONObject(true);
		data.put("chat", chat);
		return Reply.ok("获取成功", data);
	}
}
