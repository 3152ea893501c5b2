package com.pelvalor.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.file.Logger;
import com.pelvalor.android.protocol.QyxTopMsg;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话
 */
public class TopListMsgManager {
	/** 表名 */
	private final String tableName = "TOP_MSG";

    /**
     * 查询
     */
    public ArrayList<QyxTopMsg> query(String topOrgId) {
        ArrayList<QyxTopMsg> list = new ArrayList<QyxTopMsg>();
        if(!TextUtils.isEmpty(topOrgId)){
            QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
            String sql = "select a.*,b.name from TOP_MSG as a left join ORG_EMPLOYEE as b on a.chat_id=b.custId and a.chat_type=1 and b.topOrgId=? where a.org_id=0 or a.org_id=? order by msg_time desc";
            Cursor cursor = mDBHelper.rawQuery(sql, new String[]{topOrgId, topOrgId});
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    QyxTopMsg temp = serializeQyxTopMsg(cursor);
                    list.add(temp);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return list;
    }

    public boolean queryIsHave(String topOrgId) {
        boolean isHave =false;
        if(!TextUtils.isEmpty(topOrgId)){
            QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
            String sql = "select * from TOP_MSG where org_id !=? and org_id != 0 and chat_id != 0";
            Cursor cursor = mDBHelper.rawQuery(sql, new String[]{topOrgId});
            if (cursor != null) {
                int msgCountByAll =0 ;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int intMsgcount = cursor.getColumnIndex("msg_count");
                    String msgCount = cursor.getString(intMsgcount);
                    if (msgCount == null || "".equals(msgCount)  ) msgCount ="0";
                    msgCountByAll += Integer.valueOf(msgCount);
                    cursor.moveToNext();
                }
                cursor.close();
                if(msgCountByAll != 0){
                    return true;
                }else {
                    return false;
                }
            }
        }
        return isHave;
    }

