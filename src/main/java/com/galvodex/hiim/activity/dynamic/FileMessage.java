/*
 * Serializable record of one uploaded file: the server-given fileid and filehash, both starting
 * empty, and a key that starts as "0".
 */
package com.galvodex.hiim.activity.dynamic;

import java.io.Serializable;

/**
 * 一个已上传的文件：服务器给的 fileid、filehash，key 是它在所选文件中的序号（数字文字）
 */
public class FileMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public String fileid = "";
	public String filehash = "";
	private String key = "0";

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
