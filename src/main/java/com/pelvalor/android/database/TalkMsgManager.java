/*
 * Reads and writes chat messages in the MSG table through the application's shared database
 * helper, turning each cursor row into a QyxMsg with serializeQyxMsg. The two paging queries wrap
 * rows in QyxMsgView items and mix in synthetic time-bar entries marked by category -1, counting
 * them in PageData.time_msg_count. Every write method is synchronized on the instance, so writes
 * through one manager run one at a time; the read methods are not synchronized. insertMsg skips
 * the insert when a row with the same msg_no already exists.
 */
package com.pelvalor.android.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.file.Logger;
import com.pelvalor.android.protocol.PageData;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.protocol.QyxMsgView;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkMsgManager {
	/**
	 * The raw SQL in queryChatLastMsgs and deleteSingleChatMsg spells MSG literally, so renaming
	 * the table means changing those strings as well.
	 */
	private final String tableName = "MSG";

	// 分页获取MSG
	public PageData queryMsgNew(int limit, int offSet, long mine_cust_id,
			long other_cust_id, long chat_id) {
		String whereStr = "";
		// A chat_id of 0 selects rows by the two customer ids; any other value filters on chat_id
		// alone and ignores both customer ids. The ids are concatenated straight into the clause
		// text as numbers.
		if (chat_id == 0) {
			whereStr = " (from_cust_id=" + mine_cust_id + " AND to_cust_id=" + other_cust_id + ")"
					+ " || " + "(from_cust_id=" + other_cust_id + " AND to_cust_id=" + mine_cust_id + ")";
		} else {
			whereStr = " (chat_id=" + chat_id + ")";
		}
		

		// The bar logic below works on rows in whatever order this queryLimit cursor returns them.
		Cursor msgCursor = QuaviViaApplication
				.getInstance()
				.getDbHelper()
				.queryLimit(limit, offSet, tableName, "_id",
						whereStr);

		ArrayList<QyxMsgView> msgViews = new ArrayList<QyxMsgView>();

		PageData pageData = new PageData();

		QyxMsgView qyxMsgViewTime;

		QyxMsgView qyxMsgView;
		QyxMsg qyxMsgTime;
		// Holds the time of the last bar added, not of the last message, since it changes only
		// where a bar is inserted; 0 means no bar yet.
		long pre_msg_time = 0;
		// When the helper returns null, an empty PageData with no list set is returned.
		if (msgCursor != null) {
			msgCursor.moveToFirst();
			while (!msgCursor.isAfterLast()) {
				QyxMsg qyxMsg = serializeQyxMsg(msgCursor);
				qyxMsgView = new QyxMsgView();
				qyxMsgView.is_playing = false;
				qyxMsgView.is_loading = false;
				qyxMsgView.msg = qyxMsg;

				// 首条消息或相隔300以上时插入时间条（category为-1）
				if (pre_msg_time == 0) {
					pre_msg_time = qyxMsg.msg_time;
					qyxMsgViewTime = new QyxMsgView();
					qyxMsgTime = new QyxMsg();
					qyxMsgTime.category = -1;
					qyxMsgTime.msg_time = pre_msg_time;
					qyxMsgViewTime.is_playing = false;
					qyxMsgViewTime.is_loading = false;
					qyxMsgViewTime.msg = qyxMsgTime;
					msgViews.add(qyxMsgViewTime);
					pre_msg_time = qyxMsg.msg_time;
					pageData.time_msg_count += 1;
				} else if ((pre_msg_time - qyxMsg.msg_time) >= 300) {
					qyxMsgViewTime = new QyxMsgView();
					qyxMsgTime = new QyxMsg();
					qyxMsgTime.category = -1;
					// The bar carries this row's time and is added before this row.
					// Example: previous 1000, this row 650; the gap of 350 adds a bar timed 650,
					// then the message.
					qyxMsgTime.msg_time = qyxMsg.msg_time;
					qyxMsgViewTime.is_playing = false;
					qyxMsgViewTime.is_loading = false;
					qyxMsgViewTime.msg = qyxMsgTime;
					msgViews.add(qyxMsgViewTime);
					pre_msg_time = qyxMsg.msg_time;
					pageData.time_msg_count += 1;
				}
				// The message is always appended after any bar added for it, so each bar comes
				// before the messages it dates.
				msgViews.add(qyxMsgView);

				msgCursor.moveToNext();
			}
			if (!msgViews.isEmpty()
					&& msgViews.get(0).msg.category != -1) {
				qyxMsgViewTime = new QyxMsgView();
				qyxMsgTime = new QyxMsg();
				qyxMsgTime.category = -1;
				qyxMsgTime.msg_time = pre_msg_time;
				qyxMsgViewTime.is_playing = false;
				qyxMsgViewTime.is_loading = false;
				qyxMsgViewTime.msg = qyxMsgTime;
				msgViews.add(qyxMsgViewTime);
				pageData.time_msg_count += 1;
			}
			pageData.setList(msgViews);
			msgCursor.close();
			return pageData;
		}
		return pageData;
	}

	// 分页获取MSG
	public PageData queryMsg(int limit, int offSet, long mine_cust_id,
			long other_cust_id, long chat_id, String topOrgId) {
		String whereStr = "";
		if (chat_id == 0) {
			whereStr = " (from_cust_id=" + mine_cust_id + " AND to_cust_id=" + other_cust_id + ")"
					+ " || " + "(from_cust_id=" + other_cust_id + " AND to_cust_id=" + mine_cust_id + ")";
		} else {
			whereStr = " (chat_id=" + chat_id + ")";
		}
		

		Cursor msgCursor = QuaviViaApplication
				.getInstance()
				.getDbHelper()
				.queryLimit(limit, offSet, tableName, "_id",
						whereStr);

		ArrayList<QyxMsgView> msgViews = new ArrayList<QyxMsgView>();

		PageData pageData = new PageData();

		QyxMsgView qyxMsgViewTime;

		QyxMsgView qyxMsgView;
		QyxMsg qyxMsgTime;
		long pre_msg_time = 0;
		if (msgCursor != null) {
			msgCursor.moveToFirst();
			// Unlike queryMsgNew, this list is built in reverse cursor order: each kept message
			// goes in at index 0, and pre_msg_time tracks the previous kept message rather than
			// the last bar.
			while (!msgCursor.isAfterLast()) {
				QyxMsg qyxMsg = serializeQyxMsg(msgCursor);
				
				JSONObject object;
				try {
					// A null content_json becomes an empty string, which JSONObject rejects with a
					// JSONException; the catch below then drops the row, so only rows with
					// parseable JSON reach the list.
					object = new JSONObject(qyxMsg.content_json == null ? "" : qyxMsg.content_json);
					// 只保留属于当前topOrgId或topOrgId为"0"的消息
					if(object.has("topOrgId"))
					{
						// Rows without a topOrgId key are kept. A null topOrgId argument never
						// equals a string, so only "0" rows pass then. The cursor is advanced
						// before continue because the loop's own moveToNext is skipped.
						if(!object.getString("topOrgId").equals(topOrgId) && !object.getString("topOrgId").equals("0") )
						{
							msgCursor.moveToNext();
							continue;
						}
					}

					qyxMsgView = new QyxMsgView();
					qyxMsgView.is_playing = false;
					qyxMsgView.is_loading = false;
					qyxMsgView.msg = qyxMsg;

					msgViews.add(0, qyxMsgView);
					if (pre_msg_time == 0)
						pre_msg_time = qyxMsg.msg_time;
					// The bar takes the newer time, pre_msg_time, and goes at index 1, between the
					// new message and the one kept before it. Example: rows at 1000 then 650 give
					// [m650, m1000], and the gap of 350 makes it [m650, bar1000, m1000].
					if ((pre_msg_time - qyxMsg.msg_time) >= 300) {
						qyxMsgViewTime = new QyxMsgView();
						qyxMsgTime = new QyxMsg();
						qyxMsgTime.category = -1;
						qyxMsgTime.msg_time = pre_msg_time;
						qyxMsgViewTime.is_playing = false;
						qyxMsgViewTime.is_loading = false;
						qyxMsgViewTime.msg = qyxMsgTime;
						msgViews.add(1, qyxMsgViewTime);
						pre_msg_time = qyxMsg.msg_time;
						pageData.time_msg_count += 1;
					} else
						pre_msg_time = qyxMsg.msg_time;
				} catch (JSONException e1) {
					// A failing row is neither added nor used for pre_msg_time; the cursor still
					// advances below.
					e1.printStackTrace();
				}
				msgCursor.moveToNext();
			}
			// Bars are only ever inserted at index 1, so a non-empty list here always starts with
			// a message, and a bar with the last kept row's time goes in front. Continuing the
			// example: pre_msg_time is 650, giving [bar650, m650, bar1000, m1000].
			if (!msgViews.isEmpty()
					&& msgViews.get(0).msg.category != -1) {
				qyxMsgViewTime = new QyxMsgView();
				qyxMsgTime = new QyxMsg();
				qyxMsgTime.category = -1;
				qyxMsgTime.msg_time = pre_msg_time;
				qyxMsgViewTime.is_playing = false;
				qyxMsgViewTime.is_loading = false;
				qyxMsgViewTime.msg = qyxMsgTime;
				msgViews.add(0, qyxMsgViewTime);
				pageData.time_msg_count += 1;
			}
			pageData.setList(msgViews);
			
			msgCursor.close();
		}
		return pageData;
	}

	// 获取最近的msg_count条MSG
	public ArrayList<QyxMsg> queryChatLastMsgs(long mine_cust_id,
			long other_cust_id, long chat_id, int msg_count) {
		String whereStr = "";
		if (chat_id == 0) {
			whereStr = " (from_cust_id=" + mine_cust_id + " AND to_cust_id=" + other_cust_id + ")"
					+ " || " + "(from_cust_id=" + other_cust_id + " AND to_cust_id=" + mine_cust_id + ")";
		} else {
			whereStr = " (chat_id=" + chat_id+")";
		}

		// Rows come newest _id first, capped at msg_count; inserting each one at index 0 below
		// flips them, so the returned list runs in ascending _id. Example: ids 9, 8, 7 come back
		// as [7, 8, 9].
		String sql = "select * from MSG where " + whereStr + " order by _id desc limit " + msg_count;
		Cursor msgCursor = QuaviViaApplication.getInstance().getDbHelper()
				.rawQuery(sql, null);
		ArrayList<QyxMsg> msgList = new ArrayList<QyxMsg>();
		// A null cursor yields an empty list, never null.
		if (msgCursor != null) {
			msgCursor.moveToFirst();
			while (!msgCursor.isAfterLast()) {
				QyxMsg qyxMsg = serializeQyxMsg(msgCursor);
				msgList.add(0, qyxMsg);
				msgCursor.moveToNext();
			}
			msgCursor.close();
		}
		return msgList;
	}

	/**
	 * Uses the same chat_id or customer-pair rule and returns the one row that queryLimit gives
	 * for limit 1 and offset 0. The result is null when there is no row or the cursor is null.
	 */
	public QyxMsg queryChatLast(long mine_cust_id, long other_cust_id,
			long chat_id) {
		QyxMsg qyxMsg = null;
		String whereStr = "";
		Cursor msgCursor;
		if (chat_id == 0) {
			whereStr = " (from_cust_id=" + mine_cust_id + " AND to_cust_id=" + other_cust_id + ")"
					+ " || " + "(from_cust_id=" + other_cust_id + " AND to_cust_id=" + mine_cust_id + ")";
			msgCursor = QuaviViaApplication
					.getInstance()
					.getDbHelper()
					.queryLimit(1, 0, tableName, "_id",
							whereStr);
		} else {
			whereStr = " (chat_id=" + chat_id + ")";
			msgCursor = QuaviViaApplication
					.getInstance()
					.getDbHelper()
					.queryLimit(1, 0, tableName, "_id",
							whereStr);
		}

		if (msgCursor != null) {
			// moveToLast returns false on an empty cursor, leaving qyxMsg null.
			if (msgCursor.moveToLast()) {
				qyxMsg = serializeQyxMsg(msgCursor);
			}
			msgCursor.close();
		}
		return qyxMsg;
	}

	public synchronized long insertMsg(QyxMsg msg) {
		ContentValues cv = new ContentValues();

		try {
			// If the conversion throws, cv stays the empty ContentValues created above, and that
			// empty set is what gets inserted.
			cv = ObjSqlReserver.getContentValuesByObj(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result stays 1, with nothing written, when msg_type is "9" or the message already
		// has a nonzero _id. msg_type must be non-null, or equals throws a NullPointerException.
		long res = 1l;
		if (!msg.msg_type.equals("9") && msg._id == 0) {
			// A duplicate msg_no returns 0 without an insert; otherwise the helper's insert result
			// is returned. The check runs inside this synchronized method, so it cannot interleave
			// with other synchronized writes on this instance.
			if (queryMsgByMsgNo(msg.msg_no)) {
				res = 0l;
				Logger.e("insert TalkMsg Result" + res);
			} else {
				res = QuaviViaApplication.getInstance().getDbHelper()
						.insert(tableName, cv);
				Logger.e("insert TalkMsg Result" + res);
			}
		}

		return res;
	}

	/**
	 * Binds msg_no as an argument and reports whether any row matches; a null cursor counts as no
	 * match.
	 */
	private boolean queryMsgByMsgNo(String msg_no) {
		boolean isExist = false;
		String strSelection = "msg_no = ?";
		String[] args = { msg_no };
		Cursor cursor = QuaviViaApplication.getInstance().getDbHelper()
				.select(tableName, null, strSelection, args, null, null, null);
		if (cursor != null) {
			isExist = cursor.getCount() > 0 ? true : false;
			cursor.close();
		}
		return isExist;
	}

	/**
	 * Matches on the local _id, not msg_no.
	 */
	public synchronized void deleteMsg(QyxMsg msg) {
		String where = "_id=?";

		String[] whereValue = { String.valueOf(msg._id) };
		QuaviViaApplication.getInstance().getDbHelper()
				.delete(tableName, where, whereValue);
	}
	
	public synchronized void deleteMsgByMsgNo(String msg_no) {
		String where = "msg_no=?";

		String[] whereValue = { msg_no };
		QuaviViaApplication.getInstance().getDbHelper()
				.delete(tableName, where, whereValue);
	}

	/**
	 * Overwrites eight columns of every row with this msg_no. Keys and values pair up by index,
	 * and the int fields cust_type and category go in as strings. The msg_no argument, not
	 * qyxMsg.msg_no, selects the rows.
	 */
	public synchronized void updateMsgByMsgNo(String msg_no, QyxMsg qyxMsg) {

		String[] updateKey = new String[8];
		String[] updateValue = new String[8];
		updateKey[0] = "msg_type";
		updateValue[0] = qyxMsg.msg_type;

		updateKey[1] = "cust_type";
		updateValue[1] = String.valueOf(qyxMsg.cust_type);

		updateKey[2] = "from_cust_name";
		updateValue[2] = qyxMsg.from_cust_name;

		updateKey[3] = "to_cust_name";
		updateValue[3] = qyxMsg.to_cust_name;

		updateKey[4] = "content_json";
		updateValue[4] = qyxMsg.content_json;

		updateKey[5] = "category";
		updateValue[5] = String.valueOf(qyxMsg.category);

		updateKey[6] = "content";
		updateValue[6] = qyxMsg.content;

		updateKey[7] = "send_status";
		updateValue[7] = qyxMsg.send_status;

		String where = "msg_no=?";
		String[] whereValue = { msg_no };
		QuaviViaApplication.getInstance().getDbHelper()
				.update(tableName, updateKey, updateValue, where, whereValue);
	}
	
	/**
	 * Only content_json changes; every other column of the matching rows is left as it is.
	 */
	public synchronized void updateMsgJsonByMsgNo(String msg_no, QyxMsg qyxMsg) {

		String[] updateKey = new String[1];
		String[] updateValue = new String[1];

		updateKey[0] = "content_json";
		updateValue[0] = qyxMsg.content_json;

		String where = "msg_no=?";
		String[] whereValue = { msg_no };
		QuaviViaApplication.getInstance().getDbHelper()
				.update(tableName, updateKey, updateValue, where, whereValue);
	}

	/**
	 * Removes every row whose chat_id equals circle_id.
	 */
	public synchronized void deleteCircleAllMsg(long circle_id) {
		String where = "chat_id=?";

		String[] whereValue = { String.valueOf(circle_id) };
		QuaviViaApplication.getInstance().getDbHelper()
				.delete(tableName, where, whereValue);
	}

	/**
	 * Passes no where clause or arguments and returns the helper's boolean result.
	 */
	public synchronized boolean clearEmpty() {
		return QuaviViaApplication.getInstance().getDbHelper()
				.delete(tableName, null, null);
	}

	public synchronized void deleteSingleChatMsg(long from_cust_id,
			long to_cust_id) {
		// Covers three groups of rows: from→to with chat_id 0 or either id, the reverse direction
		// with the same chat_id choices, and the reverse direction with chat_id 10000. The leading
		// space of whereStr separates it from "where" in the statement.
		String whereStr = " (from_cust_id=" + from_cust_id + " AND to_cust_id=" + to_cust_id + 
				" AND (chat_id=0 or chat_id ="+from_cust_id+" or chat_id = "+to_cust_id
				+ ")) or (from_cust_id=" + to_cust_id + " AND to_cust_id=" + from_cust_id
				+" AND (chat_id=0 or chat_id ="+from_cust_id+" or chat_id = "+to_cust_id+"))"
				+ " or (from_cust_id=" + to_cust_id + " AND to_cust_id=" + from_cust_id
				+ " AND chat_id=10000)";
		String sql = "delete from MSG where" + whereStr;
		try {
			QuaviViaApplication.getInstance().getDbHelper().execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the content, status, file, size and content_json columns of the row with msg._id;
	 * msg_type, category and the names are left alone, unlike updateMsgByMsgNo.
	 */
	public synchronized int updateMsg(QyxMsg msg) {
		String[] updateKey = new String[8];
		String[] updateValue = new String[8];

		updateKey[0] = "content";
		updateValue[0] = msg.content;

		updateKey[1] = "send_status";
		updateValue[1] = msg.send_status;

		updateKey[2] = "file_size";
		updateValue[2] = msg.file_size;

		updateKey[3] = "file_id";
		updateValue[3] = msg.file_id;

		updateKey[4] = "file_hash";
		updateValue[4] = msg.file_hash;

		updateKey[5] = "pic_width";
		updateValue[5] = msg.pic_width;

		updateKey[6] = "pic_height";
		updateValue[6] = msg.pic_height;
		
		updateKey[7] = "content_json";
		updateValue[7] = msg.content_json;

		String where = "_id=?";
		String[] whereValue = { String.valueOf(msg._id) };

		return QuaviViaApplication.getInstance().getDbHelper()
				.update(tableName, updateKey, updateValue, where, whereValue);
	}
	
	public synchronized int updateMsgSendStatus(String from_cust_id, String msg_no, String send_status,
			long msg_time) {

		String[] updateKey = new String[2];
		String[] updateValue = new String[2];

		updateKey[0] = "send_status";
		updateValue[0] = send_status;
		
		updateKey[1] = "msg_time";
		updateValue[1] = String.valueOf(msg_time);

		// A row must match both msg_no and from_cust_id; msg_time is stored as its decimal string.
		String where = "msg_no=? AND from_cust_id=?";
		String[] whereValue = { msg_no, from_cust_id };

		int count = QuaviViaApplication.getInstance().getDbHelper()
				.update(tableName, updateKey, updateValue, where, whereValue);
		
		return count;
	}

	public synchronized int updateMsgFilePath(long _id, String file_path) {

		String[] updateKey = new String[1];
		String[] updateValue = new String[1];

		updateKey[0] = "file_path";
		updateValue[0] = file_path;

		String where = "_id=?";
		String[] whereValue = { String.valueOf(_id) };

		return QuaviViaApplication.getInstance().getDbHelper()
				.update(tableName, updateKey, updateValue, where, whereValue);
	}
	
	public synchronized int updateFieldMsgByMsgNo(String field, String value, String msg_no) {

		String[] updateKey = new String[1];
		String[] updateValue = new String[1];

		// The field is used as the column name exactly as given.
		updateKey[0] = field;
		updateValue[0] = value;

		String where = "msg_no=?";
		String[] whereValue = { msg_no };

		return QuaviViaApplication.getInstance().getDbHelper()
				.update(tableName, updateKey, updateValue, where, whereValue);
	}

	public synchronized int updateMsgHaveRead(long _id, String have_read) {

		String[] updateKey = new String[1];
		String[] updateValue = new String[1];

		updateKey[0] = "have_read";
		updateValue[0] = have_read;

		String where = "_id=?";
		String[] whereValue = { String.valueOf(_id) };

		return QuaviViaApplication.getInstance().getDbHelper()
				.update(tableName, updateKey, updateValue, where, whereValue);
	}

	public synchronized int updateMsgFromCustNameByCustId(
			String from_cust_name, String from_cust_id, String chat_id) {

		String[] updateKey = new String[1];
		String[] updateValue = new String[1];

		updateKey[0] = "from_cust_name";
		updateValue[0] = from_cust_name;

		// Matches on both the sender id and chat_id, each passed as a string.
		String where = "from_cust_id=? AND chat_id=?";
		String[] whereValue = { from_cust_id, chat_id };

		return QuaviViaApplication.getInstance().getDbHelper()
				.update(tableName, updateKey, updateValue, where, whereValue);
	}

	public synchronized void updateAllMsgSendFail() {

		String[] updateKey = new String[1];
		String[] updateValue = new String[1];

		updateKey[0] = "send_status";
		updateValue[0] = "n";

		// Only rows whose send_status is exactly the empty string change to "n"; in SQL a NULL
		// send_status does not equal "", so those rows stay unchanged. A missing helper skips the
		// update, and any exception is ignored.
		String where = "send_status=? ";
		String[] whereValue = { "" };

		try {
			if (QuaviViaApplication.getInstance().getDbHelper() != null) {
				QuaviViaApplication.getInstance().getDbHelper()
						.update(tableName, updateKey, updateValue, where,
								whereValue);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the cursor's current row, so callers must have it positioned on a row. Each column
	 * index is looked up by name and then read with the getter that matches the QyxMsg field type:
	 * long for msg_time and the chat and customer ids, int for flags and counts, and string for
	 * the rest.
	 */
	private QyxMsg serializeQyxMsg(Cursor msgCursor) {
		QyxMsg qyxMsg = new QyxMsg();
		int _id = msgCursor.getColumnIndex("_id");
		int msg_no = msgCursor.getColumnIndex("msg_no");
		int msg_type = msgCursor.getColumnIndex("msg_type");
		int msg_id = msgCursor.getColumnIndex("msg_id");
		int chat_type = msgCursor.getColumnIndex("chat_type");
		int cust_type = msgCursor.getColumnIndex("cust_type");
		int msg_time = msgCursor.getColumnIndex("msg_time");
		int msg_expire_time = msgCursor.getColumnIndex("msg_expire_time");
		int chat_id = msgCursor.getColumnIndex("chat_id");
		int from_cust_id = msgCursor.getColumnIndex("from_cust_id");
		int to_cust_id = msgCursor.getColumnIndex("to_cust_id");
		int to_cust_name = msgCursor.getColumnIndex("to_cust_name");
		int category = msgCursor.getColumnIndex("category");
		int content = msgCursor.getColumnIndex("content");
		int content_json = msgCursor.getColumnIndex("content_json");
		int send_status = msgCursor.getColumnIndex("send_status");
		int file_path = msgCursor.getColumnIndex("file_path");
		int file_size = msgCursor.getColumnIndex("file_size");
		int durationTime = msgCursor.getColumnIndex("durationTime");
		int video = msgCursor.getColumnIndex("video");
		int have_read = msgCursor.getColumnIndex("have_read");
		int insert_time = msgCursor.getColumnIndex("insert_time");
		int latitude = msgCursor.getColumnIndex("latitude");
		int longitude = msgCursor.getColumnIndex("longitude");
		int is_sys = msgCursor.getColumnIndex("is_sys");
		int video_chat_result = msgCursor.getColumnIndex("video_chat_result");
		int from_cust_name = msgCursor.getColumnIndex("from_cust_name");
		int file_name = msgCursor.getColumnIndex("file_name");
		int file_id = msgCursor.getColumnIndex("file_id");
		int file_hash = msgCursor.getColumnIndex("file_hash");
		int pic_width = msgCursor.getColumnIndex("pic_width");
		int pic_height = msgCursor.getColumnIndex("pic_height");
		int business_crad_type = msgCursor.getColumnIndex("business_crad_type");
		int business_crad_id = msgCursor.getColumnIndex("business_crad_id");
		int business_crad_name = msgCursor
				.getColumnIndex("business_crad_name");
		int red_packet_id = msgCursor.getColumnIndex("red_packet_id");
		int spare_field = msgCursor.getColumnIndex("spare_field");
		int spare_field1 = msgCursor.getColumnIndex("spare_field1");
		int spare_field2 = msgCursor.getColumnIndex("spare_field2");
		int spare_field3 = msgCursor.getColumnIndex("spare_field3");
		int spare_field4 = msgCursor.getColumnIndex("spare_field4");
		int spare_field5 = msgCursor.getColumnIndex("spare_field5");
		int spare_field6 = msgCursor.getColumnIndex("spare_field6");
		int spare_field7 = msgCursor.getColumnIndex("spare_field7");
		int spare_field8 = msgCursor.getColumnIndex("spare_field8");
		int spare_field9 = msgCursor.getColumnIndex("spare_field9");

		// _id is read with getInt, while the chat and customer ids use getLong.
		qyxMsg._id = msgCursor.getInt(_id);
		qyxMsg.msg_no = msgCursor.getString(msg_no);
		qyxMsg.msg_type = msgCursor.getString(msg_type);
		qyxMsg.msg_id = msgCursor.getString(msg_id);
		qyxMsg.chat_type = msgCursor.getInt(chat_type);
		qyxMsg.cust_type = msgCursor.getInt(cust_type);
		qyxMsg.msg_time = msgCursor.getLong(msg_time);
		qyxMsg.msg_expire_time = msgCursor.getString(msg_expire_time);
		qyxMsg.chat_id = msgCursor.getLong(chat_id);
		qyxMsg.from_cust_id = msgCursor.getLong(from_cust_id);
		qyxMsg.to_cust_id = msgCursor.getLong(to_cust_id);
		qyxMsg.category = msgCursor.getInt(category);
		qyxMsg.content = msgCursor.getString(content);
		qyxMsg.content_json = msgCursor.getString(content_json);
		qyxMsg.send_status = msgCursor.getString(send_status);
		qyxMsg.file_path = msgCursor.getString(file_path);
		qyxMsg.file_size = msgCursor.getString(file_size);
		qyxMsg.durationTime = msgCursor.getInt(durationTime);
		qyxMsg.video = msgCursor.getString(video);
		qyxMsg.have_read = msgCursor.getInt(have_read);
		qyxMsg.insert_time = msgCursor.getString(insert_time);
		qyxMsg.latitude = msgCursor.getString(latitude);
		qyxMsg.longitude = msgCursor.getString(longitude);
		qyxMsg.is_sys = msgCursor.getInt(is_sys);
		qyxMsg.from_cust_name = msgCursor.getString(from_cust_name);
		qyxMsg.to_cust_name = msgCursor.getString(to_cust_name);
		qyxMsg.file_name = msgCursor.getString(file_name);
		qyxMsg.file_id = msgCursor.getString(file_id);
		qyxMsg.file_hash = msgCursor.getString(file_hash);
		qyxMsg.pic_width = msgCursor.getString(pic_width);
		qyxMsg.pic_height = msgCursor.getString(pic_height);
		qyxMsg.video_chat_result = msgCursor.getInt(video_chat_result);
		qyxMsg.business_crad_type = msgCursor.getInt(business_crad_type);
		qyxMsg.business_crad_id = msgCursor.getString(business_crad_id);
		qyxMsg.business_crad_name = msgCursor.getString(business_crad_name);
		qyxMsg.red_packet_id = msgCursor.getString(red_packet_id);
		qyxMsg.spare_field = msgCursor.getString(spare_field);
		qyxMsg.spare_field1 = msgCursor.getString(spare_field1);
		qyxMsg.spare_field2 = msgCursor.getString(spare_field2);
		qyxMsg.spare_field3 = msgCursor.getString(spare_field3);
		qyxMsg.spare_field4 = msgCursor.getString(spare_field4);
		qyxMsg.spare_field5 = msgCursor.getString(spare_field5);
		qyxMsg.spare_field6 = msgCursor.getString(spare_field6);
		qyxMsg.spare_field7 = msgCursor.getString(spare_field7);
		qyxMsg.spare_field8 = msgCursor.getString(spare_field8);
		qyxMsg.spare_field9 = msgCursor.getString(spare_field9);

		return qyxMsg;
	}
}
