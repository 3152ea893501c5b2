/*
 * Fetches one chat's details by id and turns the reply into a GroupTalkEntity plus a member list.
 * The constructor puts the chat id and credentials in the query string. DeserializeResult fills
 * the entity that the result's constructor pre-creates and hands the member array to
 * GroupMemberSerializer. A JSONException stops the filling partway but still returns the partly
 * filled result through getOutput.
 */
package com.galvodex.hiim.invokeitems;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.pelvalor.android.entity.GroupMemberEntity;
import com.pelvalor.android.entity.GroupTalkEntity;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.pelvalor.android.serializations.GroupMemberSerializer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupMessageDetail extends HttpInvokeItem {

    public GetGroupMessageDetailResult getOutput() {
        return (GetGroupMessageDetailResult) this.GetResultObject();
    }

    public GetGroupMessageDetail(String group_id) {
        String url = APIConfiguration.getBaseUrl()
                + "Chat/Chat/getChatDetail?chatid=" + group_id+"&"+APIConfiguration.getCustIdAndToken();
        SetUrl(url);
    }

    @Override
    protected Object DeserializeResult(final String responseBody) {

        GetGroupMessageDetailResult mReturn = new GetGroupMessageDetailResult();

        try {
            JSONObject json = new JSONObject(responseBody);
            mReturn.status = json.optInt("status");
            mReturn.msg = json.optString("msg");
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                mReturn.groupTalk.introduce = dataJson.optString("introduce");
                mReturn.groupTalk.creator_cust_name = dataJson.optString("nickname");
                // Set only when the key is present, so otherwise the entity keeps its own value
                // instead of receiving an empty string.
                if (dataJson.has("_nickname")) {
                    mReturn.groupTalk.my_name_in_group = dataJson.optString("_nickname");
                }
                mReturn.groupTalk.group_name = dataJson.optString("chatname");
                // A missing or non-numeric chatid makes Long.valueOf throw NumberFormatException,
                // which the JSONException handler below does not catch.
                mReturn.groupTalk.group_id = Long.valueOf(dataJson.optString("chatid"));
                mReturn.groupTalk.max_count = dataJson.optInt("maxcustnum");
                mReturn.groupTalk.has_count = dataJson.optInt("custnum");
                mReturn.groupTalk.is_admin = dataJson.optInt("_isadmin");
                // Taken before custList is removed below, so the stored JSON still contains the
                // member list.
                mReturn.groupTalk.group_info_json = dataJson.toString();
                mReturn.groupTalk.join_status = dataJson.optInt("_exist");
                mReturn.groupTalk.creator_cust_id = dataJson.optString("custid");

                if (dataJson.has("custList")) {
                    JSONArray joArray = dataJson.optJSONArray("custList");
                    if (joArray != null) {
                        // participants stays null when custList is absent or not an array, so
                        // callers must check it.
                        mReturn.participants = GroupMemberSerializer.deserializeGroupMembersArr(joArray);
                        dataJson.remove("custList");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mReturn;
    }

    public class GetGroupMessageDetailResult {
        public int status;
        public String msg;
        public GroupTalkEntity groupTalk;
        public ArrayList<GroupMemberEntity> participants;
        /**
         * Created empty in the constructor, and nothing in this class adds to it.
         */
        public ArrayList<Long> deleteCustIdArr;

        public GetGroupMessageDetailResult() {
            this.groupTalk = new GroupTalkEntity();
            this.deleteCustIdArr = new ArrayList<Long>();
        }
    }

}
