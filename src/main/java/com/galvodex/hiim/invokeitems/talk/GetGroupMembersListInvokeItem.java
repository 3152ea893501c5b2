/*
 * Fetches the members of one group chat, passed as chatid, and converts the data array with
 * GroupMemberSerializer into a member list.
 */
package com.galvodex.hiim.invokeitems.talk;

import com.pelvalor.android.entity.GroupMemberEntity;
import com.pelvalor.android.serializations.GroupMemberSerializer;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群成员列表: data is the member array.
 */
public class GetGroupMembersListInvokeItem extends BaseHttpInvokeItem {

	@Override
	public GetGroupMembersListInvokeItemResult getOutput() {
		return (GetGroupMembersListInvokeItemResult) this.GetResultObject();
	}

	public GetGroupMembersListInvokeItem(String group_id) {
		// group_id is inserted into the query unencoded.
		SetUrl(APIConfiguration.getBaseUrl() + "Chat/Chat/getChatCusts?chatid=" + group_id + "&"
				+ APIConfiguration.getCustIdAndToken());
	}

	@Override
	protected Object DeserializeResult(final String responseBody) {
		GetGroupMembersListInvokeItemResult mReturn = new GetGroupMembersListInvokeItemResult();
		try {
			JSONObject json = new JSONObject(responseBody);
			mReturn.status = json.optInt("status");
			mReturn.msg = json.optString("msg");
			JSONArray data = json.optJSONArray("data");
			// Without a data array, participants remains the empty list created with the result.
			if (data != null) {
				mReturn.participants = GroupMemberSerializer.deserializeGroupMembersArr(data);
			}
		} catch (JSONException e) {
			// A JSONException is only logged here. The result object is still returned with the
			// fields set before the failure, or with all defaults if the body was not JSON at all.
			e.printStackTrace();
		}
		return mReturn;
	}

	public class GetGroupMembersListInvokeItemResult extends HttpInvokeResult {
		public ArrayList<GroupMemberEntity> participants = new ArrayList<GroupMemberEntity>();
	}
}
