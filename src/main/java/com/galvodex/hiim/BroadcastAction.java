/*
 * Holds the action strings that senders put on broadcast Intents and receivers register for, each
 * built from a package-name prefix returned by QYXApplication.getInstance_2() plus a fixed suffix.
 * Every field is static final, so all values are computed once when the class is first initialised
 * and keep whatever prefix was returned at that moment. A receiver only gets a broadcast whose
 * action equals its filter string exactly, so sender and receiver should both reference the same
 * constant rather than retyping a suffix. Most constants use getAppPackageName(), but the block
 * from DISCOVER_UNREAD_COUNT_ACTION to REFRESH_PUBLIC_LIST_ACTION uses getPackageName(), so the
 * two groups share a prefix only when those two methods return the same string.
 */
package com.galvodex.hiim;

/**
 * 发送广播匹配，用来接收该广播的Action
 */
public class BroadcastAction {

	public static final String UPDATE_DOWNLAOD_FILE_STAUS = QYXApplication.getInstance_2().getAppPackageName()+QYXApplication.getInstance_2().getAppPackageName()+".message.update.download.file.status";
	
	/**
	 * The suffix ".activity.clear.msg" is a strict prefix of ACTION_CLEAR_MSG_COUNT's
	 * ".activity.clear.msg.count", but since matching is by whole-string equality, a filter for
	 * one never receives the other.
	 */
	public static final String CLEAR_MSG_ACTION = QYXApplication.getInstance_2().getAppPackageName()+".activity.clear.msg";
	
	/**
	 * Example: if getAppPackageName() returns com.galvodex.hiim, this action is
	 * com.galvodex.hiim.message.recive. The suffix spelling is part of the value.
	 */
	public static final String ACTION_MSG_RECIVE = QYXApplication.getInstance_2().getAppPackageName()+".message.recive";

	 // 聊天中 清除总未读消息
    public static final String ACTION_CLEAR_MSG_COUNT = QYXApplication.getInstance_2().getAppPackageName()+".activity.clear.msg.count";

    //好友列表刷新
    public static final String ACTION_REFRESH_FRIEND = QYXApplication.getInstance_2().getAppPackageName()+".refresh.friend.action";

    /**
     * 应用需要全局重启时发送此广播
     */
    public static final String RESTART_APP_ACTION = QYXApplication.getInstance_2().getAppPackageName()+".RESTART_APP_ACTION";
    
    /**
     * 消息删除
     */
    public static final String ACTION_MSG_DELETE = QYXApplication.getInstance_2().getAppPackageName()+".message.delete";

    /** 收@消息 */
    public static final String ACTION_MESSAGE_AT = QYXApplication.getInstance_2().getAppPackageName()+".talk.ACTION_MESSAGE_AT";

    /** 刷新串/组聊天 */
    public static final String REFRESH_TALK_LIST_ACTION = QYXApplication.getInstance_2().getAppPackageName()+".talk.chat.REFRESH_TALK_LIST_ACTION";

    /** 刷新串/组聊天 */
    public static final String REFRESH_TALK_RESOURCE_ACTION = QYXApplication.getInstance_2().getAppPackageName()+".talk.chat.REFRESH_TALK_RESOURCE_ACTION";

    /** 刷新串/组聊天 */
    public static final String REFRESH_TALK_DATABASE_ACTION = QYXApplication.getInstance_2().getAppPackageName()+".talk.chat.REFRESH_TALK_DATABASE_ACTION";
    
    //删除单条消息
    public static final String CLEAR_TALK_MSG_ACTION  = QYXApplication.getInstance_2().getAppPackageName()+".activity.clear.talk_msg";
    
    /**
     * ".msg.action" is a different string from ACTION_MSG_RECIVE's ".message.recive", so
     * registering for one does not deliver broadcasts sent with the other.
     */
    public static final String MSG_ACTION  = QYXApplication.getInstance_2().getAppPackageName()+".msg.action";
    
    /**
     * The three friend actions here share the ".class." segment but differ in their last part, so
     * a receiver that needs delete, add and agree events must add all three to its filter.
     */
    public static final String DELETE_FRIEND_ACTION = QYXApplication.getInstance_2().getAppPackageName()+".class.delete.friend.action";
    
    /**
     * With prefix P, this resolves to P + ".class.add.friend.action", distinct from the agree
     * action below, which inserts "agree." before "add".
     */
    public static final String ADD_FRIEND_ACTION = QYXApplication.getInstance_2().getAppPackageName()+".class.add.friend.action";
    
    /**
     * Separate from ADD_FRIEND_ACTION and from ACTION_FRIENDS_REQUEST further down; each of the
     * three is its own action string.
     */
    public static final String AGREE_ADD_FRIEND_ACTION = QYXApplication.getInstance_2().getAppPackageName()+".class.agree.add.friend.action";
    
