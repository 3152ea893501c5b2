package com.galvodex.hiim.invokeitems.talk;

import com.galvodex.hiim.entities.SendFileResult;

/**
 * 消息附件（图片、语音、文件）上传结束的回调，在主线程调用
 */
public interface OnAttachedListener {
	/**
	 * isFailed 为 false 时 sendResult 是服务器给出的文件 id、hash 和大小；为 true 时 sendResult 为 null。
	 */
	void onAttached(SendFileResult sendResult, boolean isFailed);
}