    /**
     * 查询会话
     */
    public ArrayList<QyxTopMsg> queryChat() {
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String sql = "select * from TOP_MSG order by msg_time desc";
        Cursor cursor = mDBHelper.rawQuery(sql, null);
        ArrayList<QyxTopMsg> list = new ArrayList<QyxTopMsg>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QyxTopMsg temp = serializeQyxTopMsg(cursor);
                list.add(temp);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 根据Categroy查询会话
     */
    public ArrayList<QyxTopMsg> queryChatByContentType(String contentType) {
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String sql = "select * from TOP_MSG where category= ? order by msg_time desc ";
        Cursor cursor = mDBHelper.rawQuery(sql, new String[]{contentType});
        ArrayList<QyxTopMsg> list = new ArrayList<QyxTopMsg>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QyxTopMsg temp = serializeQyxTopMsg(cursor);
                list.add(temp);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 根据OrgId查询消息数
     */
    public int querySingle(String org_id) {
        int msgCount = 0;
        if(TextUtils.isEmpty(org_id)){
            return msgCount;
        }
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String sql = "select * from TOP_MSG where org_id=?";
        Cursor cursor = mDBHelper.rawQuery(sql, new String[]{org_id});
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int intMsgcount = cursor.getColumnIndex("msg_count");
                msgCount = cursor.getInt(intMsgcount);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return msgCount;
    }

    /**
     * 根据chattype查询会话
     */
    public ArrayList<QyxTopMsg> queryChatByChatType(int chatType) {
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String sql = "select * from TOP_MSG where chat_type= " + chatType + " order by msg_time desc ";
        Cursor cursor = mDBHelper.rawQuery(sql, null);
        ArrayList<QyxTopMsg> list = new ArrayList<QyxTopMsg>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QyxTopMsg temp = serializeQyxTopMsg(cursor);
                list.add(temp);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 查询某一会话的最后一条消息
     */
    public QyxTopMsg queryTopMsgLast(long chat_id, int chat_type) {
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String idColumn = "_id";
        String where = " chat_id = '" + chat_id + "' AND chat_type=" + chat_type;
        Cursor cursor = mDBHelper.queryLimit(1, 0, tableName, idColumn, where);
        QyxTopMsg mQyxTopMsg = new QyxTopMsg();
        if (cursor != null) {
            if (cursor.moveToLast()) {
                mQyxTopMsg = serializeQyxTopMsg(cursor);
            }
        }
        return mQyxTopMsg;
    }

    public int queryMsgCount() {
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String sql = "select * from TOP_MSG";
        Cursor cursor = mDBHelper.rawQuery(sql, null);
        int result = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int intMsgcount = cursor.getColumnIndex("msg_count");
                String msgCount = cursor.getString(intMsgcount);
                if (msgCount == null || "".equals(msgCount)  ) msgCount ="0";
                result += Integer.valueOf(msgCount);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return result;
    }

    public long saveOrUpdate(QyxTopMsg info) {
        JSONObject jsonObject = new JSONObject();
        String topOrgId="0";
        try {
            if(info.content_json != null && !info.content_json.equals("")){
                jsonObject = new JSONObject(info.content_json);
            }
            if(jsonObject.has("topOrgId")){
                topOrgId = jsonObject.getString("topOrgId");
            }
            //如果客服通知类型会话表中已经存在，直接更新
            if(info.category==104){
                //如果有该org_id的系统消息类会话，只更新会话表中的那条org_id的消息，否则插入一条新的；如果是递延消息的话，就直接更新，不需要插入
                String msgCount = queryChatMsgCount(1, info.chat_id, info.chat_type, topOrgId);
                if(msgCount.equals("") && !info.msg_type.equals("9")){
                    long ins = insert(info);
                    Logger.e("saveOrUpdate insert result--->" + ins);
                    return ins;
                }
            }else{
                String msgCount = queryChatMsgCount(0, info.chat_id, info.chat_type, topOrgId);
                if(msgCount.equals("") && !info.msg_type.equals("9")){
                    long ins = insert(info);
                    Logger.e("saveOrUpdate insert result--->" + ins);
                    return ins;
                }
            }
            boolean up = update(info,false);
            Logger.e("saveOrUpdate update result--->" + up);
            if(up)return 1;
            Logger.e("saveOrUpdate update error:");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 根据账号查询消息是否存在
     */
    public String queryChatMsgCount(int tag , long id, int chat_type , String topOrgId) {
        if(topOrgId==null || topOrgId.equals("")){
            topOrgId = "0";
        }
        if(TextUtils.isEmpty(topOrgId)){
            return "";
        }
        String sql = "";
        String[] args = null;
        if(tag==0){
            sql = "select * from TOP_MSG where chat_id='" + id + "' AND chat_type='" + chat_type + "' AND (org_id = 0 or org_id = ?)";
            args = new String[]{topOrgId};
        }else if( tag ==1){
            sql = "select * from TOP_MSG where chat_id='" + id + "' AND chat_type='" + chat_type + "'";
        }
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String msgCount = "";
        Cursor cursor = mDBHelper.rawQuery(sql, args);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int intMsgcount = cursor.getColumnIndex("msg_count");
                msgCount = cursor.getString(intMsgcount);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return msgCount;
    }

    /**
     * 根据账号查询会话的content_json
     */
    public String queryMsgContentById(long id, int chat_type) {
        String sql = "select * from TOP_MSG where (chat_id='" + id + "' AND chat_type=" + chat_type + ")";
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        Cursor cursor = mDBHelper.rawQuery(sql, null);
        String contentJson = "";
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int contentJsonIndex = cursor.getColumnIndex("content_json");
                contentJson = cursor.getString(contentJsonIndex);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return contentJson;
    }

    /**
     * 根据fromId和chatType查询会话名称
     */
    public String queryMsgName(long fromId, int chatType) {
        String sql = "select * from TOP_MSG where (from_cust_id=" + fromId + " AND chat_type=" + chatType + ")";
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        Cursor cursor = mDBHelper.rawQuery(sql, null);
        String from_name = "";
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                from_name = cursor.getString(cursor.getColumnIndex("chat_name"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return from_name;
    }

    /**
     * 清空某一会话的未读消息数
     */
    public synchronized boolean clearByMsg(long chat_id, int chat_type) {
        boolean result = false;
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String where = "chat_id=? and chat_type=?";
        String[] whereValue = {String.valueOf(chat_id), String.valueOf(chat_type)};
        ContentValues cv = new ContentValues();
        cv.put("msg_count", 0);
        result = mDBHelper.update(tableName, cv, where, whereValue);
        return result;
    }

    /**
     * 根据聊天对象，删除会话
     */
    public synchronized boolean deleteByMsg(long chat_id, int chat_type) {
        boolean result = false;
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String where = "chat_id=? and chat_type=?";
        String[] whereValue = {String.valueOf(chat_id), String.valueOf(chat_type)};
        result = mDBHelper.delete(tableName, where, whereValue);
        return result;
    }

    /**
     * 清空会话表
     */
    public synchronized boolean clearEmpty() {
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        boolean result = mDBHelper.delete(tableName, null, null);
        return result;
    }

    public synchronized long insert(QyxTopMsg mQyxTopMsg) {
        long result = 0;
        try {
            QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
            ContentValues cv = new ContentValues();

            cv.put("msg_no", mQyxTopMsg.msg_no);
            if (null == mQyxTopMsg.msg_id) {
                cv.putNull("msg_id");
            } else {
                cv.put("msg_id", mQyxTopMsg.msg_id);
            }
            cv.put("msg_type", mQyxTopMsg.msg_type);
            cv.put("chat_type", mQyxTopMsg.chat_type);
            cv.put("cust_type", mQyxTopMsg.cust_type);
            cv.put("msg_time", mQyxTopMsg.msg_time);
            cv.put("from_cust_id", mQyxTopMsg.from_cust_id);
            cv.put("chat_id", mQyxTopMsg.chat_id);
            cv.put("from_cust_name", mQyxTopMsg.from_cust_name);
            cv.put("chat_name", mQyxTopMsg.chat_name);
            cv.put("content", mQyxTopMsg.content);
            cv.put("content_json", mQyxTopMsg.content_json);
            cv.put("category", mQyxTopMsg.category);
            cv.put("msg_count", mQyxTopMsg.msg_count);
            cv.put("is_at", mQyxTopMsg.is_at);
            cv.put("is_top", mQyxTopMsg.is_top);
            JSONObject jsonObject = new JSONObject();
            if(mQyxTopMsg.content_json != null && !mQyxTopMsg.content_json.equals("")){
                jsonObject = new JSONObject(mQyxTopMsg.content_json);
            }
            if(jsonObject.has("topOrgId")){
                cv.put("org_id", jsonObject.getString("topOrgId"));
            }else{
                cv.put("org_id", "0");
            }
            cv.put("spare_field", mQyxTopMsg.spare_field);
            cv.put("spare_field1", mQyxTopMsg.spare_field1);
            cv.put("spare_field2", mQyxTopMsg.spare_field2);
            cv.put("spare_field3", mQyxTopMsg.spare_field3);
            cv.put("spare_field4", mQyxTopMsg.spare_field4);
            cv.put("is_editor", mQyxTopMsg.is_editor);
            result = mDBHelper.insert(tableName, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public synchronized boolean update(QyxTopMsg mQyxTopMsg,boolean isclick) {
        boolean result = false;
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String where = "";
        String[] whereValue = null;
        if(mQyxTopMsg.category==104){
            where = "chat_id=? and chat_type=?";
            // 更新条件字段的值
            whereValue = new String[]{String.valueOf(mQyxTopMsg.chat_id), String.valueOf(mQyxTopMsg.chat_type)};
        }else{
            where = "chat_id=? and chat_type=? and org_id=?";
            whereValue = new String[3];
            whereValue[0] = String.valueOf(mQyxTopMsg.chat_id);
            whereValue[1] = String.valueOf(mQyxTopMsg.chat_type);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(mQyxTopMsg.content_json);
                if(jsonObject.has("topOrgId")){
                    whereValue[2] =  jsonObject.getString("topOrgId");
                }else{
                    whereValue[2] = "0";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ContentValues cv = new ContentValues();
        try {
            if(TextUtils.isEmpty(mQyxTopMsg.msg_type)){
                if(isclick){
                    cv.put("is_at", 0);
                    JSONObject jsonObj = new JSONObject(mQyxTopMsg.content_json);
                    jsonObj.put("at_num", 0);
                    cv.put("content_json",String.valueOf(jsonObj));
                }else{
                    if(mQyxTopMsg.is_at == 1)cv.put("is_at", mQyxTopMsg.is_at);
                }

            }else if(mQyxTopMsg.msg_type.equals("9")){
                cv.put("msg_count", mQyxTopMsg.msg_count);
            }else{
                cv.put("msg_no", mQyxTopMsg.msg_no);
                if (null == mQyxTopMsg.msg_id) {
                    cv.putNull("msg_id");
                } else {
                    cv.put("msg_id", mQyxTopMsg.msg_id);
                }
                cv.put("msg_type", mQyxTopMsg.msg_type);
                cv.put("chat_type", mQyxTopMsg.chat_type);
                cv.put("cust_type", mQyxTopMsg.cust_type);
                cv.put("msg_time", mQyxTopMsg.msg_time);
                cv.put("from_cust_id", mQyxTopMsg.from_cust_id);
                cv.put("chat_id", mQyxTopMsg.chat_id);
                cv.put("from_cust_name", mQyxTopMsg.from_cust_name);
                cv.put("chat_name", mQyxTopMsg.chat_name);
                cv.put("content", mQyxTopMsg.content);
                cv.put("content_json", mQyxTopMsg.content_json);
                JSONObject jsonObject = new JSONObject();
                if(mQyxTopMsg.content_json != null && !mQyxTopMsg.content_json.equals("")){
                    jsonObject = new JSONObject(mQyxTopMsg.content_json);
                }
                if(jsonObject.has("topOrgId")){
                    cv.put("org_id", jsonObject.getString("topOrgId"));
                }else{
                    cv.put("org_id", "0");
                }
                cv.put("category", mQyxTopMsg.category);
                cv.put("msg_count", mQyxTopMsg.msg_count);
                if(isclick){
                    cv.put("is_at", 0);
                }else{
                    if(mQyxTopMsg.is_at == 1)cv.put("is_at", mQyxTopMsg.is_at);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mQyxTopMsg.category==104){
            result = mDBHelper.update(tableName, cv, where, whereValue);
        }else{
            result = mDBHelper.update(tableName, cv, where, whereValue);
        }

        return result;
    }

    public synchronized int updateName(long chat_id, String chat_name, int chat_type) {
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String[] key = {"chat_name"};
        String[] value = {chat_name};
        String where = "chat_id=? and chat_type=?";
        String[] whereValue = {String.valueOf(chat_id), String.valueOf(chat_type)};
        int result = mDBHelper.update(tableName, key, value, where, whereValue);
        return result;
    }

    public synchronized int updateTopMsgByField(long chat_id, int chat_type, String field_name, String field_value) {
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String[] key = {field_name};
        String[] value = {field_value};
        String where = "chat_id=? and chat_type=?";
        String[] whereValue = {String.valueOf(chat_id), String.valueOf(chat_type)};
        int result = mDBHelper.update(tableName, key, value, where, whereValue);
        return result;
    }

    public synchronized int updateLast(long chat_id, int chat_type, QyxTopMsg mQyxTopMsg) {
        QuaviViaImpl mDBHelper = QuaviViaApplication.getInstance().getDbHelper();
        String[] key = {"msg_time", "content", "category"};
        String[] value = {String.valueOf(mQyxTopMsg.msg_time), mQyxTopMsg.content, String.valueOf(mQyxTopMsg.category)};
        String where = "chat_id=? and chat_type=?";
        String[] whereValue = {String.valueOf(chat_id), String.valueOf(chat_type)};
        int result = mDBHelper.update(tableName, key, value, where, whereValue);
        return result;
    }

    /**
     * 将Cursor里的值读入QyxTopMsg类
     *
     * @param cursor
     * @return QyxTopMsg
     */
    private QyxTopMsg serializeQyxTopMsg(Cursor cursor) {
        QyxTopMsg mQyxTopMsg = new QyxTopMsg();
        //下面是表任意字段顺序改变，都适用的方式，
        int msg_no = cursor.getColumnIndex("msg_no");
        int msg_id = cursor.getColumnIndex("msg_id");
        int msg_type = cursor.getColumnIndex("msg_type");
        int chat_type = cursor.getColumnIndex("chat_type");
        int cust_type = cursor.getColumnIndex("cust_type");
        int msg_time = cursor.getColumnIndex("msg_time");
        int from_cust_id = cursor.getColumnIndex("from_cust_id");
        int chat_id = cursor.getColumnIndex("chat_id");
        int content = cursor.getColumnIndex("content");
        int content_json = cursor.getColumnIndex("content_json");
        int category = cursor.getColumnIndex("category");
        int msgcount = cursor.getColumnIndex("msg_count");
        int from_cust_name = cursor.getColumnIndex("from_cust_name");
        int chat_name = cursor.getColumnIndex("chat_name");
        int org_cust_name = cursor.getColumnIndex("name");
        int is_editor = cursor.getColumnIndex("is_editor");
        int is_at = cursor.getColumnIndex("is_at");
        int is_top = cursor.getColumnIndex("is_top");

        int spare_field = cursor.getColumnIndex("spare_field");
        int spare_field1 = cursor.getColumnIndex("spare_field1");
        int spare_field2 = cursor.getColumnIndex("spare_field2");
        int spare_field3 = cursor.getColumnIndex("spare_field3");
        int spare_field4 = cursor.getColumnIndex("spare_field4");
        //由于cursor里的数据跟表里实际的字段索引不同，要将cursor里的数据读到QyxTopMsg类对应位置
        mQyxTopMsg.msg_no = cursor.getString(msg_no);
        mQyxTopMsg.msg_id = cursor.getString(msg_id);
        mQyxTopMsg.msg_type = cursor.getString(msg_type);
        mQyxTopMsg.chat_type = cursor.getInt(chat_type);
        mQyxTopMsg.msg_time = cursor.getLong(msg_time);
        mQyxTopMsg.from_cust_id = cursor.getLong(from_cust_id);
        mQyxTopMsg.chat_id = cursor.getLong(chat_id);
        mQyxTopMsg.content = cursor.getString(content);
        mQyxTopMsg.content_json = cursor.getString(content_json);
        mQyxTopMsg.msg_count = cursor.getInt(msgcount);
        mQyxTopMsg.category = cursor.getInt(category);
        mQyxTopMsg.from_cust_name = cursor.getString(from_cust_name);
        String orgCustNme = org_cust_name < 0 ? null : cursor.getString(org_cust_name); //只有连ORG_EMPLOYEE的查询有name
        if(orgCustNme==null || orgCustNme.equals("")) {
            mQyxTopMsg.chat_name = cursor.getString(chat_name);
        }else{
            mQyxTopMsg.chat_name = orgCustNme;
        }
        mQyxTopMsg.is_editor = cursor.getInt(is_editor);
        mQyxTopMsg.is_at = cursor.getInt(is_at);
        mQyxTopMsg.is_top = cursor.getInt(is_top);
        mQyxTopMsg.cust_type = cursor.getInt(cust_type);
        mQyxTopMsg.spare_field = cursor.getString(spare_field);
        mQyxTopMsg.spare_field1 = cursor.getString(spare_field1);
        mQyxTopMsg.spare_field2 = cursor.getString(spare_field2);
        mQyxTopMsg.spare_field3 = cursor.getString(spare_field3);
        mQyxTopMsg.spare_field4 = cursor.getString(spare_field4);
        return mQyxTopMsg;
    }
}