    /**
     * Push delivery uses ".push.recv.action", not the ".message.recive" suffix, so push messages
     * and ordinary received messages reach different receivers unless one filter lists both.
     */
    public static final String ACTION_PUSH_MSG_RECIVE = QYXApplication.getInstance_2().getAppPackageName()+".push.recv.action";
    
    //发送消息成功状态
    public static final String ACTION_MSG_SEND_STAUTS = QYXApplication.getInstance_2().getAppPackageName() + ".talk.send.status.action";
    
    //收到好友请求
    public static final String ACTION_FRIENDS_REQUEST = QYXApplication.getInstance_2().getAppPackageName() + ".friends.request.action";
    
    //去新好友界面
    public static final String SHOW_NEW_FRIENDS_ACTION = QYXApplication.getInstance_2().getAppPackageName()+ ".SHOW_NEW_FRIENDS_ACTION";
    
    //用户资格过期
    public static final String ACTION_AUTH_EXPIRES = QYXApplication.getInstance_2().getAppPackageName() + ".talk.ACTION_AUTH_EXPIRES";
    
    //用户连接状态
    public static final String ACTION_CONN_STAUTS = QYXApplication.getInstance_2().getAppPackageName() + ".conn.status.action";
    
    //用户上一条消息
    public static final String TAKEING_MSG_TOP_MSG =  QYXApplication.getInstance_2().getAppPackageName() + "com.circle.service.chat.list.msg";
    
    /**
     * Uses getAppPackageName(), unlike the talk refresh actions below that build on
     * getPackageName(), so the two share a prefix only if both methods return the same value.
     */
    public static final String GET_TALKDETAIL_ACTION = QYXApplication.getInstance_2().getAppPackageName() + ".activity.talk.action";
    
    //未读 动态的消息数（赞、评论）
    public static final String DISCOVER_UNREAD_COUNT_ACTION = QYXApplication.getInstance_2().getPackageName() + ".activity.dynamic.DISCOVER_UNREAD_COUNT_ACTION";
    
    //添加标签后的广播
    public static final String LABEL_ADD_LABEL_ACTION = QYXApplication.getInstance_2().getPackageName() + ".activity.label.LABEL_ADD_LABEL_ACTION";
    
    /**
     * 刷新动态列表广播通知
     */
    public static final String ACTION_REFRESH_MOVEMENT = QYXApplication.getInstance_2().getPackageName() + ".activity.movemenet.REFRESH_MOVEMENT_ACTION";
	
    /**
     * 刷新因好友改变而改变的 名称
     */
    public static final String ACTION_REFRESH_FRIEND_NAME = QYXApplication.getInstance_2().getPackageName() + ".activity.contacts.ACTION_REFRESH_FRIEND_NAME";
	
    /**
     * 刷新好友和群的资料
     */
    public static final String ACTION_REFRESH_GROUP_OR_FRIEND = QYXApplication.getInstance_2().getPackageName() + ".action.group.REFRESH_GROUP_OR_FRIEND";
	
    /**
     * 刷新聊天消息
     */
    public static final String ACTION_REFRESH_TALK_MSG = QYXApplication.getInstance_2().getPackageName() + ".activity.talk.ACTION_REFRESH_TALK_MSG";
    
    /**
     * 刷新聊天面板的头像（名称）
     */
    public static final String ACTION_REFRESH_AVATAR = QYXApplication.getInstance_2().getPackageName() + ".activity.talk.ACTION_REFRESH_AVATAR";
    
    /**
     * 关闭DialogLoading
     */
    public static final String ACTION_CLOSE_DIALOG_LOADING_ACTIVITY = QYXApplication.getInstance_2().getPackageName() + ".activity.talk.ACTION_CLOSE_DIALOG_LOADING_ACTIVITY";
    
    /**
     * 撤回消息
     */
    public static final String ACTION_WITHDRAW_MSG = QYXApplication.getInstance_2().getPackageName() + ".activity.talk.ACTION_WITHDRAW_MSG";
    
    /**
     * 刷新公众号列表
     */
    public static final String REFRESH_PUBLIC_LIST_ACTION = QYXApplication.getInstance_2().getPackageName() + ".activity.publicnum.REFRESH_PUBLIC_LIST_ACTION";
    
    /**刷新组织架构*/
    public static final String ACTION_REFRESH_ORG = QYXApplication.getInstance_2().getAppPackageName()+".activity.company.ACTION_REFRESH_ORG";
    
    /**
     * 结束视频
     */
    public static final String ACTION_VIDEO_NO = QYXApplication.getInstance_2().getAppPackageName() + ".video.play";
}
