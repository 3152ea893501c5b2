/*
 * Callbacks for a text request. HttpRequestAsyncTaskQueue calls OnProgress and then OnSuccess on
 * success, or OnFail otherwise, passing isCache as false.
 */
package com.quavivia.android.http.listener;

import com.quavivia.android.http.net.HttpInvokeItem;

/**
 * 文本请求的回调，都在主线程调用
 */
public interface OnHttpRequestTextListener {
	void OnSuccess(HttpInvokeItem item, boolean isCache, String result);

	void OnFail(boolean isCache, String reason);

	void OnProgress(long total_bytes, long downloaded_bytes);
}
