/*
 * Keeps draft message text per chat in the TALK_DATA table through the application's shared
 * database helper. searchChatId and queryByChatId read rows by chat_id, insert and updateSQLite
 * write them, and delete removes a chat's rows after confirming through queryByChatId that one
 * exists.
 */
package com.pelvalor.android.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.entity.DraftEntity;

import java.util.ArrayList;
import java.util.List;

public class DraftMsgManager {

	public DraftMsgManager() {
		this.tableName = "TALK_DATA";
	}

	/**
	 * Set once in the constructor; every read and write in this manager targets this table.
	 */
	private final String tableName;

	/**
	 * Null fields are left out of the row instead of being stored. A draft with no chat_id is
	 * therefore inserted without one, and the chat_id=? lookups below can't find it afterwards.
	 */
	public synchronized void insert(DraftEntity draft) {
		ContentValues cv = new ContentValues();
		if (draft.getChat_id() != null) {
			cv.put("chat_id", draft.getChat_id());
		}
		if (draft.getMsg_content() != null) {
			cv.put("msg_content", draft.getMsg_content());
		}

		MyDbHelper db = QuaviViaApplication.getInstance().getDbHelper();
		db.getmDb().insert(this.tableName,null, cv);
	}
	/**
	 * Returns true when at least one TALK_DATA row has this chat_id. The rows are read into
	 * entities only so that they can be counted.
	 */
	public boolean searchChatId(String chatId){
		List<DraftEntity> list = new ArrayList<DraftEntity>();
		Cursor c = null;
		String selection = "chat_id =? ";
		String[] selectionArgs = { chatId };
		MyDbHelper db = QuaviViaApplication.getInstance().getDbHelper();
		c = db.getmDb().query(this.tableName, null, selection, selectionArgs,
					null, null, null,null);
		boolean is_exist = false;
		if (c != null && c.moveToFirst()) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				DraftEntity msg = new DraftEntity();
				msg.setChat_id(c.getString(c.getColumnIndex("chat_id")));
				msg.setMsg_content(c.getString(c.getColumnIndex("msg_content")));
				list.add(msg);
			}
		}
		c.close();
		if(list.size()>0){
			is_exist = true;
		}
		return is_exist;
	}

	/**
	 * Deletes only after queryByChatId returns a row whose chat_id, turned into a string, equals
	 * chatId. Each delete removes every row with that chat_id.
	 */
	public void delete(String chatId) {
		List<DraftEntity> drafts = queryByChatId(chatId);
		if (drafts != null) {
			for (int i = 0; i < drafts.size(); i++) {
				String rowChatId = drafts.get(i).getChat_id() + "";
				if (rowChatId.equals(chatId)) {
					MyDbHelper db = QuaviViaApplication.getInstance()
							.getDbHelper();
					db.getmDb().delete(this.tableName, "chat_id=?", new String[] { chatId });
				}
			}
		}
	}

	/**
	 * Returns an empty list, not null, when no row matches.
	 */
	public List<DraftEntity> queryByChatId(String chatId) {
		List<DraftEntity> list = new ArrayList<DraftEntity>();
		Cursor c = null;
		String selection = "chat_id =? ";
		String[] selectionArgs = { chatId };
		MyDbHelper db = QuaviViaApplication.getInstance().getDbHelper();
		c = db.getmDb().query(this.tableName, null, selection, selectionArgs,
				null, null, null,null);
		if (c != null && c.moveToFirst()) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				DraftEntity msg = new DraftEntity();
				msg.setChat_id(c.getString(c.getColumnIndex("chat_id")));
				msg.setMsg_content(c.getString(c.getColumnIndex("msg_content")));
				list.add(msg);
			}
		}
		c.close();
		return list;
	}

	/**
	 * Rewrites msg_content on every row with this chat_id. When no row exists, nothing is
	 * inserted.
	 */
	public synchronized void updateSQLite(String chatId, String msg_content) {
		ContentValues cv = new ContentValues();
		cv.put("msg_content", msg_content);

		MyDbHelper db = QuaviViaApplication.getInstance().getDbHelper();
		db.getmDb().update(this.tableName, cv, "chat_id=?", new String[] { chatId });
	}



}
