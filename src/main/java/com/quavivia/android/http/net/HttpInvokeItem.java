/*
 * Describes one HTTP request (URL, method, params, headers and timeouts) and keeps its response
 * body and parsed result. The caller sets the body with SetResponseBody and then calls
 * DeserializeResult(), which hands the body to the subclass parser and stores its return value for
 * GetResultObject.
 */
package com.quavivia.android.http.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求描述的基类：地址、方法、参数，以及返回内容的解析结果
 */
public abstract class HttpInvokeItem {
	// 请求地址
	private String mUrl = "";
	// 请求方法（GET，POST）
	private String mMethod = "GET";
	// 请求参数
	private HashMap<String, String> mRequestParams = new HashMap<String, String>();
	// 头部字典
	private HashMap<String, String> mHeaders = new HashMap<String, String>();
	// 超时时间
	private int mTimeout = 30000;
	// 缓存保持时间
	private long mCacheTimeout = 0;
	// 是否输出调试
	private boolean mDebug = false;
	// 返回内容
	private String mResponseBody;
	// 解析结果
	private Object mResultObject;

	public void SetUrl(String url) {
		mUrl = url;
	}

	public String GetUrl() {
		return mUrl;
	}

	public void SetMethod(String method) {
		mMethod = method;
	}

	public String GetMethod() {
		return mMethod;
	}

	public void SetRequestParams(Map<String, String> params) {
		// The map is copied, so later changes to the caller's map do not reach this request.
		mRequestParams = new HashMap<String, String>(params);
	}

	public HashMap<String, String> GetRequestParams() {
		return mRequestParams;
	}

	public HashMap<String, String> GetHeaders() {
		return mHeaders;
	}

	public int GetTimeout() {
		return mTimeout;
	}

	public long GetCacheTimeout() {
		return mCacheTimeout;
	}

	// 按地址判断是否https
	public boolean GetIsHttps() {
		return mUrl.startsWith("https");
	}

	public boolean GetDebug() {
		return mDebug;
	}

	public void SetResponseBody(String body) {
		mResponseBody = body;
	}

	// 解析返回内容，结果由GetResultObject取得
	public void DeserializeResult() throws Exception {
		// If the subclass parser throws, the previous result stays in place.
		mResultObject = DeserializeResult(mResponseBody);
	}

	protected abstract Object DeserializeResult(String responseBody) throws Exception;

	public Object GetResultObject() {
		return mResultObject;
	}
}
