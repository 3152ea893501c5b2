package com.pelvalor.android.serializations;

import com.pelvalor.android.entity.GroupMemberEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 群成员解析. A member is {"chatid","custid","nickname","role"}, as in the custList of
 * Chat/Chat/getChatDetail and the data of the group push messages 200 (joined) and 201 (quit).
 */
public class GroupMemberSerializer {

	public static ArrayList<GroupMemberEntity> deserializeGroupMembersArr(JSONArray array) {
		ArrayList<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				GroupMemberEntity member = new GroupMemberEntity();
				member.group_member_json = obj.toString();
				member.group_id = obj.optLong("chatid");
				member.cust_id = obj.optLong("custid");
				member.nick_name = obj.optString("nickname");
				member.role = obj.optString("role", member.role);
				members.add(member);
			}
		}
		return members;
	}

	/**
	 * 退出群的成员 id
	 */
	public static ArrayList<Long> deserializeDeleteGroupMemberCustId(JSONArray array) {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (GroupMemberEntity member : deserializeGroupMembersArr(array)) {
			ids.add(member.cust_id);
		}
		return ids;
	}
}
