/*
 * Stores one customer's settings, counters and cached JSON in a SharedPreferences file named
 * "config_" plus the customer id passed to the constructor, so each id keeps separate values.
 * Every setter opens an editor, writes one key and commits it before returning. Every getter reads
 * one key and returns a fixed default when that key was never written. The constructor also
 * derives root_path, the app's folder under external storage, which getRecorderPath builds on. A
 * static single-thread executor is shared by all instances.
 */
package com.galvodex.hiim.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.quavivia.android.http.common.SystemUtil;
import com.galvodex.hiim.QYXApplication;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QYXIMConfiguration {
	/**
	 * Opened once in the constructor; every getter and setter goes through it.
	 */
	private SharedPreferences sharePreferences;
	/**
	 * Ends with the file separator, so file names are appended directly.
	 */
	public final String root_path;
	/**
	 * Static, so one worker thread runs submitted tasks in submission order for the whole process,
	 * shared by every instance.
	 */
	public static ExecutorService singleThreadExecutor = Executors
			.newSingleThreadExecutor();

	public String getSharePicPath() {
		// Sits at the external storage root, not under root_path.
		return Environment.getExternalStorageDirectory() + "/share.jpg";
	}

	public String getRecorderPath() {
		return root_path + "record.amr";
	}

	public QYXIMConfiguration(String custid) {
		// Requires QYXApplication.getAppContext() to be available before any instance is built.
		String applicationName = QYXApplication.getAppContext()
				.getPackageName();
		sharePreferences = QYXApplication.getAppContext()
				.getSharedPreferences("config_" + custid,
						Context.MODE_PRIVATE);
		root_path = SystemUtil.GetExternalStorageDir() + applicationName
				+ File.separator;
	}

	/**
	 * 设置震动
	 * 
	 * @param shake
	 */
	public void setMsgShake(int shake) {
		Editor editor = sharePreferences.edit();
		editor.putInt("shake", shake);
		// commit writes synchronously on the calling thread; every setter below follows this edit,
		// put, commit pattern.
		editor.commit();
	}

	/**
	 * 设置声音
	 * 
	 * @param voice
	 */
	public void setMsgVoice(int voice) {
		Editor editor = sharePreferences.edit();
		editor.putInt("voice", voice);
		editor.commit();
	}

	/**
	 * 设置通知
	 * 
	 * @param is_notice
	 */
	public void setMsgNotic(int is_notice) {
		Editor editor = sharePreferences.edit();
		editor.putInt("is_notice", is_notice);
		editor.commit();
	}

	/**
	 * 设置锁屏显示
	 * 
	 * @param is_lock_screen
	 */
	public void setMsgLockScreen(int is_lock_screen) {
		Editor editor = sharePreferences.edit();
		editor.putInt("is_lock_screen", is_lock_screen);
		editor.commit();
	}

	/**
	 * 获取锁屏显示
	 * 
	 */
	public int getMsgLockScreen() {
		// Returns 1 until setMsgLockScreen stores a value; notice and voice share that default,
		// while shake defaults to 0.
		return sharePreferences.getInt("is_lock_screen", 1);
	}

	/**
	 * 获取消息通知
	 */
	public int getMsgNotice() {
		return sharePreferences.getInt("is_notice", 1);
	}

	/**
	 * 获取消息震动
	 */
	public int getMsgShake() {
		return sharePreferences.getInt("shake", 0);
	}

	/**
	 * 获取消息声音
	 */
	public int getMsgVoice() {
		return sharePreferences.getInt("voice", 1);
	}

	/**
	 * 获取好友更新ID
	 * 
	 * @return
	 */
	public long getFriendLastUpdateId() {
		// Returns 0 until setFriendLastUpdateId has stored a value.
		return sharePreferences.getLong("friendLastUpdateId", 0);
	}

	/**
	 * 设置好友更新ID
	 * 
	 * @param last_update_id
	 */
	public void setFriendLastUpdateId(long last_update_id) {
		Editor editor = sharePreferences.edit();
		editor.putLong("friendLastUpdateId", last_update_id);
		editor.commit();
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		return sharePreferences.getString("userName", "");
	}

	/**
	 * 设置用户名
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		Editor editor = sharePreferences.edit();
		editor.putString("userName", userName);
		editor.commit();
	}

	/**
	 * 获取用户签名
	 * 
	 * @return
	 */
	public String getUserSignature() {
		return sharePreferences.getString("UserSignature", "");
	}

	/**
	 * 设置用户签名
	 * 
	 * @param UserSignature
	 */
	public void setUserSignature(String UserSignature) {
		Editor editor = sharePreferences.edit();
		editor.putString("UserSignature", UserSignature);
		editor.commit();
	}

	/**
	 * 设置是否第一次登陆
	 * 
	 * @param isfirstlogin
	 */
	public void setIsFirstLogin(boolean isfirstlogin) {
		Editor editor = sharePreferences.edit();
		editor.putBoolean("is_first_login", isfirstlogin);
		editor.commit();
	}

	/**
	 * 获取是否第一次登陆
	 * 
	 * @return
	 */
	public boolean getIsFirstLogin() {
		// Returns false when never set, so a new preferences file reports no first login until
		// setIsFirstLogin(true) is called.
		return sharePreferences.getBoolean("is_first_login", false);
	}

	/**
	 * 获取是否登陆
	 * 
	 * @return
	 */
	public boolean getIsLogin() {
		// Same false default: a new customer id reads as logged out until setIsLogin(true) is
		// called.
		return sharePreferences.getBoolean("is_login", false);
	}

	/**
	 * 设置是否登陆
	 * 
	 * @param islogin
	 */
	public void setIsLogin(boolean islogin) {
		Editor editor = sharePreferences.edit();
		editor.putBoolean("is_login", islogin);
		editor.commit();
	}

	/**
	 * 获取未读聊天消息
	 */
	public int getUnreadChatMsgCount() {
		// Counters default to 0 and are stored as whole values, so callers read the count, change
		// it and write it back themselves.
		return sharePreferences.getInt("unreadChatMsgCount", 0);
	}

	/**
	 * 设置未读聊天消息
	 * 
	 * @param val
	 */
	public void setUnreadChatMsgCount(int val) {
		Editor editor = sharePreferences.edit();
		editor.putInt("unreadChatMsgCount", val);
		editor.commit();
	}

	/**
	 * 设置是否有新朋友
	 */
	public void setIsNewFriend(int val) {
		Editor editor = sharePreferences.edit();
		editor.putInt("new_friend", val);
		editor.commit();
	}

	/**
	 * 获取是否有新朋友
	 * 
	 * @return
	 */
	public int getIsNewFriend() {
		// Stored as an int rather than a boolean, with 0 as the unset value.
		return sharePreferences.getInt("new_friend", 0);
	}

	/**
	 * 获取动态信息数量
	 * 
	 * @return
	 */
	public int getDynamicUnreadMsgCount() {
		return sharePreferences.getInt("dynamic_unread_count", 0);
	}

	/**
	 * 设置动态信息数量
	 * 
	 * @param dynamic_unread_count
	 */
	public void setDynamicUnreadMsgCount(int dynamic_unread_count) {
		Editor editor = sharePreferences.edit();
		editor.putInt("dynamic_unread_count", dynamic_unread_count);
		editor.commit();
	}

	/**
	 * 获取最新动态消息发送用户的cust_id
	 * 
	 * @return
	 */
	public String getDynamicUnreadMsgCustId() {
		// Returns an empty string when no sender id has been stored.
		return sharePreferences.getString("dynamic_unread_custid", "");
	}

	/**
	 * 设置最新动态消息发送用户的cust_id
	 * 
	 * @param dynamic_unread_custid
	 */
	public void setDynamicUnreadMsgCustId(String dynamic_unread_custid) {
		Editor editor = sharePreferences.edit();
		editor.putString("dynamic_unread_custid", dynamic_unread_custid);
		editor.commit();
	}

	/**
	 * 获取最新动态信息cust_id
	 * 
	 * @return
	 */
	public String getDynamicLastSendCustId() {
		return sharePreferences.getString("last_send_dynamic_cust_id", "");
	}

	/**
	 * 设置最新动态信息cust_id
	 * 
	 * @param last_send_dynamic_cust_id
	 */
	public void setDynamicLastSendCustId(String last_send_dynamic_cust_id) {
		Editor editor = sharePreferences.edit();
		editor.putString("last_send_dynamic_cust_id", last_send_dynamic_cust_id);
		editor.commit();
	}

	/**
	 * 设置动态背景图片
	 * 
	 * @param dynamicBg
	 */
	public void setDynamicBg(String dynamicBg) {
		Editor editor = sharePreferences.edit();
		editor.putString("dynamicBg", dynamicBg);
		editor.commit();
	}

	/**
	 * 获取动态背景图片
	 */
	public String getDynamicBg() {
		return sharePreferences.getString("dynamicBg", "");
	}

	/**
	 * 缓存通讯录
	 */
	public void setContactsJson(String contacts_json) {
		// The whole contacts JSON is held as one string value and is replaced entirely on each
		// call.
		Editor editor = sharePreferences.edit();
		editor.putString("contacts_json", contacts_json);
		editor.commit();
	}

	/**
	 * 获取缓存通讯录
	 */
	public String getContactsJson() {
		return sharePreferences.getString("contacts_json", "");
	}

	/**
	 * 缓存好友及好友备注
	 * 
	 * @param cust_id
	 */
	public void setStrangerFriendsJson(String cust_id, String friends_remark_json) {
		Editor editor = sharePreferences.edit();
		// The key is "friends_remark_json_" plus the id; for example, id "42" gives
		// friends_remark_json_42, one entry per id.
		editor.putString("friends_remark_json_" + cust_id, friends_remark_json);
		editor.commit();
	}

	/**
	 * 获取缓存好友及好友备注
	 * 
	 * @param cust_id
	 */
	public String getStrangerFriendsJson(String cust_id) {
		return sharePreferences.getString("friends_remark_json_" + cust_id, "");
	}

	/**
	 * 设置好友备注
	 * 
	 * @param cust_id
	 * @param remarkName
	 */
	public void setFriendsRemarkName(String cust_id, String remarkName) {
		Editor editor = sharePreferences.edit();
		// No separator here: id "42" gives the key remark_name42, so getFriendsRemarkName must
		// build the same key.
		editor.putString("remark_name" + cust_id, remarkName);
		editor.commit();
	}

	/**
	 * 获取好友备注
	 * 
	 * @param cust_id
	 * @return
	 */
	public String getFriendsRemarkName(String cust_id) {
		return sharePreferences.getString("remark_name" + cust_id, "");
	}
	
	/**
	 * 设置当前选择组织id
	 * @param selectedOrgId
	 */
	public void setEntId(String selectedOrgId) {
		Editor editor = sharePreferences.edit();
		// Stored under the key selectedOrgId, not entId; getEntId reads that same key.
		editor.putString("selectedOrgId", selectedOrgId);
		editor.commit();
	}

	/**
	 * 获取当前选择组織id
	 * 
	 * @return
	 */
	public String getEntId() {
		return sharePreferences.getString("selectedOrgId", "");
	}
	
	/**
	 * 设置用户的组织名
	 * @param ent_name
	 */
	public void setEntName(String ent_name) {
		Editor editor = sharePreferences.edit();
		editor.putString("ent_name", ent_name);
		editor.commit();
	}

	/**
	 * 获取用户的组织名
	 * 
	 * @return
	 */
	public String getEntName() {
		// Returns an empty string when no organization name has been stored.
		return sharePreferences.getString("ent_name", "");
	}
	

}
