/*
 * Keeps group records in the GROUP_TALK table in step with GroupTalkEntity objects, through the
 * application's shared database helper. Reads position a cursor and turn each row into an entity
 * with serializableGroupTalk. Writes build ContentValues from an entity and key every row by
 * group_id, either updating the existing row or inserting a new one. The three write paths differ
 * in which columns they overwrite: insertFor writes only fields that hold a set value,
 * updateGroups keeps some locally stored columns, and updateGroupDetail takes every column from
 * the incoming entity. Synchronized instance methods lock the manager object while the
 * synchronized static ones lock the class, so the two sets do not exclude each other.
 */
package com.pelvalor.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.entity.GroupTalkEntity;

import java.sql.SQLException;
import java.util.ArrayList;

public class GroupTalkDbManager {
	/**
	 * Only instance methods can use this field; the static methods spell out the same table name
	 * as a literal because they cannot reach it.
	 */
	private final String tableName = "GROUP_TALK";

	public GroupTalkDbManager() {
	}

	/**
	 * 查询所有群
	 * @return
	 */
	public ArrayList<GroupTalkEntity> queryAlls() {
		// Returns every row in ascending _id order, with one entity per row; a null cursor gives
		// an empty list rather than null.
		Cursor cursor = null;
		String sql = "select * from " + tableName + " order by _id asc";
		cursor = QuaviViaApplication.getInstance().getDbHelper()
				.rawQuery(sql, null);
		ArrayList<GroupTalkEntity> circles = new ArrayList<GroupTalkEntity>();
		GroupTalkEntity circle;
		if (cursor != null) {
			// The loop is driven by isAfterLast, so an empty result moves straight past the end
			// and adds nothing.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				circle = serializableGroupTalk(cursor);
				circles.add(circle);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return circles;
	}
	/**
	 * 查询 join_status 为 2 的群
	 * @return
	 */
	public ArrayList<GroupTalkEntity> queryAll() {
		Cursor cursor = null;
		ArrayList<GroupTalkEntity> circles = new ArrayList<GroupTalkEntity>();
		GroupTalkEntity circle;
		// Filters on join_status equal to 2 and sorts newest _id first, the reverse of queryAlls.
		cursor = QuaviViaApplication
				.getInstance()
				.getDbHelper()
				.select(tableName, null, "join_status = ?",
						new String[] { "2" }, null, null,
						"_id desc");// 排序根据id降序
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				circle = serializableGroupTalk(cursor);
				circles.add(circle);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return circles;
	}

	/**
	 * Counts the rows of the cursor returned by the helper's one-argument select, and treats a
	 * null cursor as zero rows.
	 */
	public int queryCount() {
		Cursor c = QuaviViaApplication.getInstance().getDbHelper()
				.select(tableName);
		int count = 0;
		if (c == null) {
			count = 0;
		} else {
			count = c.getCount();
			c.close();
		}
		return count;
	}

	/**
	 * 返回查询的群组是否存在
	 * 
	 * @param group_id
	 * @return
	 */
	public static boolean queryExists(long group_id) {
		// Static so the other static helpers here can call it; one or more matching rows give
		// true, and a null cursor gives false.
		boolean result = false;
		Cursor cursor = null;
		cursor = QuaviViaApplication
				.getInstance()
				.getDbHelper()
				.select("GROUP_TALK", null, "group_id = ?",
						new String[] { String.valueOf(group_id) }, null, null,
						null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				result = true;
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 群已存在时更新已设置的字段，否则插入
	 * 
	 * @param mGroupTalk
	 */
	public synchronized void insertFor(GroupTalkEntity mGroupTalk) {
		// The existence check runs before any values are collected and decides below whether the
		// values are applied as an update or an insert.
		boolean result = queryExists(mGroupTalk.group_id);
		ContentValues cv = new ContentValues();
		cv.put("group_id", mGroupTalk.group_id);
		// Each guard leaves a field out when it holds its empty value (an empty string, -1, or 0
		// depending on the field), so an update never replaces a stored value with that empty
		// value.
		if (!TextUtils.isEmpty(mGroupTalk.group_name)) {
			cv.put("group_name", mGroupTalk.group_name);
		}
		if (mGroupTalk.group_type != -1) {
			cv.put("group_type", mGroupTalk.group_type);
		}
		if (!TextUtils.isEmpty(mGroupTalk.created_date)) {
			cv.put("created_date", mGroupTalk.created_date);
		}
		if (mGroupTalk.is_admin != -1) {
			cv.put("is_admin", mGroupTalk.is_admin);
		}
		if (mGroupTalk.max_count != 0) {
			cv.put("max_count", mGroupTalk.max_count);
		}
		if (mGroupTalk.has_count != 0) {
			cv.put("has_count", mGroupTalk.has_count);
		}
		// The org ids must be positive to be written, so a negative value is skipped here, unlike
		// the -1 checks, which let any other value through.
		if (mGroupTalk.org_type_id > 0) {
			cv.put("org_type_id", mGroupTalk.org_type_id);
		}

		if (mGroupTalk.org_id > 0) {
			cv.put("org_id", mGroupTalk.org_id);
		}
		if (!TextUtils.isEmpty(mGroupTalk.group_info_json)) {
			cv.put("group_info_json", mGroupTalk.group_info_json);
		}
		if (!TextUtils.isEmpty(mGroupTalk.introduce)) {
			cv.put("introduce", mGroupTalk.introduce);
		}
		if (!TextUtils.isEmpty(mGroupTalk.my_name_in_group)) {
			cv.put("my_name_in_group", mGroupTalk.my_name_in_group);
		}
		if (!TextUtils.isEmpty(mGroupTalk.creator_cust_name)) {
			cv.put("creator_cust_name", mGroupTalk.creator_cust_name);
		}
		if (!TextUtils.isEmpty(mGroupTalk.creator_cust_id)) {
			cv.put("creator_cust_id", mGroupTalk.creator_cust_id);
		}
		if (mGroupTalk.join_status != -1) {
			cv.put("join_status", mGroupTalk.join_status);
		}

		if (!TextUtils.isEmpty(mGroupTalk.spare_field)) {
			cv.put("spare_field", mGroupTalk.spare_field);
		}
		if (!TextUtils.isEmpty(mGroupTalk.spare_field1)) {
			cv.put("spare_field1", mGroupTalk.spare_field1);
		}
		if (!TextUtils.isEmpty(mGroupTalk.spare_field2)) {
			cv.put("spare_field2", mGroupTalk.spare_field2);
		}
		if (!TextUtils.isEmpty(mGroupTalk.spare_field3)) {
			cv.put("spare_field3", mGroupTalk.spare_field3);
		}
		if (!TextUtils.isEmpty(mGroupTalk.spare_field4)) {
			cv.put("spare_field4", mGroupTalk.spare_field4);
		}

		if (mGroupTalk.topOrgId != 0) {
			cv.put("topOrgId", mGroupTalk.topOrgId);
		}

		if (mGroupTalk.orgId != 0) {
			cv.put("orgId", mGroupTalk.orgId);
		}
		// On an update, only the columns collected above change; the flag columns and
		// request_count stay as stored.
		if (result) {
			QuaviViaApplication
					.getInstance()
					.getDbHelper()
					.update(tableName, cv, "group_id = ?",
							new String[] { String.valueOf(mGroupTalk.group_id) });
		} else {
			// These columns are written only when a new row is created, and always from the entity
			// as given, even when they are zero.
			cv.put("is_top", mGroupTalk.is_top);
			cv.put("is_shock", mGroupTalk.is_shock);
			cv.put("is_sound", mGroupTalk.is_sound);
			cv.put("is_remind", mGroupTalk.is_remind);
			cv.put("is_show_member_name",
					mGroupTalk.is_show_member_name);
			cv.put("request_count", mGroupTalk.request_count);
			QuaviViaApplication.getInstance().getDbHelper()
					.insert(tableName, cv);
		}
	}

	/**
	 * Returns a freshly built entity with default fields when no row matches, and returns null
	 * only when the helper returns no cursor, so callers must handle both cases.
	 */
	public static GroupTalkEntity getSingleCircle(long group_id) {
		Cursor cursor = null;
		GroupTalkEntity circle = new GroupTalkEntity();
		cursor = QuaviViaApplication.getInstance().getDbHelper()
				.select("GROUP_TALK", null, "group_id =?", new String[] {
					String.valueOf(group_id)
				}, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {// 至少有一个
				// From the cursor's start position before the first row, one moveToNext lands on
				// the first match; any later matches are ignored.
				cursor.moveToNext();
				circle = serializableGroupTalk(cursor);
			}
			cursor.close();
		} else {
			circle = null;
		}
		return circle;
	}

	/**
	 * Returns an empty string when the group is missing or the cursor is null; otherwise it
	 * returns the stored group_name of the first matching row.
	 */
	public String getGroupName(long group_id) {
		Cursor cursor = null;
		String group_name = "";
		cursor = QuaviViaApplication.getInstance().getDbHelper()
				.select("GROUP_TALK", null, "group_id =?", new String[] {
					String.valueOf(group_id)
				}, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {// 至少有一个
				cursor.moveToNext();
				int name = cursor.getColumnIndex("group_name");
				group_name = cursor.getString(name);
			}
			cursor.close();
		} else {
			group_name = "";
		}
		return group_name;
	}

	/**
	 * Writes a single column, given by name, for one group, with the value passed as a string; the
	 * result is whatever the helper's update returns.
	 */
	public synchronized int updateGroupInfoByField(long group_id,
			String updateKey, String updateValue) {
		return QuaviViaApplication
				.getInstance()
				.getDbHelper()
				.update(tableName, new String[] { updateKey },
						new String[] { updateValue }, "group_id =?",
						new String[] { String.valueOf(group_id) });
	}

	/**
	 * 更新 群聊名称
	 * 
	 * @param group_id
	 * @param name
	 */
	public synchronized void updateGroupName(long group_id, String name) {
		// A zero id or an empty name skips the write entirely.
		if (group_id != 0 && !TextUtils.isEmpty(name)) {
			updateGroupInfoByField(group_id, "group_name", name);
		}
	}

	/**
	 * 更新 群聊 新成员 申请的个数
	 * 
	 * @param group_id
	 * @param count
	 */
	public synchronized void updateGroupNewMemberCount(long group_id, int count) {
		// The count is converted to text for the single-field update; for example, 3 is written as
		// "3".
		if (group_id != 0) {
			updateGroupInfoByField(group_id, "request_count",
					String.valueOf(count));
		}
	}

	/**
	 * 更新 群聊 新信息推送属性
	 * 
	 * @param group_id
	 * @param push
	 */
	public synchronized void updateGroupNewMsgPush(long group_id, int push) {
		// Like the other single-field setters, a zero group_id is ignored.
		if (group_id != 0)
			updateGroupInfoByField(group_id, "is_remind",
					String.valueOf(push));
	}

	public synchronized void updateIsShowGroupMemenberName(long group_id,
			int is_show_member_name) {
		if (group_id != 0)
			updateGroupInfoByField(group_id, "is_show_member_name",
					String.valueOf(is_show_member_name));
	}

	/**
	 * 删除一个群聊
	 * @param group_id
	 */
	public synchronized void deleteGroup(long group_id) {
		// Removes every row whose group_id matches; the id is converted to text by concatenating
		// it with an empty string.
		QuaviViaApplication.getInstance().getDbHelper()
				.delete(tableName, "group_id =?", new String[] { group_id + "" });
	}

	/**
	 * Empties the table but keeps its structure; an SQLException is only printed, so the caller is
	 * not told of a failure.
	 */
	public synchronized void clear() {
		// SQLite 不支持 TRUNCATE，用 DELETE 清空表
		String sql = "DELETE FROM '" + tableName + "'";
		// The table name is wrapped in single quotes in the statement.
		try {
			QuaviViaApplication.getInstance().getDbHelper().execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the cursor's current row only, so the caller must already have moved the cursor onto a
	 * row; column indexes are looked up by name each time it is called.
	 */
	private static GroupTalkEntity serializableGroupTalk(Cursor cursor) {
		GroupTalkEntity mGroupTalk = new GroupTalkEntity();
		int group_id = cursor.getColumnIndex("group_id");
		int group_name = cursor.getColumnIndex("group_name");
		int group_type = cursor.getColumnIndex("group_type");
		int created_date = cursor.getColumnIndex("created_date");
		int is_top = cursor.getColumnIndex("is_top");

		int is_admin = cursor.getColumnIndex("is_admin");
		int max_count = cursor.getColumnIndex("max_count");
		int has_count = cursor.getColumnIndex("has_count");

		int org_type_id = cursor.getColumnIndex("org_type_id");
		int org_id = cursor.getColumnIndex("org_id");

		int is_sound = cursor.getColumnIndex("is_sound");
		int is_shock = cursor.getColumnIndex("is_shock");
		int is_remind = cursor.getColumnIndex("is_remind");
		int is_save_to_book = cursor.getColumnIndex("is_save_to_book");
		int is_show_member_name = cursor
				.getColumnIndex("is_show_member_name");

		int json = cursor.getColumnIndex("group_info_json");
		int join_status = cursor.getColumnIndex("join_status");
		int request_count = cursor.getColumnIndex("request_count");
		int introduce = cursor.getColumnIndex("introduce");
		int my_name_in_group = cursor.getColumnIndex("my_name_in_group");

		int creator_cust_id = cursor.getColumnIndex("creator_cust_id");
		int creator_cust_name = cursor
				.getColumnIndex("creator_cust_name");

		int spare_field = cursor.getColumnIndex("spare_field");
		int spare_field1 = cursor.getColumnIndex("spare_field1");
		int spare_field2 = cursor.getColumnIndex("spare_field2");
		int spare_field3 = cursor.getColumnIndex("spare_field3");
		int spare_field4 = cursor.getColumnIndex("spare_field4");

		// group_id is read as a long while the org ids and flags are read as ints.
		mGroupTalk.group_id = cursor.getLong(group_id);
		mGroupTalk.group_name = cursor.getString(group_name);
		mGroupTalk.group_type = cursor.getInt(group_type);
		mGroupTalk.created_date = cursor.getString(created_date);
		mGroupTalk.is_top = cursor.getInt(is_top);
		mGroupTalk.is_admin = cursor.getInt(is_admin);
		mGroupTalk.max_count = cursor.getInt(max_count);
		mGroupTalk.has_count = cursor.getInt(has_count);

		mGroupTalk.org_type_id = cursor.getInt(org_type_id);
		mGroupTalk.org_id = cursor.getInt(org_id);

		mGroupTalk.is_shock = cursor.getInt(is_shock);
		mGroupTalk.is_sound = cursor.getInt(is_sound);
		mGroupTalk.is_remind = cursor.getInt(is_remind);
		mGroupTalk.is_save_to_book = cursor.getInt(is_save_to_book);
		mGroupTalk.is_show_member_name = cursor.getInt(is_show_member_name);
		mGroupTalk.group_info_json = cursor.getString(json);
		mGroupTalk.introduce = cursor.getString(introduce);
		mGroupTalk.my_name_in_group = cursor.getString(my_name_in_group);
		mGroupTalk.join_status = cursor.getInt(join_status);
		mGroupTalk.request_count = cursor.getInt(request_count);
		mGroupTalk.creator_cust_id = cursor.getString(creator_cust_id);
		mGroupTalk.creator_cust_name = cursor.getString(creator_cust_name);
		mGroupTalk.spare_field = cursor.getString(spare_field);
		mGroupTalk.spare_field1 = cursor.getString(spare_field1);
		mGroupTalk.spare_field2 = cursor.getString(spare_field2);
		mGroupTalk.spare_field3 = cursor.getString(spare_field3);
		mGroupTalk.spare_field4 = cursor.getString(spare_field4);
		// The locally stored columns from here on are looked up and read in one step, not through
		// the index variables above.
		mGroupTalk.cust_id = cursor.getString(cursor
				.getColumnIndex("cust_id"));
		mGroupTalk.createtime = cursor.getString(cursor
				.getColumnIndex("createtime"));
		mGroupTalk.updatetime = cursor.getString(cursor
				.getColumnIndex("updatetime"));
		mGroupTalk.nickname = cursor.getString(cursor
				.getColumnIndex("nickname"));
		mGroupTalk.status = cursor.getString(cursor
				.getColumnIndex("status"));
		mGroupTalk._isadmin = cursor.getString(cursor
				.getColumnIndex("_isadmin"));
		mGroupTalk._exist = cursor.getString(cursor
				.getColumnIndex("_exist"));
		mGroupTalk._nickname = cursor.getString(cursor
				.getColumnIndex("_nickname"));
		mGroupTalk._msgsetting = cursor.getString(cursor
				.getColumnIndex("_msgsetting"));
		mGroupTalk.topOrgId = cursor.getInt(cursor
				.getColumnIndex("topOrgId"));
		mGroupTalk.orgId = cursor.getInt(cursor
				.getColumnIndex("orgId"));
		return mGroupTalk;
	}

	/**
	 * 批量更新分组信息时使用的ContentValues
	 * @param mGroupTalk
	 * @return
	 */
	private static ContentValues getUpdateGroupContentValues(
			GroupTalkEntity mGroupTalk) {
		// Used by updateGroups. Server fields are written as given, and local-only fields are
		// carried over from the stored row when it exists.
		boolean result = queryExists(mGroupTalk.group_id);
		// This placeholder is replaced by the stored row only when the group already exists.
		GroupTalkEntity tmp = new GroupTalkEntity();// 临时变量，存储本地已有的数据

		ContentValues cv2 = new ContentValues();
		// Every server-side field is put unconditionally, so empty or zero values in the entity do
		// overwrite what is stored, unlike insertFor.
		cv2.put("group_id", mGroupTalk.group_id);
		cv2.put("group_name", mGroupTalk.group_name);
		cv2.put("group_type", mGroupTalk.group_type);
		cv2.put("created_date", mGroupTalk.created_date);
		cv2.put("is_top", mGroupTalk.is_top);
		cv2.put("is_admin", mGroupTalk.is_admin);
		cv2.put("is_save_to_book", mGroupTalk.is_save_to_book);
		cv2.put("max_count", mGroupTalk.max_count);
		cv2.put("has_count", mGroupTalk.has_count);
		cv2.put("group_info_json", mGroupTalk.group_info_json);
		cv2.put("introduce", mGroupTalk.introduce);
		cv2.put("creator_cust_name", mGroupTalk.creator_cust_name);
		cv2.put("creator_cust_id", mGroupTalk.creator_cust_id);
		cv2.put("my_name_in_group", mGroupTalk.my_name_in_group);

		cv2.put("org_type_id", mGroupTalk.org_type_id);
		cv2.put("org_id", mGroupTalk.org_id);

		cv2.put("request_count", mGroupTalk.request_count);

		cv2.put("is_shock", mGroupTalk.is_shock);
		cv2.put("is_remind", mGroupTalk.is_remind);
		cv2.put("is_show_member_name", mGroupTalk.is_show_member_name);
		cv2.put("is_sound", mGroupTalk.is_sound);
		cv2.put("join_status", mGroupTalk.join_status);

		cv2.put("spare_field", mGroupTalk.spare_field);
		cv2.put("spare_field1", mGroupTalk.spare_field1);
		cv2.put("spare_field2", mGroupTalk.spare_field2);
		cv2.put("spare_field3", mGroupTalk.spare_field3);
		cv2.put("spare_field4", mGroupTalk.spare_field4);

		// topOrgId and orgId are put again in both branches below, and that later put replaces
		// this one.
		cv2.put("topOrgId", mGroupTalk.topOrgId);
		cv2.put("orgId", mGroupTalk.orgId);

		// Costs a second query for an existing group, because queryExists has already run once.
		if (result) {
			// getSingleCircle cannot return its empty placeholder here because the row was just
			// found, but it can return null if the helper's select returns no cursor.
			tmp = getSingleCircle(mGroupTalk.group_id);
			// 已存在时，以下字段保留本地的值
			cv2.put("cust_id", tmp.cust_id);
			cv2.put("createtime", tmp.createtime);
			cv2.put("updatetime", tmp.updatetime);
			cv2.put("nickname", tmp.nickname);
			cv2.put("status", tmp.status);
			cv2.put("_isadmin", tmp._isadmin);
			cv2.put("_exist", tmp._exist);
			cv2.put("_nickname", tmp._nickname);
			cv2.put("_msgsetting", tmp._msgsetting);
			// Stored values win for these two ids; for example, an incoming topOrgId of 5 against
			// a stored 3 leaves the row at 3.
			cv2.put("topOrgId", tmp.topOrgId);
			cv2.put("orgId", tmp.orgId);
		} else {
			// For a new group, the local-only columns fall back to whatever the incoming entity
			// carries.
			cv2.put("cust_id", mGroupTalk.cust_id);
			cv2.put("createtime", mGroupTalk.createtime);
			cv2.put("updatetime", mGroupTalk.updatetime);
			cv2.put("nickname", mGroupTalk.nickname);
			cv2.put("status", mGroupTalk.status);
			cv2.put("_isadmin", mGroupTalk._isadmin);
			cv2.put("_exist", mGroupTalk._exist);
			cv2.put("_nickname", mGroupTalk._nickname);
			cv2.put("_msgsetting", mGroupTalk._msgsetting);
			cv2.put("topOrgId", mGroupTalk.topOrgId);
			cv2.put("orgId", mGroupTalk.orgId);
		}
		return cv2;
	}

	/**
	 * 获取某一个单独的群详情接口返回的创建群组的ContentValues
	 * @param mGroupTalk
	 * @return
	 */
	private static ContentValues getInsertContentValues(
			GroupTalkEntity mGroupTalk) {
		// Differs from getUpdateGroupContentValues by never reading the stored row, so every
		// column, the local-only ones included, comes from the entity.
		ContentValues cv2 = new ContentValues();
		cv2.put("group_id", mGroupTalk.group_id);
		cv2.put("group_name", mGroupTalk.group_name);
		cv2.put("group_type", mGroupTalk.group_type);
		cv2.put("created_date", mGroupTalk.created_date);
		cv2.put("is_top", mGroupTalk.is_top);
		cv2.put("is_admin", mGroupTalk.is_admin);
		cv2.put("is_save_to_book", mGroupTalk.is_save_to_book);
		cv2.put("max_count", mGroupTalk.max_count);
		cv2.put("has_count", mGroupTalk.has_count);
		cv2.put("group_info_json", mGroupTalk.group_info_json);
		cv2.put("introduce", mGroupTalk.introduce);
		cv2.put("creator_cust_name", mGroupTalk.creator_cust_name);
		cv2.put("creator_cust_id", mGroupTalk.creator_cust_id);
		cv2.put("my_name_in_group", mGroupTalk.my_name_in_group);

		cv2.put("org_type_id", mGroupTalk.org_type_id);
		cv2.put("org_id", mGroupTalk.org_id);

		cv2.put("request_count", mGroupTalk.request_count);

		cv2.put("is_shock", mGroupTalk.is_shock);
		cv2.put("is_remind", mGroupTalk.is_remind);
		cv2.put("is_show_member_name", mGroupTalk.is_show_member_name);
		cv2.put("is_sound", mGroupTalk.is_sound);
		cv2.put("join_status", mGroupTalk.join_status);

		cv2.put("spare_field", mGroupTalk.spare_field);
		cv2.put("spare_field1", mGroupTalk.spare_field1);
		cv2.put("spare_field2", mGroupTalk.spare_field2);
		cv2.put("spare_field3", mGroupTalk.spare_field3);
		cv2.put("spare_field4", mGroupTalk.spare_field4);

		cv2.put("cust_id", mGroupTalk.cust_id);
		cv2.put("createtime", mGroupTalk.createtime);
		cv2.put("updatetime", mGroupTalk.updatetime);
		cv2.put("nickname", mGroupTalk.nickname);
		cv2.put("status", mGroupTalk.status);
		cv2.put("_isadmin", mGroupTalk._isadmin);
		cv2.put("_exist", mGroupTalk._exist);
		cv2.put("_nickname", mGroupTalk._nickname);
		cv2.put("_msgsetting", mGroupTalk._msgsetting);
		// Ends like the insert branch of getUpdateGroupContentValues, with both org ids from the
		// entity.
		cv2.put("topOrgId", mGroupTalk.topOrgId);
		cv2.put("orgId", mGroupTalk.orgId);
		return cv2;
	}

	/**
	 * 批量更新分组信息(分组信息读取)
	 * @param insertGroups
	 * @return
	 */
	public static synchronized int updateGroups(
			ArrayList<GroupTalkEntity> insertGroups) {
		// Counts only newly inserted rows; groups that were updated in place are not counted.
		int size = 0;
		SQLiteDatabase db = QuaviViaApplication.getInstance().getDbHelper()
				.getmDb();
		// Runs all the writes in one transaction, so the batch is committed together when
		// endTransaction runs after setTransactionSuccessful.
		db.beginTransaction();
		for (GroupTalkEntity mGroupTalk : insertGroups) {
			// Built per group, and it queries the table through the helper before each write, so
			// every group costs extra reads inside the transaction.
			ContentValues cv2 = getUpdateGroupContentValues(mGroupTalk);
			int result = db.update("GROUP_TALK", cv2, "group_id=?",
					new String[] { String.valueOf(mGroupTalk.group_id) });
			// An update that matches no row means the group is new, so the same values are
			// inserted; for example, three groups with two already stored return 1.
			if (result == 0) {
				long rs = db.insert("GROUP_TALK", null, cv2);
				// insert returns -1 on failure, and such a group is neither written nor counted.
				if (rs != -1) {
					size++;
				}
			}
		}
		// This must come before endTransaction, otherwise the whole batch would be rolled back.
		db.setTransactionSuccessful();
		db.endTransaction();
		return size;
	}

	/**
	 * 查询群组详情入库
	 * @param mGroupTalk
	 * @return
	 */
	public static synchronized int updateGroupDetail(GroupTalkEntity mGroupTalk) {
		// Unlike updateGroups, every column comes from the incoming entity, local-only ones
		// included.
		int result = 0;
		// Writes directly on the database without a transaction, since only one row is involved.
		SQLiteDatabase db = QuaviViaApplication.getInstance().getDbHelper()
				.getmDb();
		ContentValues cv2 = getInsertContentValues(mGroupTalk);
		int upResult = db.update("GROUP_TALK", cv2, "group_id=?",
				new String[] { String.valueOf(mGroupTalk.group_id) });
		// Returns 1 only when a new row was inserted; an update of an existing row and a failed
		// insert both return 0.
		if (upResult == 0) {
			long rs = db.insert("GROUP_TALK", null, cv2);
			if (rs != -1) {
				result = 1;
			}
		}

		return result;
	}
}
