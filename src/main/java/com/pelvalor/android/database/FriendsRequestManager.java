/*
 * Stores friend-request notices in the FRIENDS_REQUEST table through the application's database
 * helper. saveOrUpdate is the combined write path: it looks up an existing row by sender and
 * notice id, drops the sender's rows of certain other request types, then inserts or updates and
 * returns an unread delta. Lookups return a row's _id as an int, with 0 meaning no match. The two
 * deleteRequest overloads differ by parameter type: the long form matches notice_id and the int
 * form matches _id.
 */
package com.pelvalor.android.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.entity.UserRequestEntity;

import java.util.ArrayList;

public class FriendsRequestManager {

	public FriendsRequestManager() {
		this.tableName = "FRIENDS_REQUEST";
	}

	private final String tableName;

	/**
	 * 查询所有的请求消息
	 */
	public ArrayList<UserRequestEntity> queryAll() {
		// Reads every request ordered by request_time descending, as SQLite compares that column.
		// A null cursor yields an empty list.
		ArrayList<UserRequestEntity> allUserRequestList = new ArrayList<UserRequestEntity>();
		final String sql = "select * from " + tableName + " order by "
				+ "request_time desc";
		Cursor c = QuaviViaApplication.getInstance().getDbHelper()
				.rawQuery(sql, null);
		if (c != null) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				UserRequestEntity userEntity = new UserRequestEntity();
				userEntity._id = c.getInt(c.getColumnIndex("_id"));
				userEntity.notice_id = c.getLong(c.getColumnIndex("notice_id"));
				userEntity.from_cust_id = c.getLong(c
						.getColumnIndex("from_cust_id"));
				userEntity.from_cust_name = c.getString(c
						.getColumnIndex("from_cust_name"));
				userEntity.content = c.getString(c.getColumnIndex("content"));
				userEntity.request_type = c.getString(c
						.getColumnIndex("request_type"));
				userEntity.request_time = c.getString(c
						.getColumnIndex("request_time"));
				userEntity.request_status = c.getString(c
						.getColumnIndex("request_status"));
				allUserRequestList.add(userEntity);
			}
			c.close();
			return allUserRequestList;
		} else {
			return allUserRequestList;
		}
	}

	/**
	 * Returns the _id of the last row the cursor yields for this sender and request_type, or 0
	 * when none matches.
	 */
	public int getMsgId(long id,String request_type) {
		int msg_id = 0;
		String sql = "select _id from " + tableName + " where (from_cust_id=? AND request_type=?)";
		Cursor c = QuaviViaApplication.getInstance().getDbHelper()
				.rawQuery(sql, new String[] { String.valueOf(id), String.valueOf(request_type) });
		if (c != null) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				msg_id = c.getInt(c.getColumnIndex("_id"));
			}
			c.close();
			return msg_id;
		}
		return msg_id;
	}

	/**
	 * Finds the _id for this sender and notice_id, with the same result as getMsgId: the last
	 * row's value wins, and 0 means none matched.
	 */
	public int getFriendMsgId(long fromid, long noticeid) {
		int msg_id = 0;
		String sql = "select _id from " + tableName + " where (from_cust_id='"
				+ fromid + "' AND notice_id='"
				+ noticeid + "')";
		Cursor c = QuaviViaApplication.getInstance().getDbHelper()
				.rawQuery(sql, null);
		if (c != null) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				msg_id = c.getInt(c.getColumnIndex("_id"));
			}
			c.close();
			return msg_id;
		}
		return msg_id;
	}

	/**
	 * request_type must hold an integer string, since Integer.valueOf throws NumberFormatException
	 * on null or non-numeric text. The result is 1 after an insert returning a row id above 0, and
	 * 0 for an insert returning 0 or less. On the update path it is 1 minus the number of stored
	 * rows from the same sender; for example, two stored rows from that sender give -1.
	 */
	public int saveOrUpdate(UserRequestEntity userRequest) {

		int msg_id = getFriendMsgId(userRequest.from_cust_id,userRequest.notice_id);
		// Type 8 removes one of the sender's type 28 rows, and type 10 removes one type 8 row and
		// one type 28 row, each the single _id that getMsgId returns. The int id selects the
		// deleteRequest(int) overload, so these deletes match _id, not notice_id.
		if (Integer.valueOf(userRequest.request_type) == 8) {
			int id = getMsgId(userRequest.from_cust_id,"28");
			if(id>0){
				deleteRequest(id);
			}
		}
		if (Integer.valueOf(userRequest.request_type) == 10) {
			int id = getMsgId(userRequest.from_cust_id,"8");
			if(id>0){
				deleteRequest(id);
			}
			int ids = getMsgId(userRequest.from_cust_id,"28");
			if(ids>0){
				deleteRequest(ids);
			}
		}

		int unreadCount = 0;

		// 好友申请
		if (msg_id == 0) {
				long rowID = insertRequest(userRequest);
				if (rowID > 0) {
					unreadCount = 1;
				}
		} else {

			// Reuses the found row's _id so that updateRequestById overwrites that row in place.
			userRequest._id = msg_id;
			updateRequestById(userRequest);
			ArrayList<UserRequestEntity> allUserRequestList = queryAll();
			unreadCount = 1;
			// Compares the long sender ids with ==, counting every stored row from this sender,
			// including the one just updated.
			for (int i = 0; i < allUserRequestList.size(); i++) {
					if (allUserRequestList.get(i).from_cust_id == userRequest.from_cust_id) {
						unreadCount--;
					}
				}

		}
		return unreadCount;
	}

	/**
	 * 添加请求消息
	 */
	public synchronized long insertRequest(UserRequestEntity reqEntity) {
		// Writes every field except _id. The helper's returned row id is passed back, and
		// saveOrUpdate treats it as success only when it is above 0.
		ContentValues cv = new ContentValues();
		cv.put("notice_id", reqEntity.notice_id);
		cv.put("from_cust_id", reqEntity.from_cust_id);
		cv.put("from_cust_name", reqEntity.from_cust_name);
		cv.put("content", reqEntity.content);
		cv.put("request_type", reqEntity.request_type);
		cv.put("request_time", reqEntity.request_time);
		cv.put("request_status", reqEntity.request_status);
		long rowID = QuaviViaApplication.getInstance().getDbHelper().insert(tableName, cv);
		return rowID;
	}



	/**
	 * 根据消息ID来更新Request的状态
	 */
	public synchronized boolean updateRequestById(UserRequestEntity reqEntiry) {
		// Overwrites every stored column of the row with this _id, notice_id included.
		String selection = "_id =?";
		String[] selectionArgs = { String.valueOf(reqEntiry._id) };
		ContentValues cv = new ContentValues();
		cv.put("notice_id", reqEntiry.notice_id);
		cv.put("from_cust_id", reqEntiry.from_cust_id);
		cv.put("from_cust_name", reqEntiry.from_cust_name);
		cv.put("content", reqEntiry.content);
		cv.put("request_type", reqEntiry.request_type);
		cv.put("request_time", reqEntiry.request_time);
		cv.put("request_status", reqEntiry.request_status);
		boolean result = QuaviViaApplication.getInstance().getDbHelper().update(tableName, cv, selection, selectionArgs);
		return result;
	}


	/**
	 * 根据消息的编码来更新相应的状态
	 */
	public synchronized boolean updateRequest(UserRequestEntity reqEntiry) {
		// Same column set as updateRequestById but matched on notice_id, so every row sharing that
		// notice_id is overwritten.
		String selection = "notice_id =?";
		String[] selectionArgs = { String.valueOf(reqEntiry.notice_id) };
		ContentValues cv = new ContentValues();
		cv.put("notice_id", reqEntiry.notice_id);
		cv.put("from_cust_id", reqEntiry.from_cust_id);
		cv.put("from_cust_name", reqEntiry.from_cust_name);
		cv.put("content", reqEntiry.content);
		cv.put("request_type", reqEntiry.request_type);
		cv.put("request_time", reqEntiry.request_time);
		cv.put("request_status", reqEntiry.request_status);
		boolean result = QuaviViaApplication.getInstance().getDbHelper().update(tableName, cv, selection, selectionArgs);
		return result;
	}

	/**
	 * Deletes by notice_id. An int argument resolves to the other overload instead, so pass a long
	 * to reach this one.
	 */
	public synchronized boolean deleteRequest(long notice_id) {
		String selection = "notice_id =?";
		String[] selectionArgs = { String.valueOf(notice_id) };
		boolean bl = QuaviViaApplication.getInstance().getDbHelper()
				.delete(tableName, selection, selectionArgs);
		return bl;
	}

	/**
	 * Removes every request from this sender, whatever its type.
	 */
	public synchronized boolean deleteFriendAndRequest(int from_cust_id) {
		String selection = "from_cust_id =?";
		String[] selectionArgs = { String.valueOf(from_cust_id) };
		boolean bl = QuaviViaApplication.getInstance().getDbHelper()
				.delete(tableName, selection, selectionArgs);
		return bl;
	}
	/**
	 * 根据Request的ID来删除删除相应的数据
	 */
	public synchronized boolean deleteRequest(int _id) {
		// Matches _id; this is the overload that saveOrUpdate's int ids resolve to.
		String selection = "_id =?";
		String[] selectionArgs = { String.valueOf(_id) };
		boolean bl = QuaviViaApplication.getInstance().getDbHelper()
				.delete(tableName, selection, selectionArgs);
		return bl;
	}

	/**
	 * 删除所有的请求消息
	 */
	public synchronized boolean deleteAll() {
		// A null where-clause with null arguments targets every row of the table.
		boolean bl = QuaviViaApplication.getInstance().getDbHelper()
				.delete(tableName, null, null);
		return bl;
	}

	/**
	 * 根据NoticeId来查询想要的Request
	 */
	public UserRequestEntity queryOneRequest(long notice_id) {
		// Returns an empty entity when the cursor is null, null when no row matches, and otherwise
		// the first row's fields. _id isn't read from the row.
		String selection = "notice_id =?";
		String[] selectionArgs = { String.valueOf(notice_id) };
		Cursor c = QuaviViaApplication
				.getInstance()
				.getDbHelper()
				.select(tableName, null, selection, selectionArgs, null,
						null, null);
		UserRequestEntity userEntity = new UserRequestEntity();
		if (c == null) {
			return userEntity;
		} else {
			if (c.getCount() > 0) {
				c.moveToFirst();
				userEntity.notice_id = c.getLong(c.getColumnIndex("notice_id"));
				userEntity.from_cust_id = c.getLong(c
						.getColumnIndex("from_cust_id"));
				userEntity.from_cust_name = c.getString(c
						.getColumnIndex("from_cust_name"));
				userEntity.content = c.getString(c.getColumnIndex("content"));
				userEntity.request_type = c.getString(c
						.getColumnIndex("request_type"));
				userEntity.request_time = c.getString(c
						.getColumnIndex("request_time"));
				userEntity.request_status = c.getString(c
						.getColumnIndex("request_status"));
			} else {
				userEntity = null;
			}
			c.close();
			return userEntity;
		}
	}
}
