/*
 * Applies a group system notice to the local group and member tables, then forwards it as a group
 * chat message. operGroupSysMsg takes the group id from message.chat_id, or from a non-zero
 * "session_id", and branches on "type". A dissolve deletes all members. A photo change only
 * broadcasts and returns. A join application bumps the pending-request count and passes the notice
 * on. Any other type upserts the group row, and before that either renames the top-list entry,
 * inserts members for type 200, or removes members who quit. Every path except the photo change
 * ends by setting is_sys, chat_type and ids, then calling ChatMsgManage.operChatMsg.
 */
package com.pelvalor.android.message.manage;

import com.pelvalor.android.database.GroupMemberManager;
import com.pelvalor.android.database.GroupTalkDbManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.entity.GroupMemberEntity;
import com.pelvalor.android.entity.GroupTalkEntity;
import com.pelvalor.android.file.Logger;
import com.pelvalor.android.message.ChatMsgManage;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.serializations.GroupMemberSerializer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMsgManage {
	private GroupMemberManager mGroupMemberManager = null;
	private GroupTalkDbManager mGroupTalkDbManager =null;
	private UnKnownMsgManage mUnKnownMsgManage = null;
	private TopListMsgManager  topListMsgManager=null;
	private ChatMsgManage mChatMsgManage = null;
	
	/**
	 * The chat manager is shared with the caller, and the member, group, unknown-message and
	 * top-list managers belong to this instance.
	 */
	public GroupMsgManage(ChatMsgManage _ChatMsgManage){
		mChatMsgManage =_ChatMsgManage;
		mGroupMemberManager = new GroupMemberManager();
		mGroupTalkDbManager =new GroupTalkDbManager();
		mUnKnownMsgManage =new UnKnownMsgManage();
		topListMsgManager=new TopListMsgManager();
	}
	
	
	/**
	 * 处理群的系统消息
	 * @param message
	 */
	public void operGroupSysMsg(QyxMsg message,boolean is_online_msg,boolean is_last_msg){
		try{
			 JSONObject json  = new JSONObject(message.content_json);
			 // chat_id is narrowed to int, so ids outside the int range are truncated.
			 int chat_id =(int)message.chat_id;
			 // A present, non-zero session_id wins. For example, chat_id 5 with session_id 0 stays
			 // 5, and with session_id 9 it becomes 9.
			 if(json.has("session_id")){
				 if(json.optInt("session_id")!=0)
					 chat_id=json.optInt("session_id");
             }
			 int type = json.optInt("type");
			 int org_type_id=0;
			 if(json.has("organization_type_id")){
				 org_type_id = json.optInt("organization_type_id");
			 }
			 // from_cust_id is 0 when missing, and it is written into the forwarded message below.
			 long from_cust_id = json.optLong("from_cust_id");
			 
			 if (type == MsgContentType.GROUP_TALK_DELETE) {//群解散
				// Only member rows are removed, and the notice still reaches operChatMsg below.
				mGroupMemberManager.deleteGroupAllMembers(Long.valueOf(chat_id));
			}else if (type == MsgContentType.GROUP_TALK_PHOTO_UPDATE) {
				// The broadcast sender is set to the JSON "chat_id". The early return skips the
				// is_sys setup and the chat pipeline.
				if(json.has("chat_id")){
					message.from_cust_id = json.optLong("chat_id");
				}
				BroadCastManage.sendRecvMsgBroadcast(message, is_last_msg);
				return;
			}else if (type == MsgContentType.APPLY_JOIN_GROUP_TALK) {//申请加入群
				
				// With no local group row, the counter is not bumped, but the notice still goes to
				// UnKnownMsgManage.
				GroupTalkEntity mGroupTalk =GroupTalkDbManager.getSingleCircle(chat_id);
				if (mGroupTalk != null) {
					// For example, a stored request_count of 3 is written back as 4.
					int count = mGroupTalk.request_count + 1;
					mGroupTalkDbManager.updateGroupNewMemberCount(chat_id, count);
				}

				mUnKnownMsgManage.operUnknownMsgContentType(message);
			}else{
				// Missing keys give "" for the name and 0 for the counts, and these values still
				// go into the group row upserted below.
				String name = json.optString("name");
				int max_count = json.optInt("max_count");
				int has_count = json.optInt("count");
				
				if(type == MsgContentType.ALTER_GROUP_TALK_NAME){//修改群名
					// The 2 is passed as it stands to updateName together with the new name.
					topListMsgManager.updateName(chat_id, name,2);
				}else if(type ==200){//加入群成功
					if (json.has("data")) {
						JSONArray dataJson = json.optJSONArray("data");
						if (dataJson != null && dataJson.length() > 0) {
							ArrayList<GroupMemberEntity>  members =GroupMemberSerializer.deserializeGroupMembersArr(dataJson);
							if (members != null && members.size() > 0) {
								for (int i = 0, size =members.size(); i < size; i++) {
									mGroupMemberManager.insertFor(members.get(i));
								}
							}
						}
					}
				}else{
					// Any failure while removing members is logged here, and execution continues
					// to the group-row insert.
					try 
					{
						if(type == MsgContentType.QIUT_GROUP_TALK){//退出群
						if (json.has("data")) {
							JSONArray dataJson = json.optJSONArray("data");
								if (dataJson != null && dataJson.length() > 0) {
								
									ArrayList<Long> memberId = GroupMemberSerializer
											.deserializeDeleteGroupMemberCustId(dataJson);
									if (memberId != null && memberId.size() > 0) {
										for (int i = 0, size = memberId.size(); i < size; i++) {
											// Each departing member is deleted by the string forms
											// of chat_id and its cust id.
											mGroupMemberManager.deleteGroupMember(String.valueOf(chat_id), String.valueOf(memberId.get(i)));
										}

									}

								}
							}
						}
					}
					catch(Exception e)
					{
					    Logger.e("\u95c1\ue0ac\u62f7\u95b8\u6223\u6ae3\u934f\u3224\u61d5\u6fe0\u5445\u6397\u5f38\u93b0\ue1bc\u53c3\u95b9\u5b58\u5295\u93b2\u51b2\ue1e3\u934c\u6c31\u57d7,cust_id\u95b8\u6941\u6d11\u95b2\u6ec6\u7b9b\u935b\u6dec\ufffd\u5fdb\u5f30\u9425\ue4f9onArray\u95bf\u6db3\u62f7"+e.getMessage());;	
					}
						
					}
					
					// Runs for the rename, type-200 and all remaining types, and uses the name and
					// counts parsed above.
					GroupTalkEntity groupTalk = new GroupTalkEntity();
					groupTalk.group_id =chat_id;
					groupTalk.group_name = name;
					groupTalk.max_count = max_count;
					groupTalk.has_count = has_count;
					groupTalk.org_type_id =org_type_id;
					
					mGroupTalkDbManager.insertFor(groupTalk);
					
				}
			 
			 // Only a join application is forwarded as a non-system message.
			 if (type == MsgContentType.APPLY_JOIN_GROUP_TALK) {
				 message.is_sys = 0;
			 }else{
				 message.is_sys=1;
			 }
			 
			 // Marks the message as a group chat addressed to the group (to_cust_id 0) rather than
			 // to a user.
			 message.chat_type = 2;
			 message.to_cust_id = 0L;
			 message.from_cust_id = from_cust_id;
			 message.chat_id = chat_id;
			 
			 // Reached by the dissolve, join-application and group-row paths alike.
			 mChatMsgManage.operChatMsg(message, is_online_msg, is_last_msg);
			
		 }catch (JSONException e) {
			 // On a JSON error nothing is forwarded, and the error is only logged and printed.
			 Logger.e("operGroupSysMsg:"+e.getMessage());
			 e.printStackTrace();
		 }
	}
		
	
}
