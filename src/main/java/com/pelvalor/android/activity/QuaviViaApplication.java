/*
 * Keeps a static handle to the running Application and the current user's id. It also hands out
 * that user's database helper, which the chat library's data classes reach through getInstance().
 * The handle is set only in onCreate, so getInstance() returns null before the application has
 * been created.
 */
package com.pelvalor.android.activity;

import android.app.Application;

import com.pelvalor.android.database.MyDbHelper;

/**
 * 聊天库的Application基类：保存当前用户id，提供该用户的数据库
 */
public class QuaviViaApplication extends Application {
	private static QuaviViaApplication mInstance;
	/** 当前登录用户id，未登录时为空串 */
	protected static String custId = "";

	public static QuaviViaApplication getInstance() {
		return mInstance;
	}

	public static String getCustId() {
		return custId;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	/**
	 * 当前用户的数据库（文件 qyx_custId.db）
	 */
	public MyDbHelper getDbHelper() {
		// The helper is chosen by custId at call time, so switching users switches the database
		// without any other call.
		return MyDbHelper.getInstance(this, custId);
	}
}
