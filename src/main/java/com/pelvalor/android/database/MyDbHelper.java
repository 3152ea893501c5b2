/*
 * Opens one database per customer id and wraps the Android SQLite calls the rest of the app makes
 * on it. getInstance keeps a single shared helper and rebuilds it whenever a different customer id
 * is passed, closing the previous one first. The constructor stores the id and the derived file
 * name in static fields, and the nested DatabaseHelper reads them when it opens or creates the
 * file. Queries, inserts, updates and deletes run mostly on the one connection held in mDb.
 * Several of them print and swallow exceptions, returning null, 0 or false instead.
 */
package com.pelvalor.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import net.sqlcipher.database.SQLiteException;

/**
 * 数据库管理类
 * 
 */
public class MyDbHelper implements QuaviViaImpl {
	/**
	 * Owns the open and create logic; close sets it to null, so a closed instance cannot open the
	 * database again and a fresh one must come from getInstance.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * Connection used by most methods; stays null if opening fails in the constructor, and close
	 * sets it to null.
	 */
	private SQLiteDatabase mDb;
	private final Context mCtx;
	private String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath().toString() +"/DatabaseCipher/";
	/**
	 * 下面变量的值在每次用到是都要。每次调用getInstance时。都可能被改。
	 */
	private static String custId;
	/**
	 * File name read by DatabaseHelper's constructor; for customer id 42 it is qyx_42.db. Being
	 * static, it changes each time a new instance is built.
	 */
	private static String myDBName;
	private static String dbKey;
	/**
	 * Volatile so that the unlocked check in getInstance sees a fully built helper published by
	 * another thread.
	 */
	private static volatile MyDbHelper openHelper = null;
	
	/**
	 * Passed to SQLiteOpenHelper, which calls onCreate for a missing file and onUpgrade when the
	 * file's stored version is lower.
	 */
	private static int version = 2;//数据库版本，新建表和修改表的时候，数据库版本需要+1

