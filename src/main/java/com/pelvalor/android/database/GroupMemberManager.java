/*
 * Reads and writes group member rows through the current user's database helper. queryAll maps
 * each row of one group to a GroupMemberEntity in insertion order. insertFor uses queryExists to
 * choose between an update and an insert, keyed on the (group_id, cust_id) pair. The write methods
 * are synchronized on the manager instance, so on one instance a check and its write cannot
 * interleave with another write.
 */
package com.pelvalor.android.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.entity.GroupMemberEntity;

import java.util.ArrayList;

/**
 * Data access for the GROUP_TALK_CUST table (group members), one row per (group_id, cust_id).
 */
public class GroupMemberManager {
	private final String tableName = "GROUP_TALK_CUST";

	public GroupMemberManager() {
	}

	/**
	 * 查询某个群的所有成员，按加入顺序
	 */
	public ArrayList<GroupMemberEntity> queryAll(long group_id) {
		ArrayList<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();
		// Sorting by _id ascending returns members in the order their rows were inserted.
		Cursor cursor = QuaviViaApplication.getInstance().getDbHelper()
				.select(tableName, null, "group_id = ?",
						new String[] { String.valueOf(group_id) }, null, null, "_id asc");
		// A null cursor yields an empty list rather than null.
		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				GroupMemberEntity member = new GroupMemberEntity();
				// Columns are looked up by name, so the table must have all five columns; a
				// missing column gives index -1 and the read fails.
				member.group_id = cursor.getLong(cursor.getColumnIndex("group_id"));
				member.cust_id = cursor.getLong(cursor.getColumnIndex("cust_id"));
				member.nick_name = cursor.getString(cursor.getColumnIndex("nick_name"));
				member.role = cursor.getString(cursor.getColumnIndex("role"));
				member.group_member_json = cursor.getString(cursor.getColumnIndex("group_member_json"));
				members.add(member);
			}
			cursor.close();
		}
		return members;
	}

	/**
	 * 成员是否已在群中
	 */
	public boolean queryExists(long group_id, long cust_id) {
		boolean result = false;
		Cursor cursor = QuaviViaApplication.getInstance().getDbHelper()
				.select(tableName, null, "group_id = ? and cust_id = ?",
						new String[] { String.valueOf(group_id), String.valueOf(cust_id) }, null, null, null);
		if (cursor != null) {
			// Any matching row counts, so even a duplicate pair reports true.
			result = cursor.getCount() > 0;
			cursor.close();
		}
		return result;
	}

	/**
	 * 成员已存在时更新，否则插入
	 */
	public synchronized void insertFor(GroupMemberEntity member) {
		ContentValues cv = new ContentValues();
		cv.put("group_id", member.group_id);
		cv.put("cust_id", member.cust_id);
		cv.put("nick_name", member.nick_name);
		cv.put("role", member.role);
		cv.put("group_member_json", member.group_member_json);
		// When the pair exists, every row matching the pair is updated; otherwise exactly one row
		// is inserted.
		if (queryExists(member.group_id, member.cust_id)) {
			QuaviViaApplication.getInstance().getDbHelper().update(tableName, cv,
					"group_id = ? and cust_id = ?",
					new String[] { String.valueOf(member.group_id), String.valueOf(member.cust_id) });
		} else {
			QuaviViaApplication.getInstance().getDbHelper().insert(tableName, cv);
		}
	}

	/**
	 * 删除某个群的所有成员
	 */
	public synchronized void deleteGroupAllMembers(long group_id) {
		QuaviViaApplication.getInstance().getDbHelper()
				.delete(tableName, "group_id = ?", new String[] { String.valueOf(group_id) });
	}

	/**
	 * 删除群中的一个成员
	 */
	public synchronized void deleteGroupMember(String group_id, String cust_id) {
		// Takes ids as strings and passes them as-is to the where clause, unlike the long-based
		// methods above.
		QuaviViaApplication.getInstance().getDbHelper()
				.delete(tableName, "group_id = ? and cust_id = ?", new String[] { group_id, cust_id });
	}
}
