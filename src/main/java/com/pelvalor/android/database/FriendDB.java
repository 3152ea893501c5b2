/*
 * Maintains the local FRIENDS contact table and checks organisation membership in ORG_EMPLOYEE,
 * using the database held by the application's helper. Writes build their columns with
 * getUpdateFriendContentValues and act as an upsert keyed on cust_id: the row is updated when the
 * cust_id exists and inserted otherwise. Reads turn each cursor row into a FriendEntity through
 * serializationsFriendEntity, which only reads the current row and leaves moving and closing the
 * cursor to the caller. The write methods are static synchronized, so they share the single lock
 * on the class.
 */
package com.pelvalor.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.entity.FriendEntity;

import java.util.ArrayList;

public class FriendDB {

    /**
     * Upserts a batch and returns only how many rows were newly inserted; updated rows aren't
     * counted. For example, three friends of which two already exist give 1, or 0 if that one
     * insert returns -1.
     */
    public static synchronized int updateFriends(ArrayList<FriendEntity> friends) {
        int result = 0;
        SQLiteDatabase db = QuaviViaApplication.getInstance().getDbHelper()
                .getmDb();
        // All updates and inserts run inside one transaction and are committed together once
        // setTransactionSuccessful is reached before endTransaction.
        db.beginTransaction();
        for (FriendEntity friend : friends) {
            // 如果cust_id存在，说明有冲突
            ContentValues cv = getUpdateFriendContentValues(friend);
            // The update runs first. When it matches a row, the insert is skipped, so an existing
            // contact is overwritten rather than duplicated.
            int updateCount = db.update("FRIENDS", cv,
                    "cust_id=?", new String[] { friend.cust_id });
            if (updateCount == 0) {
                // cust_id不存在，插入数据库
                long contactId = db.insert("FRIENDS", null, cv);
                if (contactId != -1) {
                    result++;
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        return result;
    }

    // 更新朋友资料
    public static synchronized int updateFriend(FriendEntity friend) {
        // Single-friend form of the same upsert, without a transaction. It returns 1 when a new
        // row was inserted, and 0 when an existing row was updated or the insert returned -1.
        int result = 0;
        SQLiteDatabase db = QuaviViaApplication.getInstance().getDbHelper()
                .getmDb();
        // 如果cust_id存在，说明有冲突

        ContentValues cv = getUpdateFriendContentValues(friend);
        int updateCount = db.update("FRIENDS", cv, "cust_id=?",
                new String[] { friend.cust_id });
        if (updateCount == 0) {
            // cust_id不存在，插入数据库
            long contactId = db.insert("FRIENDS", null, cv);
            if (contactId != -1) {
                result++;
            }
        }
        return result;
    }

    /**
     * Sets the one column named by key to val on the rows with this cust_id. key must be a FRIENDS
     * column name, because it is used as the column as given. The method returns true whatever the
     * update count, including when no row matched.
     */
    public static synchronized boolean updateFriend(String cust_id,
                                                    String key, String val) {
        SQLiteDatabase db = QuaviViaApplication.getInstance().getDbHelper()
                .getmDb();

        ContentValues cv = new ContentValues();
        cv.put(key, val);
        db.update("FRIENDS", cv, "cust_id=?",
                new String[] { cust_id });
        return true;
    }

    /**
     * Removes every FRIENDS row with this cust_id; nothing changes when none matches.
     */
    public static synchronized void deleteFriend(String cust_id) {
        SQLiteDatabase db = QuaviViaApplication.getInstance().getDbHelper()
                .getmDb();
        db.delete("FRIENDS", "cust_id=?", new String[] { cust_id });
    }

    /**
     * 查看联系人是否存在
     */
    public static boolean queryExists(String custId) {
        // Counts the matching rows through the helper's select. A null cursor counts as no match,
        // and the cursor is closed only when it is non-null.
        boolean result = false;
        String selection = "cust_id = ?";
        String[] selectionArgs = new String[] { custId };
        Cursor c = QuaviViaApplication.getInstance().getDbHelper()
                .select("FRIENDS", null, selection, selectionArgs, null, null,
                        null);
        if (c != null) {
            if (c.getCount() > 0) {
                result = true;
            }
            c.close();
        }
        return result;
    }

    /**
     * 返回好友列表
     */
    public static ArrayList<FriendEntity> getFriends() {
        // Returns only rows whose is_friend equals 1, in no specified order, and an empty list
        // when none match.
        ArrayList<FriendEntity> friends = new ArrayList<FriendEntity>();
        SQLiteDatabase db = QuaviViaApplication.getInstance().getDbHelper()
                .getmDb();
        Cursor c = db.query("FRIENDS", null, "is_friend=?", new String[]{"1"}, null, null, null);
        try {
            // moveToFirst is false on an empty cursor, so the do-while body runs only when there
            // is at least one row.
            if (c != null && c.moveToFirst()) {
                do {
                    FriendEntity contact = serializationsFriendEntity(c);
                    friends.add(contact);
                } while (c.moveToNext());
            }
        } finally {
            // The finally block closes the cursor even when mapping a row throws.
            if (!c.isClosed()) {
                c.close();
            }
        }
        return friends;
    }

    /**
     * With relation true, returns friends who are employees of organisation topOrgId, found by
     * joining FRIENDS to ORG_EMPLOYEE on cust_id = custId. With relation false, returns friends
     * whose cust_id isn't among that organisation's custId values. Both queries keep only rows
     * with is_friend = 1.
     */
    public static ArrayList<FriendEntity> getSQLFriends(String topOrgId,boolean relation){
        ArrayList<FriendEntity> friends = new ArrayList<FriendEntity>();
        SQLiteDatabase db = QuaviViaApplication.getInstance().getDbHelper()
                .getmDb();
        String orgSQL ="";
        if(relation){
            //关系朋友
            orgSQL = "select * from FRIENDS a, ORG_EMPLOYEE b where a.is_friend=1 and a.cust_id = b.custId and b.topOrgId = ?";
        }else{
            //不是关系朋友
            orgSQL = "select * from FRIENDS where is_friend=1 and cust_id not in(select custId from ORG_EMPLOYEE o where o.topOrgId=?)";
        }
        // topOrgId binds to the single placeholder that either query contains.
        Cursor c = db.rawQuery(orgSQL, new String[]{topOrgId});
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    FriendEntity contact = serializationsFriendEntity(c);
                    if(contact != null){
                        friends.add(contact);
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (!c.isClosed()) {
                c.close();
            }
        }
        return friends;
    }

    /**
     * True when ORG_EMPLOYEE has at least one row pairing this custId with organisation topOrgId.
     */
    public static boolean queryExist(String topOrgId,String custId) {
        boolean result = false;
        Cursor c = QuaviViaApplication.getInstance().getDbHelper()
                .rawQuery("select * from ORG_EMPLOYEE where topOrgId = ? and custId= ?",
                        new String[] { String.valueOf(topOrgId), String.valueOf(custId) });
        if (c != null) {
            if (c.getCount() > 0) {
                result = true;
            }
            c.close();
        }
        return result;
    }

    /**
     * 返回联系人信息
     */
    public static FriendEntity getFriend(String cust_id) {
        // Never returns null. A null cust_id and a cust_id with no row both give a new, empty
        // FriendEntity, so callers must test its fields rather than the reference. When several
        // rows share the cust_id, the first row the cursor yields is used.
        MyDbHelper dbHelper = QuaviViaApplication.getInstance().getDbHelper();
        FriendEntity contact = new FriendEntity();
        Cursor c = null;
        if (cust_id == null) {
            return contact;
        } else {
            SQLiteDatabase db = dbHelper.getmDb();
            c = db.query("FRIENDS", null, "cust_id=?",
                    new String[]{cust_id}, null, null, null);
            try {
                if (c != null && c.moveToFirst()) {
                    contact = serializationsFriendEntity(c);
                }
            } finally {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        }
        return contact;
    }

    /**
     * @param cust_id           联系人编号
     */
    public static FriendEntity getFriendNameByCustId(String cust_id) {
        // Lighter lookup that fills only cust_id and the four name columns, leaving every other
        // field at its default. Unlike getFriend, an empty string is also treated as missing and
        // returns an empty entity.
        MyDbHelper dbHelper = QuaviViaApplication.getInstance().getDbHelper();
        FriendEntity contact = new FriendEntity();
        Cursor c = null;
        if (TextUtils.isEmpty(cust_id)) {
            return contact;
        } else {
            SQLiteDatabase db = dbHelper.getmDb();
            c = db.query("FRIENDS", null, "cust_id=?",
                    new String[]{cust_id}, null, null, null);
            try {
                if (c != null && c.moveToFirst()) {
                    contact.cust_id = c.getString(c
                            .getColumnIndex("cust_id"));
                    contact.nick_name = c.getString(c
                            .getColumnIndex("nick_name"));
                    contact.remarks_name = c.getString(c
                            .getColumnIndex("remarks_name"));
                    contact.real_name = c.getString(c
                            .getColumnIndex("real_name"));
                    contact.pinyin_name = c.getString(c
                            .getColumnIndex("pinyin_name"));
                }
            } finally {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        }
        return contact;
    }

    /**
     * 序列化FriendEntity
     */
    private static FriendEntity serializationsFriendEntity(Cursor c) {
        // Maps the cursor's current row without moving it. Columns read without a check must exist
        // in the cursor. isChiefor, postName, name and level are read only when getColumnIndex
        // finds them, so the same mapper works for cursors that lack those columns.
        FriendEntity f = new FriendEntity();
        f.cust_id = c.getString(c.getColumnIndex("cust_id"));
        f.nick_name = c.getString(c.getColumnIndex("nick_name"));
        f.remarks_name = c.getString(c.getColumnIndex("remarks_name"));
        f.real_name = c.getString(c.getColumnIndex("real_name"));
        f.pinyin_name = c.getString(c.getColumnIndex("pinyin_name"));
        f.birthday = c.getString(c.getColumnIndex("birthday"));
        f.mobile = c.getString(c.getColumnIndex("mobile"));
        f.email = c.getString(c.getColumnIndex("email"));
        f.idenum = c.getString(c.getColumnIndex("idenum"));
        f.label = c.getString(c.getColumnIndex("label"));
        f.sex = c.getInt(c.getColumnIndex("sex"));
        f.age = c.getInt(c.getColumnIndex("age"));
        f.is_remind = c.getInt(c.getColumnIndex("is_remind"));
        f.is_top = c.getInt(c.getColumnIndex("is_top"));
        f.friend_json = c.getString(c.getColumnIndex("friend_json"));
        f.spare_field = c.getString(c.getColumnIndex("spare_field"));
        f.spare_field1 = c.getString(c.getColumnIndex("spare_field1"));
        f.spare_field2 = c.getString(c.getColumnIndex("spare_field2"));
        f.spare_field3 = c.getString(c.getColumnIndex("spare_field3"));
        f.spare_field4 = c.getString(c.getColumnIndex("spare_field4"));
        f.is_friend = c.getString(c.getColumnIndex("is_friend"));
        f.area = c.getString(c.getColumnIndex("area"));
        f.token = c.getString(c.getColumnIndex("token"));
        f.signature = c.getString(c.getColumnIndex("signature"));
        f.status = c.getInt(c.getColumnIndex("status"));
        f._isworkmate = c.getInt(c.getColumnIndex("_isworkmate"));
        f.remarkMemo = c.getString(c.getColumnIndex("remarkMemo"));
        f.remarkPhonenumber = c.getString(c
                .getColumnIndex("remarkPhonenumber"));
        f.company = c.getString(c.getColumnIndex("company"));
        f.department = c.getString(c.getColumnIndex("department"));
        f.awards = c.getInt(c.getColumnIndex("awards"));
        f.position = c.getString(c.getColumnIndex("position"));
        f.glorious = c.getString(c.getColumnIndex("glorious"));
        // getColumnIndex returns -1 for a column the cursor doesn't contain, which is what each of
        // these four checks tests.
        if (c.getColumnIndex("isChiefor") != -1) {
            f.isChiefor = c.getString(c.getColumnIndex("isChiefor"));
        }
        if (c.getColumnIndex("postName") != -1) {
            f.postName = c.getString(c.getColumnIndex("postName"));
        }
        if (c.getColumnIndex("name") != -1) {
            f.name = c.getString(c.getColumnIndex("name"));
        }

        if (c.getColumnIndex("level") != -1){
            f.level = c.getString(c.getColumnIndex("level"));
        }
        return f;
    }

    /**
     * Builds the column set that both upsert paths write, including cust_id, so an inserted row
     * carries the key that later updates match on. Null entity fields are put as null, so an
     * update clears those columns instead of keeping their old values. is_remind, is_top,
     * isChiefor, postName, name and level aren't written here: updates leave them unchanged, and
     * inserts leave them to the table.
     */
    private static ContentValues getUpdateFriendContentValues(
            FriendEntity friendEntity) {
        ContentValues cv = new ContentValues();
        cv.put("cust_id", friendEntity.cust_id);
        cv.put("pinyin_name", friendEntity.pinyin_name);
        cv.put("nick_name", friendEntity.nick_name);
        cv.put("remarks_name", friendEntity.remarks_name);
        cv.put("real_name", friendEntity.real_name);
        cv.put("age", friendEntity.age);
        cv.put("sex", friendEntity.sex);
        cv.put("birthday", friendEntity.birthday);
        cv.put("email", friendEntity.email);
        cv.put("mobile", friendEntity.mobile);
        cv.put("idenum", friendEntity.idenum);
        cv.put("label", friendEntity.label);
        cv.put("friend_json", friendEntity.friend_json);
        cv.put("spare_field", friendEntity.spare_field);
        cv.put("spare_field1", friendEntity.spare_field1);
        cv.put("spare_field2", friendEntity.spare_field2);
        cv.put("spare_field3", friendEntity.spare_field3);
        cv.put("spare_field4", friendEntity.spare_field4);
        cv.put("is_friend", friendEntity.is_friend);
        cv.put("area", friendEntity.area);
        cv.put("token", friendEntity.token);
        cv.put("signature", friendEntity.signature);
        cv.put("status", friendEntity.status);
        cv.put("_isworkmate", friendEntity._isworkmate);
        cv.put("remarkMemo", friendEntity.remarkMemo);
        cv.put("remarkPhonenumber", friendEntity.remarkPhonenumber);
        cv.put("company", friendEntity.company);
        cv.put("department", friendEntity.department);
        cv.put("awards", friendEntity.awards);
        cv.put("position", friendEntity.position);
        cv.put("glorious", friendEntity.glorious);
        return cv;
    }

}
