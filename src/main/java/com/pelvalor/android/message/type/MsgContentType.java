/*
 * Holds integer codes for the "type" carried in message content. The manage classes compare these
 * codes with == against the type parsed from incoming JSON to choose a handling branch. The codes
 * fall into ranges: chat content kinds sit at 1 to 39, registration and friend notices at 100 to
 * 104, group notices at 201 to 207, organisation changes at 300 to 303, OA reminders at 47 to 50
 * and 900, and new-post notices at 400 and 401. Changing a value changes which branch handles a
 * message of that type, so values must stay equal to what arrives in the JSON.
 */
package com.pelvalor.android.message.type;

/**
 * 传送内容的类型
 * 
 * 
 */
public class MsgContentType {
	/**
	 * 文本消息
	 */
	public static final int TEXT = 1;
	/**
	 * 图片消息
	 */
	public static final int PIC = 2;
	/**
	 * GIF
	 */
	public static final int GIF = 3;
	/**
	 * 录音内容
	 */
	public static final int AUDIO = 4;
	/**
	 * 视频内容
	 */
	public static final int VIDEO = 5;
	/**
	 * 文件内容
	 */
	public static final int FILE = 6;
	/**
	 * 新闻
	 */
	public static final int NEWS = 11;
	/**
	 * 活动
	 */
	public static final int ACTIVITY = 12;
	/**
	 * 业务
	 */
	public static final int BUSINESS = 13;
	/**
	 * 头像变更
	 */
	public static final int PHOTO_UPDATE = 14;
	/**
	 * 表情内容
	 */
	public static final int GIF_EXP = 16;
	/**
	 * 地图（位置）
	 */
	public static final int LOCATION = 17;
	/**
	 * 名片
	 */
	public static final int BUSINESS_CRAD = 31;
	
	/**
	 * 系统内容
	 */
	public static final int SYSTEM = 1;
	/**
	 * 活动通知
	 */
	public static final int ACTIVITY_COMMON = 98;
	/**
	 * 系统消息链接
	 */
	public static final int SYSTEM_MSG_LINK = 99;
	/**
	 * 名片链接
	 */
	public static final int CARD_LINK = 88;

	/**
	 * 退出群
	 */
	public static final int QIUT_GROUP_TALK = 201;
	/**
	 * 修改群名
	 */
	public static final int ALTER_GROUP_TALK_NAME = 202;
	/**
	 * 修改群简介
	 */
	public static final int ALTER_GROUP_TALK_INTRO = 203;

	/**
	 * 申请加入群
	 */
	public static final int APPLY_JOIN_GROUP_TALK = 204;
	
	/**
	 * FriendMsgManage maps this code to request status "Accepted" when it saves the request
	 * record.
	 */
	public static final int ACCEPT_JOIN_ORG = 205;
	
	/**
	 * 群照片修改
	 */
	public static final int GROUP_TALK_PHOTO_UPDATE = 206;
	
	/**
	 * 群解散
	 */
	public static final int GROUP_TALK_DELETE = 207;
	
	/**
	 * 注册验证
	 */
	public static final int REGISTER_INVITE = 100;
	/**
	 * 注册成功
	 */
	public static final int REGISTER_SUCCESSED = 101;
	/**
	 * 好友邀请
	 */
	public static final int FRIEND_INVITE = 102;
	/**
	 * 确认通讯请求
	 */
	public static final int CONFIRM_INVITE = 103;
	/**
	 * 同意通讯请求
	 */
	public static final int ACCESS_FRIEND_VERIFY = 104;

	/**
	 * 推荐好友
	 */
	public static final int RECOMMEND_FRIENDS = 28;
	/**
	 * 推荐信息
	 */
	public static final int RECOMMEND_INFO = 29;
	/**
	 * 删除好友
	 */
	public static final int DELETE_FRIEND = 30;
	
	
	
	/**
	 * 添加员工
	 */
	public static final int ADD_ORG_EMPLOYEE = 300;
	/**
	 * 删除员工
	 */
	public static final int DELETE_ORG_EMPLOYEE = 301;
	/**
	 * 删除部门
	 */
	public static final int DELETE_ORG = 302;
	/**
	 * 修改部门
	 */
	public static final int UPDATE_ORGE_INFO = 303;
	
	// ===================红包
	/**
	 * 红包
	 */
	public static final int RED = 32;

	/**
	 * 系统通知红包抢完消息
	 */
	public static final int RECEIVED_RED_SYSTEM_MSG = 33;
	
	//------视频请求
	/**
	 * 请求视频
	 */
	public static final int REQUEST_VIDEO_CHAT = 34;
	
	/**
	 * 拒绝视频聊天
	 */
	public static final int REFUSE_VIDEO_CHAT = 35;

	
	/**
	 * 忙线
	 */
	public static final int BUSY_VIDEO_CHAT = 36;
	
	
	/**
	 * 取消呼叫
	 */
	public static final int CANCEL_CALL_VIDEO_CHAT = 37;
	
	/**
	 * 撤回消息
	 */
	public static final int WITHDRAW_MSG = 39;	
	
	
	/**
	 * oa首页消息提醒
	 */
	public static final int OA_MSG = 900;	
	/**
	 * OA通知提醒
	 */
	public static final int OA_NOTICE = 50;	
	/**
	 * OA任务提醒
	 */
	public static final int OA_TASK = 49;	
	/**
	 * OA审批提醒
	 */
	public static final int OA_APPROVAL = 48;
	/**
	 * OA报销提醒
	 */
	public static final int OA_EXPENSE = 47;
	
	/**
	 * 
	 * 发布新动态提醒
	 */
	public static final int DYNAMIC_NEW_DYNAMIC_PUBLISH = 400;
	/**
	 * 
	 * 评论我的动态提醒
	 */
	public static final int DYNAMIC_NEW_REPLY = 401;
	
}
