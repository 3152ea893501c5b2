package com.pelvalor.android.database;

import android.text.TextUtils;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.file.Logger;
import com.pelvalor.android.message.MessageUtils;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.protocol.QyxTopMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理消息时将记录最新消息，写入置顶数据库
 */
public class TopMsgDBManagement {
    private TopListMsgManager topListMsgManager = new TopListMsgManager();
    private GroupTalkDbManager mGroupTalkDbManager = new GroupTalkDbManager();
    private MessageUtils messageUtils = null;

    public TopMsgDBManagement() {}

    public TopMsgDBManagement(MessageUtils _messageUtils){
        messageUtils = _messageUtils;
    }

    /**
     * Builds the top-list row for msg and saves it before returning. One message's read of the
     * stored counts and its row's write finish before the next message's read, on any thread.
     * msg_type must not be null.
     */
    public void saveOrupdateTopMsg(QyxMsg msg,boolean is_read) {
        synchronized (TopMsgDBManagement.class) {
            save(msg, is_read);
        }
    }

    private void save(QyxMsg msg,boolean is_read) {
        QyxTopMsg mQyxTopMsg = new QyxTopMsg();
        // Type "9" keeps only the ids and msg_no and resets msg_count to 0. Content and the @
        // count are not copied.
        if (msg.msg_type.equals("9")) {
            mQyxTopMsg.chat_type = msg.chat_type;
            mQyxTopMsg.msg_type = msg.msg_type;
            mQyxTopMsg.from_cust_id = msg.from_cust_id;
            mQyxTopMsg.chat_id = msg.to_cust_id;
            mQyxTopMsg.msg_count = 0;
            mQyxTopMsg.msg_no = msg.msg_no;
        } else {
            mQyxTopMsg.chat_type = msg.chat_type;
            mQyxTopMsg.content = msg.content;
            mQyxTopMsg.content_json = msg.content_json;
            mQyxTopMsg.category = msg.category;
            mQyxTopMsg.msg_type = msg.msg_type;
            mQyxTopMsg.cust_type = msg.cust_type;
            mQyxTopMsg.from_cust_id = msg.from_cust_id;
            mQyxTopMsg.from_cust_name = msg.from_cust_name;
            JSONObject jsonObject = new JSONObject();
            try {
                // A null or empty content_json leaves an empty object, so every has() check below
                // is false.
                if (msg.content_json != null && !msg.content_json.equals("")) {
                    jsonObject = new JSONObject(msg.content_json);
                }
                if (msg.chat_type == 1) {
                    mQyxTopMsg.chat_name = msg.from_cust_name;
                    if (String.valueOf(msg.from_cust_id).equals(QuaviViaApplication.getCustId())) { //自己发送的消息
                        mQyxTopMsg.chat_name =  topListMsgManager.queryMsgName(msg.to_cust_id,1);
                        if (TextUtils.isEmpty(mQyxTopMsg.chat_name)) { //上一条也是自己发的：保留会话原来的名字；新会话用好友的昵称
                            String rowName = topListMsgManager.queryTopMsgLast(msg.to_cust_id, 1).chat_name;
                            mQyxTopMsg.chat_name = TextUtils.isEmpty(rowName) ? FriendDB.getFriendNameByCustId(String.valueOf(msg.to_cust_id)).nick_name : rowName;
                        }
                        mQyxTopMsg.chat_id = msg.to_cust_id;
                        mQyxTopMsg.from_cust_id = msg.from_cust_id;
                        is_read = true; //发送方不需要增加msg_count
                    } else {
                        mQyxTopMsg.chat_name = msg.from_cust_name;
                        mQyxTopMsg.from_cust_id = msg.from_cust_id;
                        mQyxTopMsg.chat_id = msg.from_cust_id;
                    }
                } else if (msg.chat_type == 2) {
                    String gorupName = mGroupTalkDbManager.getGroupName(msg.chat_id);
                    if(!TextUtils.isEmpty(gorupName)){
                        mQyxTopMsg.chat_name = gorupName;
                    }else{
                        Logger.e("group name is null:");
                    }
                    mQyxTopMsg.chat_id = msg.chat_id;
                } else if(msg.chat_type == 4){
                    // Needs appName and a numeric appId. A missing key jumps to the catch. A
                    // non-numeric appId throws NumberFormatException, which is not caught here.
                    mQyxTopMsg.chat_name = jsonObject.getString("appName");
                    mQyxTopMsg.chat_id = Long.parseLong(jsonObject.getString("appId"));
                }

                // is_at is copied only when it equals 1. Otherwise the row keeps its default.
                if(jsonObject.has("is_at")){
                    if(jsonObject.getInt("is_at")==1){
                        mQyxTopMsg.is_at = jsonObject.getInt("is_at");
                    }
                }

                // 累计@次数
                JSONObject contentJsonObject = new JSONObject();
                // Must run after chat_id is set. Stored at_num 2 gives 3 whether or not this
                // message is an @. No stored at_num gives 0, or 1 if is_at is 1.
                String at_content = topListMsgManager.queryMsgContentById(mQyxTopMsg.chat_id,msg.chat_type);
                if(at_content != null && !at_content.equals("")) {
                    contentJsonObject = new JSONObject(at_content);
                }
                if(contentJsonObject.has("at_num")){
                    if(contentJsonObject.getInt("at_num") >= 1){
                        jsonObject.put("at_num",contentJsonObject.getInt("at_num") + 1);
                    }else{
                        if(jsonObject.has("is_at")){
                            if(jsonObject.getInt("is_at") == 1){
                                jsonObject.put("at_num",1);
                            }
                        }
                    }
                }else {
                    jsonObject.put("at_num", 0);
                    if(jsonObject.has("is_at")){
                        if(jsonObject.getInt("is_at") == 1){
                            jsonObject.put("at_num",1);
                        }
                    }
                }

                mQyxTopMsg.content_json = String.valueOf(jsonObject);

                String _msg_count = "";
                String topOrgId = "0";
                if(jsonObject.has("topOrgId")){
                    topOrgId = jsonObject.getString("topOrgId");
                }else{
                    topOrgId = "0";
                }
                // Category 104 passes 1 as the first argument. Other categories read a stored
                // count only when topOrgId is present; otherwise counting starts from 0.
                if(msg.category == 104){
                    _msg_count = topListMsgManager.queryChatMsgCount(1, mQyxTopMsg.chat_id, msg.chat_type,topOrgId);
                }else{
                    if(jsonObject.has("topOrgId")){
                        _msg_count = topListMsgManager.queryChatMsgCount(0, mQyxTopMsg.chat_id, msg.chat_type,topOrgId);
                    }
                }
                int msg_count = 0;
                if (!TextUtils.isEmpty(_msg_count)) {
                    // Throws NumberFormatException if the stored count is not numeric.
                    msg_count = Integer.valueOf(_msg_count);
                }
                // For example, a stored "3" becomes 4 for an unread message and stays 3 when read
                // or self-sent.
                if (!is_read) {
                    msg_count++;
                }

                mQyxTopMsg.msg_count = msg_count;
                if(messageUtils!= null){
                    mQyxTopMsg.content = messageUtils.GetMsgContentTypeName(msg);
                }
                // Falls back to the raw content when there is no MessageUtils or it returns empty
                // text.
                if (TextUtils.isEmpty(mQyxTopMsg.content)) {
                    mQyxTopMsg.content = msg.content;
                }
                mQyxTopMsg.msg_no = msg.msg_no;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Written on the calling thread, so rows for quick successive messages land in order.
        SaveOrUpdateTopMsgThread mSaveOrUpdateTopMsgThread = new SaveOrUpdateTopMsgThread(mQyxTopMsg);
        mSaveOrUpdateTopMsgThread.run();
    }

    //保存置顶消息栏数据
    private class SaveOrUpdateTopMsgThread extends Thread {
        QyxTopMsg mQyxTopMsg;

        public SaveOrUpdateTopMsgThread(QyxTopMsg _QyxTopMsg) {
            mQyxTopMsg = _QyxTopMsg;
        }

        @Override
        public void run() {
            // Up to 5 attempts, 100 ms apart. A result above 0 counts as success. After the fifth
            // failure the row is dropped without notice, and an interrupt does not stop the loop.
            int times = 5;
            while (times > 0) {
                if (topListMsgManager.saveOrUpdate(mQyxTopMsg) > 0){
                    break;
                }
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.e("saveOrUpdateTopMsgThread-->" + e.getMessage());
                }
                times--;
            }
        }
    }
}
