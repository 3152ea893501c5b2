/*
 * Wraps a QyxMsg with its list position and its playing and loading flags, which are not stored
 * with the message.
 */
package com.pelvalor.android.protocol;

/**
 * 聊天列表中的一行：消息和它的播放、加载状态
 */
public class QyxMsgView {
	public QyxMsg msg;
	public int index;
	public boolean is_playing;
	public boolean is_loading;
}
