/*
 * Holds the current chat id and current page in static fields behind a lazily created singleton,
 * so every caller sees the same values whether it goes through the instance or the fields.
 */
package com.galvodex.hiim.configuration;

import com.galvodex.hiim.QYXApplication;

/**
 * 
 * 当前数据单例(存放当前数据)
 */
public class ShareData{

	private volatile static ShareData instance = null;
	public static String CUR_CHAT_ID;
	public static QYXApplication.PAGE CUR_PAGE;
	public static boolean IS_TAB_PAGE=false;


	/**
	 * 获取ShareData单例
	 * 
	 * @return
	 */
	public static ShareData getInstance() {
		// Locks on the class on every call, so concurrent first calls create only one instance.
		synchronized (ShareData.class) {
			if (instance == null) {
				instance = new ShareData();
			}
			return instance;
		}
	}

	/**
	 * setChatId(设置聊天id)
	 */
	public void setChatId(String chat_id) {
		CUR_CHAT_ID = chat_id;
	}
	
	/**
	 * getChatId(获取聊天id)
	 */
	public String getChatId() {
		return CUR_CHAT_ID;
	}

	

	/**
	 * setCurPage(设置当前页面)
	 */
	public void setCurPage(QYXApplication.PAGE cur_page) {
		CUR_PAGE =cur_page;
	}
	
	/**
	 * getCurPage(获取当前页面)
	 */
	public QYXApplication.PAGE getCurPage() {
		return CUR_PAGE;
	}



	
}
