/*
 * Carries one image for the large-image viewer; both fields start as empty strings rather than
 * null, and the class is Serializable so an instance can be passed whole.
 */
package com.galvodex.hiim.activity.talk;

import java.io.Serializable;

/**
 * 大图浏览的一张图：所属消息的 msg_no 和大图地址（本地路径或下载地址）
 */
public class PictureData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msg_no = "";
	private String bigpath = "";

	public String getMsg_no() {
		return msg_no;
	}

	public void setMsg_no(String msg_no) {
		this.msg_no = msg_no;
	}

	public String getBigpath() {
		return bigpath;
	}

	public void setBigpath(String bigpath) {
		this.bigpath = bigpath;
	}
}
