/*
 * Wraps two server calls, updating an "RQ" entry by title id and sending feedback with attached
 * files, as text requests on the shared HTTP task queue. Each call hands the parsed output, or a
 * failure, to a callback supplied by the caller. udpateRQ is static and passes the raw output
 * object. sendFeedback is an instance method that reduces the result to a status code and message,
 * using -1 for a missing output or a failed request.
 */
package com.galvodex.hiim.activity.personl;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.dynamic.FileMessage;
import com.galvodex.hiim.callback.OnCommonCallBack;
import com.galvodex.hiim.invokeitems.person.UpdateRQInvokItem;

import java.util.ArrayList;

public class UpdateRQCommonHandle {

	public static void udpateRQ(String title_id, String content,
			final OnCommonCallBack mBack) {
		// Builds the request from the title id and content, and the queued task sends it.
		UpdateRQInvokItem item = new UpdateRQInvokItem(title_id, content);
		HttpRequestAsyncTaskQueue.getInstance().AddTask(
				new HttpTextAsyncTask(item).SetRequestType(0),
				new OnHttpRequestTextListener() {

					@Override
					public void OnSuccess(HttpInvokeItem item,
							boolean from_cache, String result) {
						UpdateRQInvokItem.UpdateRQInvokItemResult output = ((UpdateRQInvokItem) item)
								.getOutput();
						// The output is passed on even when it is null, so the callback must
						// handle null. mBack itself is called without a null check, so callers
						// must supply one.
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
	
	public void sendFeedback(String mStrContent,
			ArrayList<FileMessage> fileMessages, int type,
			final IFeedbackResult mIFeedbackResult) {
		FeedbackInvokeItem item = new FeedbackInvokeItem(mStrContent,
				fileMessages, type);
		HttpRequestAsyncTaskQueue.getInstance().AddTask(
				new HttpTextAsyncTask(item).SetRequestType(0),
				new OnHttpRequestTextListener() {

					@Override
					public void OnSuccess(HttpInvokeItem item,
							boolean from_cache, String result) {
						FeedbackInvokeItem.FeedbackResult output = ((FeedbackInvokeItem) item).getOutput();
						// A parsed result passes its own status and message through. A missing
						// result is reported as -1 with an empty message, so callers see a single
						// failure code either way.
						if (output != null) {
							if (mIFeedbackResult != null) {
								mIFeedbackResult.onFeedbackResult(output.status,
										output.msg);
							}
						} else {
							if (mIFeedbackResult != null) {
								mIFeedbackResult.onFeedbackResult(-1, "");
							}
						}
					}

					@Override
					public void OnFail(boolean from_cache, String reason) {
						// A failure always shows the "report failed" toast, even when no callback
						// is given. The callback then receives -1 and the failure reason.
						QYXApplication.showToast(R.string.report_failed);
						if (mIFeedbackResult != null) {
							mIFeedbackResult.onFeedbackResult(-1, reason);
						}
					}

					@Override
					public void OnProgress(long total_bytes, long downloaded_bytes) {

					}
				});
	}

	/**
	 * Status 0 or the server's own codes come from parsed output, while -1 is produced locally for
	 * a missing result or a failed request.
	 */
	public interface IFeedbackResult {
		public void onFeedbackResult(int status, String respMsg);
	}
	
}
