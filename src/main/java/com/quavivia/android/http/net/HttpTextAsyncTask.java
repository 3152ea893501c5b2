/*
 * A text request that reads the whole response into memory as UTF-8 and records the outcome in
 * mResult, which the queue reads after Start.
 */
package com.quavivia.android.http.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 文本请求：按HttpInvokeItem发请求，把返回内容读成文本交给它解析
 */
public class HttpTextAsyncTask extends HttpRequest {
	// 请求结果：成功时为返回的文本，失败时为失败原因
	protected Object mResult;

	public HttpTextAsyncTask(HttpInvokeItem item) {
		super(item);
	}

	@Override
	public HttpTextAsyncTask SetRequestType(int val) {
		super.SetRequestType(val);
		return this;
	}

	@Override
	public Object GetServerData() {
		mResult = super.GetServerData();
		return mResult;
	}

	// 读取返回内容（UTF-8文本）
	@Override
	public Object GetResponseData() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = inStrmResponse.read(buf)) != -1) {
				out.write(buf, 0, len);
				mDownloadedBytes += len;
			}
			// IS_OK is set only after the full stream has been read. On an IOException it is left
			// unchanged and the exception message is returned instead.
			IS_OK = true;
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return e.getMessage();
		} finally {
			// Release is in finally, so the stream is freed on both success and error.
			Release();
		}
	}
}
