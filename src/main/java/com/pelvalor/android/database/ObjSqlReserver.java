/*
 * Converts a chat message into a ContentValues row by reflection. Each public instance field of
 * type int, long or String is put under a column of the same name. Static fields and _id are
 * skipped, so the database assigns the key.
 */
package com.pelvalor.android.database;

import android.content.ContentValues;

import com.pelvalor.android.protocol.QyxMsg;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 消息对象转为表 MSG 的一行：每个公有字段写入同名的列，自增的 _id 除外
 */
public class ObjSqlReserver {

	public static ContentValues getContentValuesByObj(QyxMsg msg) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		// getFields returns public fields only, including inherited ones, so private or protected
		// members never reach the row.
		for (Field f : QyxMsg.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("_id")) {
				continue;
			}
			Class<?> type = f.getType();
			// Fields of any other type, such as boolean or double, are left out of the row.
			if (type == int.class) {
				cv.put(f.getName(), f.getInt(msg));
			} else if (type == long.class) {
				cv.put(f.getName(), f.getLong(msg));
			} else if (type == String.class) {
				// A null String field is stored as a null value in the column.
				cv.put(f.getName(), (String) f.get(msg));
			}
		}
		return cv;
	}
}
