/*
 * Builds one HTTP GET or POST from a URL, parameter map and headers, runs it with an Apache
 * HttpClient, and opens the response body as a stream, adding gzip decoding when the server marks
 * the body as gzip. The configuration setters return this so they can be chained, but SetMethod
 * must run before SetRequestParams, because the parameters are placed in the URL or the body
 * according to the method set at that moment. Start calls GetServerData, which calls
 * GetHttpResponse, which calls CreateHttpClient. The open stream is kept in fields so that
 * GetResponseData can read it and Release or Stop can close it. In this class GetResponseData
 * returns null.
 */
package com.quavivia.android.http.net;

import android.util.Log;

import com.aswife.ui.MaskImageView;
import com.quavivia.android.http.QuaviViaHttpApplication;
import com.quavivia.android.http.cache.HttpStreamCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class HttpRequest {
	// 日志标签
	public String TAG = "HttpRequest";
	// 请求方式： Get
	public final String HTTPMETHOD_GET = "GET";
	// 请求方式： POST
	public final String HTTPMETHOD_POST = "POST";
	// 缓存文件后缀
	public String mCacheFileExt = "";
	// 已下载的字节数
	protected long mDownloadedBytes = 0;
	// 总字节数
	protected long mTotalBytes = 0;
	// 是否下载文件
	protected boolean isFile = false;
	// 是否为图片
	protected boolean isImage = false;
	// 是否为缓存获取
	protected boolean mIsCache = false;
	// 是否输出调试
	protected boolean mIsDebug = false;
	// 是否刷新缓存
	protected boolean isRefreshCache = false;

	/**
	 * Rebuilt from mRequestParams on each POST in GetHttpResponse, so repeated calls do not pile
	 * up entries.
	 */
	protected List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	// 缓存key
	protected String mCacheKey;

	// 超时时间
	public int mConnectTimeout = 30000;
	// 缓存保持时间
	public long mCacheTimeout = 0;
	// 获取类型
	public int mRequestType = 0;
	// 请求地址
	protected String mRequestUrl = "";
	// 保存路径
	protected String mSavePath;
	// 请求方法（Get，POST）
	protected String mMethod = "GET";
	// 请求参数
	protected String mRequestBody = "";
	// 是否https
	protected boolean mIsHttps = true;
	// 是否返回成功
	protected boolean IS_OK = false;
	// 缓存是否返回成功
	protected boolean IS_CACHE_OK = false;
	// gzip开关
	protected boolean isOpenGzip = true;
	// 显示加载进度
	protected boolean isShowProgress = false;
	// 包装结果的对象
	public HttpInvokeItem mHttpInvokeItem;
	// 头部字典
	protected HashMap<String, String> mHheaders = new HashMap<String, String>();
	// 请求参数列表
	protected HashMap<String, String> mRequestParams = new HashMap<String, String>();
	// 反馈输入流
	protected InputStream inStrmResponse = null;
	// 反馈内容，字符串 缓冲 读写 流
	protected BufferedReader bufReaderResponse = null;
	// 反馈内容长度
	protected long mContentLength = 0;
	// 下载图片显示对象
	protected MaskImageView mImageView;
	// http请求对象
	protected HttpUriRequest mUriRquest = null;

	public HttpRequest(String url) {
		mRequestUrl = url;
	}

	/**
	 * Image form of the request: it marks the request as an image and keeps the cache key and the
	 * refresh flag, without touching the method or the parameters.
	 */
	public HttpRequest(String url, String key, MaskImageView iv, boolean refresh) {
		mRequestUrl = url;
		mImageView = iv;
		isImage = true;
		isRefreshCache = refresh;
		mCacheKey = key;
	}

	public HttpRequest(HttpInvokeItem item) {
		mHttpInvokeItem = item;
		mRequestUrl = item.GetUrl();
		mIsHttps = item.GetIsHttps();
		mCacheTimeout = item.GetCacheTimeout();
		mConnectTimeout = item.GetTimeout();
		// The method is assigned before SetRequestParams is called, so parameters go into the
		// query for GET and into mRequestBody for POST. The URL is assigned first so a GET query
		// can be appended to it.
		mHheaders = item.GetHeaders();
		mMethod = item.GetMethod();
		mIsDebug = item.GetDebug();
		SetRequestParams(item.GetRequestParams());
	}

	// 设置头部信息
	public HttpRequest SetHeaders(HashMap<String, String> headers) {
		mHheaders = headers;
		return this;
	}

	// 调试
	public HttpRequest Debug() {
		mIsDebug = true;
		return this;
	}

	// 保存路径
	public HttpRequest SetSavePath(String val) {
		mSavePath = val;
		return this;
	}

	// 请求方法
	public HttpRequest SetMethod(String val) {
		mMethod = val;
		return this;
	}

	// 设置请求地址
	public void SetRequestUrl(String val) {
		mRequestUrl = val;
	}

	// 获取请求地址
	public String GetRequestUrl() {
		return mRequestUrl;
	}

	// 设置请求参数
	public HttpRequest SetRequestParams(
			HashMap<String, String> val) {
		mRequestParams = val;
		if (mRequestParams != null) {
			// 编译请求参数
			StringBuilder stringBuilder = new StringBuilder();
			for (String key : mRequestParams.keySet()) {
				if (key == null || mRequestParams.get(key) == null)
					continue;
				stringBuilder.append("&");
				stringBuilder.append(key);
				stringBuilder.append("=");
				try {
					stringBuilder.append(URLEncoder.encode(
							mRequestParams.get(key), "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			// The comparison is case-sensitive, so any method string other than exactly "GET"
			// takes the body branch.
			if (mMethod.equals(HTTPMETHOD_GET)) {
				int index = mRequestUrl.indexOf("?");
				if (index == -1) {
					mRequestUrl += ("?" + stringBuilder.toString());
				} else if (index == (mRequestUrl.length() - 1)) {
					// 去掉开头的 "&"
					mRequestUrl += stringBuilder.length() > 0 ? stringBuilder
							.toString().substring(1) : "";
				} else {
					mRequestUrl += stringBuilder.toString();
				}
			} else {
				// 去掉开头的 "&"
				mRequestBody = stringBuilder.length() > 0 ? stringBuilder
						.toString().substring(1) : "";
			}
		}
		return this;
	}

	// 设置请求类型
	public HttpRequest SetRequestType(int val) {
		mRequestType = val;
		return this;
	}

	// 设置opengzip
	public HttpRequest SetOpenGzip(boolean val) {
		isOpenGzip = val;
		return this;
	}

	// 设置进度条
	public HttpRequest SetShowProgress(boolean val) {
		isShowProgress = val;
		return this;
	}

	// 设置缓存时间
	public HttpRequest SetCacheTimeout(int val) {
		mCacheTimeout = val;
		return this;
	}

	// 获取缓存数据
	public Object GetCacheData(long val) {
		return null;
	}

	// 释放对象
	public void Release() {
		// The reader and the stream are closed in separate try blocks, so a failure closing the
		// first does not skip the second.
		try {
			if (bufReaderResponse != null)
				bufReaderResponse.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (inStrmResponse != null)
				inStrmResponse.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Aborting the request unblocks a reading thread before the streams are closed. Any exception,
	 * including one from a request that was never built, is caught and printed.
	 */
	public void Stop() {
		try {
			mUriRquest.abort();
			Release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取返回数据
	public Object GetResponseData() {
		return null;
	}

	// 获取请求对象
	public DefaultHttpClient CreateHttpClient(boolean isHttps) {
		// 获取请求对象params
		BasicHttpParams params = new BasicHttpParams();
		// 设置请求参数
		HttpConnectionParams.setConnectionTimeout(params, mConnectTimeout);
		// 关闭延迟
		HttpConnectionParams.setTcpNoDelay(params, true);

		DefaultHttpClient httpclient = null;
		// The HTTPS client trusts a keystore that holds only the certificate bundled in the app's
		// assets, and registers it under the "https" scheme on port 443.
		if (isHttps) {
			try {
				// 内置的受信任证书
				final String TRUSTED_CERT = "imclient.cer";
				InputStream in = QuaviViaHttpApplication.getInstance()
						.mContext.getAssets().open(TRUSTED_CERT);
				CertificateFactory certFactory = CertificateFactory
						.getInstance("X.509");
				Certificate cert = null;
				try {
					cert = certFactory.generateCertificate(in);
				} finally {
					in.close();
				}

				KeyStore keyStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				// Loading with null creates an empty in-memory keystore, so the single "trust"
				// entry is the only certificate it holds.
				keyStore.load(null, null);
				keyStore.setCertificateEntry("trust", cert);

				final SSLSocketFactory sslSocketFactory = new SSLSocketFactory(
						keyStore);
				Scheme sch = new Scheme("https", sslSocketFactory, 443);
				sslSocketFactory
						.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				SchemeRegistry sr = new SchemeRegistry();
				sr.register(sch);
				SingleClientConnManager ccm = new SingleClientConnManager(
						params, sr);
				httpclient = new DefaultHttpClient(ccm, params);
				TrustManagerFactory trustManagerFactory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trustManagerFactory.init(keyStore);
				// 系统默认信任的证书
				TrustManagerFactory defaultTrustManagerFactory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				defaultTrustManagerFactory.init((KeyStore) null);
				final X509TrustManager trustedCertManager = (X509TrustManager) trustManagerFactory
						.getTrustManagers()[0];
				final X509TrustManager defaultManager = (X509TrustManager) defaultTrustManagerFactory
						.getTrustManagers()[0];
				// This trust manager is installed into an SSLContext used as the process-wide
				// default for HttpsURLConnection, not into the client returned here. It accepts a
				// server chain that passes either the system certificates or the bundled one.
				TrustManager tms[] = new TrustManager[] { new X509TrustManager() {

					@Override
					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}

					@Override
					public void checkServerTrusted(
							X509Certificate[] certs, String s)
							throws CertificateException {
						// 先按系统证书校验，失败后再按内置证书校验
						try {
							defaultManager.checkServerTrusted(certs, s);
						} catch (CertificateException e) {
							trustedCertManager.checkServerTrusted(certs, s);
						}
					}

					@Override
					public void checkClientTrusted(
							X509Certificate[] certs, String s)
							throws CertificateException {
					}
				} };
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tms, null);
				javax.net.ssl.SSLSocketFactory fac = sslContext != null ? sslContext
						.getSocketFactory() : null;
				// These defaults affect every HttpsURLConnection in the process from this point
				// on.
				HttpsURLConnection.setDefaultSSLSocketFactory(fac);
				HttpsURLConnection
						.setDefaultHostnameVerifier(new HostnameVerifier() {
							@Override
							public boolean verify(String hostname,
									SSLSession session) {
								// 按主机名校验
								return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER
										.verify(hostname, session);
							}
						});
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			}

		} else {
			httpclient = new DefaultHttpClient(params);
		}
		// Reached when an exception in the HTTPS setup occurred before the client was built;
		// callers treat null as a network failure.
		if (httpclient == null) {
			return null;
		}

		// 关闭expect-continue握手
		HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
		// HttpRequestRetryHandler当请求失败要重试的时候回调此接口
		// 自己定制个HttpRequestRetryHandler，这样当出现请求失败的时候，最多请求5次
		HttpRequestRetryHandler handler = new HttpRequestRetryHandler() {
			@Override
			public boolean retryRequest(IOException exception,
					int executionCount, HttpContext context) {
				// 设置恢复策略，在发生异常时候将自动重试5次
				if (executionCount >= 5) {
					// 如果超过最大重试次数，那么就不要继续了
					return false;
				}
				if (exception instanceof NoHttpResponseException) {
					// 如果服务器丢掉了连接，那么就重试
					return true;
				}
				if (exception instanceof ClientProtocolException) {
					// 协议异常时重试
					return true;
				}

				return false;
			}
		};
		httpclient.setHttpRequestRetryHandler(handler);
		return httpclient;
	}

	// 获取反馈，返回 HttpResponse
	public HttpResponse GetHttpResponse() {
		HttpResponse httpResponse = null;
		if (mIsDebug)
			Log.i(TAG, mRequestUrl);
		if (mMethod.equals(HTTPMETHOD_POST)) {
			HttpPost httppost = new HttpPost(mRequestUrl);
			try {
				// The form body is built from mRequestParams as UTF-8 url-encoded pairs, including
				// values that SetRequestParams skipped.
				pairs.clear();
				if (mRequestParams != null) {
					for (String key : mRequestParams.keySet()) {
						pairs.add(new BasicNameValuePair(key, mRequestParams
								.get(key)));
						if (mIsDebug)
							Log.i(TAG, key + " = " + mRequestParams.get(key));
					}
				}
				httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return httpResponse;
			}
			mUriRquest = httppost;
		} else {
			mUriRquest = new HttpGet(mRequestUrl);
		}

		// Any Accept-Encoding header in mHheaders is added as an extra header rather than
		// replacing this one, while User-Agent below uses setHeader and replaces any earlier
		// value.
		if (isOpenGzip) {
			mUriRquest.addHeader("Accept-Encoding", "gzip");
		} else {
			mUriRquest.addHeader("Accept-Encoding", "identity");
		}
		mUriRquest.setHeader("User-Agent", "Mozilla/5.0 Android SampleClient");

		// 是否显示进度
		if (isFile && isShowProgress) {
			// A Range header is sent only for a partial download. For example, 1000 bytes on disk
			// with mTotalBytes 0 sends "bytes=1000-", while 1500 bytes with mTotalBytes 1500 sends
			// no Range.
			if (mDownloadedBytes > 0 && (mTotalBytes <= 0 || mDownloadedBytes < mTotalBytes)) {
				mUriRquest.addHeader("Range", "bytes=" + mDownloadedBytes + "-");
			}
		}
		if (mHheaders != null) {
			for (String key : mHheaders.keySet()) {
				mUriRquest.addHeader(key, mHheaders.get(key));
			}
		}

		//开始连接
		DefaultHttpClient httpClient = null;
		try {
			httpClient = CreateHttpClient(mIsHttps);
			if (httpClient == null)
				return httpResponse;
			// An IOException is printed and leaves the response null, so GetServerData returns its
			// network error string.
			httpResponse = httpClient.execute(mUriRquest);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return httpResponse;
	}

	// 获取数据
	public Object GetServerData() {
		// The flags are reset on every call so that results from an earlier run are not seen by
		// Start.
		IS_OK = false;
		mIsCache = false;
		// 是否下载文件，用来断点续传
		if (isFile && isShowProgress) {
			File file = HttpStreamCache.getInstance().GetFile(mRequestUrl);
			// The length of the cached file becomes the resume offset used by the Range header in
			// GetHttpResponse.
			mDownloadedBytes = file.length();
		}

		// 开始连接服务器
		HttpResponse httpResponse = GetHttpResponse();
		if (httpResponse == null) {
			return "网络异常，请检查网络";
		}
		// 获取反馈状态
		int status = httpResponse.getStatusLine().getStatusCode();
		Log.e("statusCode1", String.valueOf(status));
		// 206 is accepted because a Range request gets a partial-content reply.
		if (status != 200 && status != 206) {
			String errString = "Status Code: " + status + ", Url: "
					+ mRequestUrl + ", Method:" + mMethod + ", Request Body: "
					+ mRequestBody;
			Log.e("result", errString);
			return errString;
		}
		HttpEntity httpEntityResponse = httpResponse.getEntity();
		mContentLength = httpEntityResponse.getContentLength();
		// The total counts the bytes already on disk plus the bytes in this reply. For example,
		// 1000 resumed bytes plus a 500-byte reply gives 1500. When the length is unknown,
		// getContentLength returns a negative value.
		mTotalBytes = mContentLength + mDownloadedBytes;
		// 获取反馈信息,开始读取
		try {
			inStrmResponse = httpEntityResponse.getContent();
		} catch (Exception e) {
			e.printStackTrace();
			Release();
			return e.getMessage();
		}

		// gzip解压
		Header contentEncoding = httpResponse
				.getFirstHeader("Content-Encoding");
		if (contentEncoding != null
				&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			try {
				// The GZIPInputStream constructor reads the gzip header at once, so a body that is
				// not really gzip fails here with an IOException.
				inStrmResponse = new GZIPInputStream(inStrmResponse);
			} catch (IOException e) {
				e.printStackTrace();
				Release();
				return e.getMessage();
			}
		}

		// On every failure path the result is an error string, so callers use IS_OK rather than
		// the returned type to tell success from failure.
		return GetResponseData();
	}

	public void Start() {
		Object obj = GetServerData();
		// The response is handed to mHttpInvokeItem only when IS_OK is set and the data did not
		// come from the cache. The result is then cast to String, and any cast or deserialization
		// error is caught and printed.
		if (mIsCache)
			return;
		if (!IS_OK)
			return;
		if (mHttpInvokeItem == null) {
			return;
		}
		try {
			mHttpInvokeItem.SetResponseBody((String) obj);
			mHttpInvokeItem.DeserializeResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
