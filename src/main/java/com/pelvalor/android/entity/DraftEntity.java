/*
 * Holds one chat's unsent draft as plain text, keyed by chat id.
 */
package com.pelvalor.android.entity;

/**
 * 聊天草稿（表 TALK_DATA 的一行）
 */
public class DraftEntity {
	private String chat_id;
	private String msg_content;

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}
}
