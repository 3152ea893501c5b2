/*
 * Builds a FriendEntity from a server JSON object, copying each field only when its key is
 * present, so any absent key leaves that entity field at its default.
 */
package com.pelvalor.android.serializations;

import com.pelvalor.android.entity.FriendEntity;

import org.json.JSONObject;

public class FriendSerializer {

	/**
	 * 解析好友信息
	 * 
	 * @param obj
	 */
	public static FriendEntity DeserializeFriend(JSONObject obj) {
		FriendEntity entity = new FriendEntity();
		// A null obj yields a bare entity with no fields set, and is_friend is not marked "1".
		if (null != obj) {
			// Keeps the full raw JSON alongside the parsed fields.
			entity.friend_json = obj.toString();
			if (obj.has("custid")) {
				entity.cust_id = obj.optString("custid");
			}

			if (obj.has("nickname")) {
				entity.nick_name = obj.optString("nickname");
			}
			if (obj.has("realname")) {
				entity.real_name = obj.optString("realname");
			}
			if (obj.has("pinyinname")) {
				entity.pinyin_name = obj.optString("pinyinname");
			}
			if (obj.has("sex")) {
				// org.json optInt gives 0 when a present value cannot be read as a number, so a
				// non-numeric sex or age becomes 0.
				entity.sex = obj.optInt("sex");
			}
			if (obj.has("age")) {
				entity.age = obj.optInt("age");
			}
			if (obj.has("birthday")) {
				entity.birthday = obj.optString("birthday");
			}
			if (obj.has("mobile")) {
				entity.mobile = obj.optString("mobile");
			}
			if (obj.has("email")) {
				entity.email = obj.optString("email");
			}
			if (obj.has("idenum")) {
				entity.idenum = obj.optString("idenum");
			}
			entity.is_friend = "1";
		}
		return entity;
	}
}
