/*
 * Sends one profile field update, a field name and a value, as an UpdateInfoInvokItem through the
 * shared HTTP task queue. It reports back through the callback: onSuccess with the parsed result
 * and onFailed with the failure reason. Progress events are ignored. MeDetailActivity.saveField
 * uses it to submit one field at a time.
 */
package com.galvodex.hiim.activity.personl;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.galvodex.hiim.callback.OnCommonCallBack;
import com.galvodex.hiim.invokeitems.person.UpdateInfoInvokItem;

/**
 * 修改个人资料的一项
 */
public class UpdatePersonInfoCommonHandle {

	/**
	 * mBack must not be null. onSuccess gets the UpdateInfoInvokItemResult, which may be null.
	 */
	public static void udpatePersonInfo(String field, String value,
			final OnCommonCallBack mBack) {
		UpdateInfoInvokItem item = new UpdateInfoInvokItem(field, value);
		HttpRequestAsyncTaskQueue.getInstance().AddTask(
				new HttpTextAsyncTask(item).SetRequestType(0),
				new OnHttpRequestTextListener() {

					@Override
					public void OnSuccess(HttpInvokeItem item,
							boolean from_cache, String result) {
						UpdateInfoInvokItem.UpdateInfoInvokItemResult output = ((UpdateInfoInvokItem) item)
								.getOutput();
						// The output is passed on unchecked, so callers must handle null and
						// non-zero status themselves.
						mBack.onSuccess(output);
					}

					@Override
					public void OnProgress(long total_bytes, long downloaded_bytes) {

					}

					@Override
					public void OnFail(boolean from_cache, String reason) {
						mBack.onFailed(reason);
					}
				});

	}
}