	private MyDbHelper(Context ctx,String cust_id) {
		mCtx = ctx;
		// The static fields must be set before DatabaseHelper is constructed below, because its
		// constructor reads myDBName and version to name and version the file.
		custId = cust_id;
		myDBName = "qyx_"+cust_id+".db";
		dbKey = "qyx_"+cust_id;
		// If opening fails, the stack trace is printed and mDb stays null.
		try {
			mDbHelper = new DatabaseHelper(mCtx);
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * get SQLiteDatabase
	 * 
	 * @return
	 */

	public SQLiteDatabase getmDb() {
		// SQLiteOpenHelper caches the database it opened, so this normally returns the same
		// connection the constructor stored in mDb.
		return mDbHelper.getReadableDatabase();
	}

	/**
	 * Creates the full schema the first time a customer's file is opened; the file name comes from
	 * the static myDBName set just before construction.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		private Context mContext;

		DatabaseHelper(Context context) {
			super(context, myDBName, null, version);
			this.mContext = context;
			
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// MSG holds one row per chat message; indexes on its customer ids, chat_id, msg_time
			// and msg_id are created further down.
			db.execSQL("Create TABLE MSG(_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_no TEXT,msg_type TEXT,msg_id TEXT,chat_type INTEGER,cust_type INTEGER,msg_time BIGINT,video_chat_result BIGINT,"
					+ "msg_expire_time TEXT,chat_id BIGINT,from_cust_id BIGINT, from_cust_name TEXT,to_cust_id BIGINT,to_cust_name TEXT,content TEXT,content_json TEXT,category BIGINT,durationTime INTEGER,video TEXT,latitude TEXT,longitude TEXT,"
					+ "file_path TEXT,file_size TEXT,file_id TEXT,file_hash TEXT,pic_width TEXT,pic_height TEXT,send_status TEXT,file_name TEXT,have_read INTEGER,insert_time TEXT,business_crad_type INTEGER,business_crad_id TEXT,business_crad_name TEXT,"
					+ "red_packet_id TEXT,status_code TEXT,is_sys INTEGER,org_id TEXT,spare_field TEXT,spare_field1 TEXT,spare_field2 TEXT,spare_field3 TEXT,spare_field4 TEXT,spare_field5 TEXT,spare_field6 TEXT,spare_field7 TEXT,spare_field8 TEXT,spare_field9 TEXT)");

			db.execSQL("Create TABLE TOP_MSG(_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_no TEXT,msg_id TEXT,msg_type TEXT,chat_type INTEGER,cust_type INTEGER,is_editor INTEGER,is_at INTEGER,msg_time BIGINT,from_cust_id BIGINT,chat_id BIGINT,from_cust_name TEXT,"
					+ "chat_name TEXT,content TEXT,content_json TEXT,category BIGINT,msg_count INTEGER,is_top INTEGER,org_id TEXT,spare_field TEXT,spare_field1 TEXT,spare_field2 TEXT,spare_field3 TEXT,spare_field4 TEXT)");

			db.execSQL("Create TABLE GROUP_TALK(_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id BIGINT, group_name TEXT,group_type INTEGER,created_date TEXT, introduce TEXT, creator_cust_id TEXT,creator_cust_name TEXT,my_name_in_group TEXT,"
					+ "is_top INTEGER,is_show_member_name INTEGER,is_remind INTEGER,is_save_to_book INTEGER,is_admin INTEGER,max_count INTEGER,has_count INTEGER,org_type_id INTEGER,org_id INTEGER,is_sound INTEGER,is_shock INTEGER,group_info_json TEXT,join_status INTEGER,request_count INTEGER,"
					+ "spare_field TEXT,spare_field1 TEXT,spare_field2 TEXT,spare_field3 TEXT,spare_field4 TEXT,cust_id TEXT,createtime TEXT,updatetime TEXT,nickname TEXT,status TEXT,_isadmin TEXT,_exist TEXT,_nickname TEXT,_msgsetting TEXT, topOrgId INTEGER, orgId INTEGER)");
			// 群成員数据库创建
			db.execSQL("Create TABLE GROUP_TALK_CUST(_id INTEGER PRIMARY KEY AUTOINCREMENT,group_id BIGINT,nick_name TEXT,role TEXT,cust_id BIGINT,rank_name TEXT,group_member_json TEXT,cust_class BIGINT)");
			// 创建联系人表
			db.execSQL("CREATE TABLE FRIENDS(cust_id TEXT PRIMARY KEY,nick_name TEXT,remarks_name TEXT,real_name TEXT,pinyin_name TEXT,label TEXT,mobile TEXT,birthday TEXT,email TEXT,idenum TEXT,age BIGINT,is_remind BIGINT,is_top BIGINT,sex BIGINT,"
					+ "friend_json TEXT,spare_field TEXT,spare_field1 TEXT,spare_field2 TEXT,spare_field3 TEXT,spare_field4 TEXT,is_friend TEXT,area TEXT,token TEXT,signature TEXT,status INTEGER,_isworkmate INTEGER,remarkMemo TEXT,"
					+ "remarkPhonenumber TEXT,company TEXT,department TEXT,awards INTEGER,position TEXT,glorious TEXT);");
			
			db.execSQL("Create TABLE FRIENDS_REQUEST(_id INTEGER PRIMARY KEY AUTOINCREMENT,notice_id BIGINT,from_cust_name TEXT,from_cust_id BIGINT,content TEXT,request_type TEXT,request_time TEXT,request_status TEXT)");
			
			db.execSQL("Create TABLE NEWS(_id INTEGER PRIMARY KEY AUTOINCREMENT,from_cust_name TEXT,msg_no TEXT,from_cust_id BIGINT,msg_type BIGINT,time TEXT,news_json TEXT)");

			db.execSQL("Create TABLE SYSTEM_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_type BIGINT,msg_no TEXT,msg_time TEXT,content_json TEXT)");
			
			db.execSQL("Create TABLE SYSTEM_COUNT_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_type BIGINT,msg_no TEXT,msg_time TEXT,msg_count BIGINT)");
			
			// Only TALK_DATA and ORG_EMPLOYEE use IF NOT EXISTS; every other CREATE here fails if
			// its table is already present.
			db.execSQL("CREATE TABLE IF NOT EXISTS TALK_DATA(_id INTEGER PRIMARY KEY AUTOINCREMENT,chat_id TEXT, msg_content TEXT)");
			
			/**organization employee*/
			db.execSQL("CREATE TABLE IF NOT EXISTS ORG_EMPLOYEE(_id INTEGER PRIMARY KEY AUTOINCREMENT,topOrgId TEXT,custId TEXT,ocId TEXT,name TEXT,isChiefor TEXT,postName TEXT,level TEXT)");
			
			db.execSQL("CREATE INDEX \"news_msg_type\" ON \"NEWS\" (\"msg_type\")");
			// 下面是建立索引
			db.execSQL("CREATE INDEX \"news_msg_no\" ON \"NEWS\" (\"msg_no\")");

			db.execSQL("CREATE INDEX \"system_info_msg_no\" ON \"SYSTEM_INFO\" (\"msg_no\")");
			db.execSQL("CREATE INDEX \"system_info_msg_type\" ON \"SYSTEM_INFO\" (\"msg_type\")");

			db.execSQL("CREATE INDEX \"system_count_msg_no\" ON \"SYSTEM_COUNT_INFO\" (\"msg_no\")");
			db.execSQL("CREATE INDEX \"system_count_msg_type\" ON \"SYSTEM_COUNT_INFO\" (\"msg_type\")");

			db.execSQL("CREATE INDEX \"top_msg_msg_time\" ON \"TOP_MSG\" (\"msg_time\")");
			
			// Unique over (group_id, cust_id): adding the same member to the same group twice
			// violates the constraint, so SQLiteDatabase.insert returns -1 for the second row.
			db.execSQL("CREATE UNIQUE INDEX \"group_talk_cust_group_cust_id_unique\" ON \"GROUP_TALK_CUST\" (\"group_id\",\"cust_id\")");

			db.execSQL("CREATE INDEX \"msg_from_to_cust_id\" ON \"MSG\" (\"from_cust_id\",\"to_cust_id\")");
			db.execSQL("CREATE INDEX \"msg_to_from_cust_id\" ON \"MSG\" (\"to_cust_id\",\"from_cust_id\")");
			
			db.execSQL("CREATE INDEX \"msg_chat_id\" ON \"MSG\" (\"chat_id\")");
			db.execSQL("CREATE INDEX \"msg_msg_time\" ON \"MSG\" (\"msg_time\")");
			db.execSQL("CREATE INDEX \"msg_msg_id\" ON \"MSG\" (\"msg_id\")");
			
			db.execSQL("CREATE INDEX \"friends_request_request_time\" ON \"FRIENDS_REQUEST\" (\"request_time\")");
			db.execSQL("CREATE INDEX \"friends_cust_id\" ON \"FRIENDS\" (\"cust_id\")");
		
			// Passing 0 as the old version makes any steps placed in onUpgrade also run on a newly
			// created file; with onUpgrade empty as shown, this call has no effect.
			onUpgrade(db, 0, version);
		}

		/**
		 * Runs when a file with a lower stored version is opened; it makes no schema changes, so
		 * such files keep their existing tables.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	/**
	 * 得到数据库存在与否
	 * 
	 * @param dbName
	 * @return
	 */

	private boolean checkDataBase(Context ctx, String dbName) {
		// Checks only whether a file exists at the app's database path for dbName; the file is not
		// opened.
		boolean checkDB = false;

		try {
			File dbfile = ctx.getDatabasePath(dbName);
			checkDB = dbfile.exists();

		} catch (SQLiteException e) {
		}

		return checkDB;
	}

	/**
	 * 复制数据库
	 * 
	 * @param dbName
	 */
	private void copyDataBase(Context ctx, String dbName) {
		File dbFile = null;

		try {

			dbFile = ctx.getDatabasePath(dbName);
			dbFile.mkdirs();

			// Copies the asset of the same name onto the database path; an IOException is printed
			// and not rethrown.
			extractAssetToDatabaseDirectory(ctx, dbName);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the asset named fileName byte for byte to the database path of the same name,
	 * overwriting any file already there.
	 */
	public void extractAssetToDatabaseDirectory(Context context, String fileName) throws IOException {
		InputStream sourceDatabase = context.getAssets().open(fileName);
		try {
			File destinationPath = context.getDatabasePath(fileName);

			OutputStream destination = new FileOutputStream(destinationPath);
			try {
				// Each pass moves at most 4096 bytes, so a 10000-byte asset takes at least three
				// passes; read returns -1 at end of stream, which ends the loop.
				byte[] buffer = new byte[4096];
				int length;
				while ((length = sourceDatabase.read(buffer)) > 0) {
					destination.write(buffer, 0, length);
				}
				destination.flush();
			} finally {
				destination.close();
			}
		} finally {
			sourceDatabase.close();
		}
	}

	/**
	 * Double-checked locking: the first test skips the lock when the id matches the cached one,
	 * and the second repeats it under the lock so two threads cannot both build a helper. cust_id
	 * must not be null, since equals is called on it.
	 */
	public static MyDbHelper getInstance(Context context,String cust_id) {
		if (!cust_id.equals(custId)||openHelper==null) {
			synchronized (MyDbHelper.class) {
				if (!cust_id.equals(custId)||openHelper==null) {
					// The previous customer's database is closed before the new one is opened, so
					// this class holds at most one open at a time.
					if (openHelper!=null) {
						openHelper.close();
						openHelper=null;
					}
					openHelper=new MyDbHelper(context, cust_id);
				}
			}
		}
		return openHelper;
	}	
	// 自定义数据库的关闭方法
	public void close() {

		try {
			// Clearing custId makes the next getInstance call with a non-empty id build a new
			// helper instead of returning this closed one.
			custId="";
			// mDb is closed before mDbHelper; each is set to null so a second close does nothing.
			if (mDb != null) {
				mDb.close();
				mDb = null;
			}
			if (mDbHelper != null) {
				mDbHelper.close();
				mDbHelper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void execSQL(String sql) throws SQLException {

		try {
			// Any failure is printed and not passed on, so the declared SQLException never reaches
			// the caller.
			mDb.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Cursor rawQuery(String sql,String params[])
	{
		// Runs on the database returned by getmDb; params bind to the ? placeholders in order, and
		// the caller must close the cursor.
		Cursor cc=getmDb().rawQuery(sql, params);
		return cc;
	}
	public Cursor select(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,String orderBy){
		Cursor c = null;

		try {
			// Returns null if the query throws, so callers must check for null.
			c = mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return c;
	}
	public Cursor select(String table_name)  {

		Cursor c = null;

		// An empty orderBy adds no ORDER BY clause; unlike the overload above, exceptions are not
		// caught here.
		c = mDb.query(table_name, null, null, null, null, null, "");
		return c;
	}

	/**
	 * 自定义的INSERT
	 * 
	 * @param table
	 * @param fields
	 * @param values
	 * @return
	 */
	public synchronized long insert(String table, String[] fields, String[] values)
			{
		ContentValues cv = new ContentValues();
		int count;
		long i = 0;
		// fields and values are parallel arrays; the values array must be at least as
		// long as fields. Every value is stored as a string.
		for (count = 0; count < fields.length; count++) {
			cv.put(fields[count], values[count]);
		}

		try {
			// Returns the new row id, -1 if SQLite rejects the row, or 0 if an exception is
			// thrown.
			i = mDb.insert(table, null, cv);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return i;

	}

	public long insert(String table, ContentValues cv) {
		long i = 0;

		try {
			i = mDb.insert(table, null, cv);
			// last_insert_rowid() is evaluated once per row of table, so the cursor holds one row
			// per table row, all with the same value, and only the first is read.
			Cursor cursor = mDb.rawQuery("select last_insert_rowid() from " + table, null);
			// A failed insert keeps -1; otherwise getInt narrows the row id to an int, so row id 7
			// returns 7.
			if (i != -1 && cursor.moveToFirst()) {
				i = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 自定义的DELETE
	 * 
	 * @param tableName
	 * @param where
	 * @param whereValue
	 * @return
	 */
	public boolean delete(String tableName, String where, String[] whereValue) {
		// Exceptions propagate. A null where removes every row, which setOrgEmployee in
		// OrgEmpolleyManager relies on to clear ORG_EMPLOYEE.
		int count = mDb.delete(tableName, where, whereValue);
		return count > 0;
	}

	/**
	 * 自定义的UPDATE
	 * 
	 * @param table
	 * @param updateFields
	 * @param updateValues
	 * @param where
	 * @param whereValue
	 * @return
	 */
	public int update(String table, String[] updateFields, String[] updateValues, String where, String[] whereValue) {
		ContentValues cv = new ContentValues();
		int count;
		// updateValues must be at least as long as updateFields; each value is stored as a string.
		for (count = 0; count < updateFields.length; count++) {
			cv.put(updateFields[count], updateValues[count]);
		}
		// Reset so that a failed update returns 0 rather than the loop's final index.
		count = 0;
		try {
			count = mDb.update(table, cv, where, whereValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;

	}

	public boolean update(String tableName, ContentValues cv,
			String where, String[] whereValue) {
		boolean isUpdate=false;
		try {	
			// True only when at least one row changed; an exception also yields false.
			if (mDb.update(tableName, cv, where, whereValue)>0) {
				isUpdate=true;
			}else {
				isUpdate=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdate;
	}
	
	public boolean update(String tableName, String whereClause, ContentValues args)
	{
		boolean isUpdate=false;
		try {	
			// No arguments are bound, so whereClause must carry its values inline.
			if (mDb.update(tableName, args, whereClause, null)>0) {
				isUpdate=true;
			}else {
				isUpdate=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdate;
	}
	
	public Cursor queryLimit(int pageSize, int pageNum, String tableName,String orderBy, String where)
	{
		// pageNum goes straight into OFFSET as a row count, not a page index: pageSize 20 with
		// pageNum 40 returns rows 41 to 60 in descending orderBy. where must be non-empty, since "
		// where " is always added.
		Cursor cursor =mDb.rawQuery("select * from " + tableName + "  where "+ where + " order by "+orderBy+" desc "+"limit " 
                + pageSize + " offset " + pageNum, null);
		return cursor;
	}
	
	public Cursor queryLimitAsc(int pageSize, int pageNum, String tableName, String orderBy, String where) {
		// Same as queryLimit, but sorted ascending.
		Cursor cursor = mDb.rawQuery("select * from " + tableName + "  where " + where + " order by " + orderBy
				+ " asc " + "limit " + pageSize + " offset " + pageNum, null);
		return cursor;
	}
	
	public Cursor queryOrder(String tableName,String orderBy, String where ,String[] whereValues) {
		// Unlike the paging queries, values for ? in where are bound from whereValues.
		Cursor cursor = mDb.rawQuery("select * from " + tableName + "  where " + where + " order by " + orderBy
				+ " asc", whereValues);
		return cursor;
	}
}
