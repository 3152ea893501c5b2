/*
 * Turns a friend-related system notice into local friend-data updates, friend-request records,
 * broadcasts and, when a friend request is accepted, a one-to-one chat message. The caller passes
 * in the ChatMsgManage and MessageUtils, which are shared with it, while the FriendsRequestManager
 * is created here. operFriendSysMsg parses message.content_json and branches on its "type". Type
 * 14 and DELETE_FRIEND only broadcast. Every other type is stored as a request record, may raise
 * an add-friend broadcast, and then usually a friend broadcast. An accepted request is first
 * rewritten and passed to ChatMsgManage.operChatMsg.
 */
package com.pelvalor.android.message.manage;

import android.content.Intent;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.activity.QuaviViaBroadCastAction;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.FriendsRequestManager;
import com.pelvalor.android.entity.FriendEntity;
import com.pelvalor.android.entity.UserRequestEntity;
import com.pelvalor.android.file.Logger;
import com.pelvalor.android.message.ChatMsgManage;
import com.pelvalor.android.message.MessageUtils;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.QyxMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendMsgManage {
	private ChatMsgManage mChatMsgManage = null;
	private FriendsRequestManager mFriendsRequestManager = null;
	private MessageUtils messageUtils = null;
	/**
	 * The chat manager and message utilities come from the caller, and the request manager is
	 * owned by this instance.
	 */
	public FriendMsgManage(ChatMsgManage _ChatMsgManage,MessageUtils _MessageUtils) {
		mChatMsgManage = _ChatMsgManage;
		mFriendsRequestManager = new FriendsRequestManager();
		messageUtils=_MessageUtils;
	}
	
	/**
	 * 处理好友系统消息
	 * @param message
	 * @param is_online_msg
	 * @param is_last_msg
	 */
	public void operFriendSysMsg(QyxMsg message, boolean is_online_msg, boolean is_last_msg){
		try {
			UserRequestEntity e = new UserRequestEntity();
			
			// The raw JSON is logged before parsing. Invalid JSON makes the JSONObject constructor
			// throw, so none of the updates below happen.
			Logger.e(message.content_json);
			final JSONObject json = new JSONObject(message.content_json);
			
			// When a key is missing, notice_id and from_cust_id keep 0, and content keeps "".
			long notice_id =0L;
			if(json.has("notice_id")){
				notice_id = json.optLong("notice_id");
			}
			
			long from_cust_id =0L;
			if(json.has("from_cust_id")){
				from_cust_id = json.optLong("from_cust_id");
			}
			
			// A missing "type" gives 0, which falls into the request-record branch with no
			// request_status assigned.
			int type = json.optInt("type");
			String content = "";
			if(json.has("content")){
				content = json.optString("content");
			}
			
			
			
			// The literal 14 has the same value as MsgContentType.PHOTO_UPDATE. The nickname is
			// updated for from_cust_id, and the broadcast sender becomes "cust_id" when present,
			// otherwise from_cust_id.
			if (type == 14) {
				if(json.has("nick_name")){
					String nickName = json.optString("nick_name");
					FriendDB.updateFriend(String.valueOf(from_cust_id), "nick_name", nickName);
				}
				if(json.has("cust_id")){
					message.from_cust_id = json.optLong("cust_id");
				}else{
					message.from_cust_id = from_cust_id;
				}
				BroadCastManage.sendRecvMsgBroadcast(message, is_last_msg);
			}else if(type==MsgContentType.DELETE_FRIEND){//对方删除我
				// Always passes true as the last-message flag, whatever is_last_msg is.
				BroadCastManage.sendRecvMsgBroadcast(message, true);
			}else{
				
				// Converts msg_time from seconds to milliseconds, for example 120 becomes 120000,
				// and it is stored as a string below.
				Long msg_time = message.msg_time * 1000L;
				
				e.from_cust_id = from_cust_id;
				e.from_cust_name = message.from_cust_name;
				e.notice_id = notice_id;
				e.content = content;
				e.request_type = String.valueOf(type);
				e.request_time = String.valueOf(msg_time);
				
				// Types not listed here, such as CONFIRM_INVITE, get no request_status assigned in
				// this method.
				if (type == MsgContentType.FRIEND_INVITE || type ==MsgContentType.RECOMMEND_FRIENDS) {//好友验证，推荐好友过来
					e.request_status = "created";
				}else if (type == MsgContentType.ACCESS_FRIEND_VERIFY) {//用户接受好友消息
					e.request_status = "Accepted";
				}else if (type == MsgContentType.REGISTER_INVITE) {//注册验证
					e.request_status = "created";
				}else if (type == MsgContentType.REGISTER_SUCCESSED) {//注册验证回复
					e.request_status = "Accepted";
				}else if (type == MsgContentType.ACCEPT_JOIN_ORG) {
					e.request_status = "Accepted";
				}
				
				
				// The count returned by saveOrUpdate is later passed to sendFriendBroad.
				int count = mFriendsRequestManager.saveOrUpdate(e);
				
				// Only the accepting side's message is marked non-system. Every other type is
				// marked as a system message.
				if (type == MsgContentType.ACCESS_FRIEND_VERIFY) {//接受方
					message.is_sys = 0;
				}else{//验证方
					message.is_sys = 1;
				}
				
				if (type == MsgContentType.FRIEND_INVITE) {// 通知ui 有好友请求
					Intent friend = new Intent(QuaviViaBroadCastAction.ADD_FRIEND_ACTION);
					QuaviViaApplication.getInstance().sendBroadcast(friend);
				}
				
				// 如果是请求同意。 更新下好友
				if (type == MsgContentType.ACCESS_FRIEND_VERIFY) {
					// The friend row is refreshed only when the notice carries a "data" object.
					// The update result is only logged.
					if(json.has("data")){//从服务端更改本地好友数据
						FriendEntity friendEntity = messageUtils.getSerialFriendInfo(json.optJSONObject("data"));
						int rs = FriendDB.updateFriend(friendEntity);
						
						Intent intent = new Intent(QuaviViaBroadCastAction.ADD_FRIEND_ACTION);
						QuaviViaApplication.getInstance().sendBroadcast(intent);
						Logger.e("updateFriend:"+rs);
					}
					
					
					// Rewrites the notice as a one-to-one chat from the requester to the current
					// user, so that operChatMsg stores it like a normal chat message.
					message.chat_type = 1;
					message.chat_id =0;
					message.from_cust_id = from_cust_id;
					message.to_cust_id = Long.valueOf(QuaviViaApplication.getCustId());
					
					// Uses the server's content when present, otherwise a fixed acceptance text
					// that the check below relies on.
					if(json!=null&&json.has("content"))
					{
						message.content = json.optString("content");
					}
					else
					message.content = "已经通过了好友验证请求，现在我们可以开始聊天了！";
					
					mChatMsgManage.operChatMsg(message, is_online_msg, is_last_msg);
				}
				// chat_id is reset to 0 for every type in this branch, after any operChatMsg call.
				message.chat_id=0;
				// The friend broadcast is skipped only when the content equals the fixed
				// acceptance text, so an acceptance without its own "content" sends none.
				if(!message.content.equals("已经通过了好友验证请求，现在我们可以开始聊天了！")){
					// 通知通讯录已经是好友
				BroadCastManage.sendFriendBroad(message, count);
				}

			}
		}
		catch (JSONException e) {
			// JSON errors are printed and swallowed, so the caller gets no signal that the notice
			// was dropped.
			e.printStackTrace();
		}
	}
}
