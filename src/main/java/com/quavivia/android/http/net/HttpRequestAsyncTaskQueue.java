/*
 * Runs text requests on a pool of four daemon threads and delivers each outcome to its listener on
 * the main thread. After Start returns, the worker copies IS_OK and mResult into final locals
 * before posting, so the main-thread callback sees the values from that moment.
 */
package com.quavivia.android.http.net;

import android.os.Handler;
import android.os.Looper;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 请求队列：在后台线程执行请求，在主线程回调结果
 */
public class HttpRequestAsyncTaskQueue {
	private static HttpRequestAsyncTaskQueue mInstance;
	// 后台线程池
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HttpRequestAsyncTaskQueue");
					t.setDaemon(true);
					return t;
				}
			});
	// 主线程
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpRequestAsyncTaskQueue getInstance() {
		if (mInstance == null)
			mInstance = new HttpRequestAsyncTaskQueue();
		return mInstance;
	}

	public void AddTask(final HttpTextAsyncTask task,
			final OnHttpRequestTextListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A RuntimeException from the request is turned into a failure with a fixed
					// network-error message, and the pool thread goes on to the next task.
					task.Start();
				} catch (RuntimeException e) {
					e.printStackTrace();
					task.IS_OK = false;
					task.mResult = "网络异常，请检查网络";
				}
				final boolean ok = task.IS_OK;
				final Object result = task.mResult;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							listener.OnProgress(task.mTotalBytes, task.mDownloadedBytes);
							// On success, mResult must be a String, because it is cast here on the
							// main thread.
							listener.OnSuccess(task.mHttpInvokeItem, false, (String) result);
						} else {
							listener.OnFail(false, result == null ? null : result.toString());
						}
					}
				});
			}
		});
	}
}
