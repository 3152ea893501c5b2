/*
 * Builds a QYXUserEntity from a user JSON object, as returned by the login, registration, search
 * and detail requests. String fields are copied with the entity's own values as fallbacks, and
 * integer fields with optInt.
 */
package com.galvodex.hiim.serializations;

import com.galvodex.hiim.entities.QYXUserEntity;

import org.json.JSONObject;

/**
 * 用户信息解析
 */
public class QYXUserSerializer {

	/**
	 * Missing keys keep the entity's defaults ("" for texts, "0" for custBlance, 0 for numbers).
	 */
	public static QYXUserEntity deserializeUser(JSONObject json) {
		QYXUserEntity user = new QYXUserEntity();
		// Each string uses the field's current value as its fallback, so the entity's initial
		// values decide what an absent key produces, and any key present in the JSON replaces it.
		user.custid = json.optString("custid", user.custid);
		user.nickname = json.optString("nickname", user.nickname);
		user.token = json.optString("token", user.token);
		user.mobile = json.optString("mobile", user.mobile);
		user.realname = json.optString("realname", user.realname);
		user.pinyinname = json.optString("pinyinname", user.pinyinname);
		user.birthday = json.optString("birthday", user.birthday);
		user.email = json.optString("email", user.email);
		user.idenum = json.optString("idenum", user.idenum);
		user.signature = json.optString("signature", user.signature);
		user.position = json.optString("position", user.position);
		user.area = json.optString("area", user.area);
		user.department = json.optString("department", user.department);
		user.company = json.optString("company", user.company);
		user.glorious = json.optString("glorious", user.glorious);
		user.custBlance = json.optString("custBlance", user.custBlance);
		user.selectedOrgId = json.optString("selectedOrgId", user.selectedOrgId);
		user.selectedOrgName = json.optString("selectedOrgName", user.selectedOrgName);
		user.remarkname = json.optString("remarkname", user.remarkname);
		user.remarkPhonenumber = json.optString("remarkPhonenumber", user.remarkPhonenumber);
		user.remarkMemo = json.optString("remarkMemo", user.remarkMemo);
		// The integers ignore the entity's initial values: optInt without a fallback gives 0 for
		// an absent or non-numeric key, and a numeric string such as "2" becomes 2.
		user.status = json.optInt("status");
		user.sex = json.optInt("sex");
		user.age = json.optInt("age");
		user.awards = json.optInt("awards");
		user.is_friend = json.optInt("is_friend");
		user._isworkmate = json.optInt("_isworkmate");
		return user;
	}
}
