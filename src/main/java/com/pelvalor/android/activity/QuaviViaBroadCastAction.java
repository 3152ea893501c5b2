/*
 * Holds the broadcast action names the chat library sends, each built by prefixing the host
 * package name.
 */
package com.pelvalor.android.activity;

/**
 * 聊天库发出的广播（与应用的 BroadcastAction 中同名的动作相同）
 */
public class QuaviViaBroadCastAction {
	/**
	 * Evaluated when this class is first loaded, so QuaviViaApplication.onCreate must already have
	 * run or getInstance() returns null and this line throws.
	 */
	private static final String PKG = QuaviViaApplication.getInstance().getPackageName();

	/** 收到消息，extra：message（QyxMsg）、is_last */
	public static final String MSG_RECIVE_ACTION = PKG + ".message.recive";

	/** 有好友添加或同意 */
	public static final String ADD_FRIEND_ACTION = PKG + ".class.add.friend.action";

	/** 收到好友请求，extra：message、count */
	public static final String FRIENDS_REQUEST_ACTION = PKG + ".friends.request.action";
}
