/*
 * Lists the raw SQL, paged query, insert, delete and update operations the chat library needs from
 * its database helper. Callers work through these operations instead of handling SQLite directly.
 */
package com.pelvalor.android.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 聊天库的数据库接口，由 MyDbHelper 实现
 */
public interface QuaviViaImpl {
	Cursor rawQuery(String sql, String params[]);

	Cursor queryLimit(int pageSize, int pageNum, String tableName, String orderBy, String where);

	long insert(String table, ContentValues cv);

	boolean delete(String tableName, String where, String[] whereValue);

	/**
	 * Updates the fields named in updateFields with the values at the same positions in
	 * updateValues and returns an int. The other update takes ContentValues and returns a boolean.
	 */
	int update(String table, String[] updateFields, String[] updateValues, String where, String[] whereValue);

	boolean update(String tableName, ContentValues cv, String where, String[] whereValue);
}
