/*
 * Wraps the get-remark and set-remark requests. Each method builds the matching invoke item,
 * queues it on the shared HttpRequestAsyncTaskQueue, and turns the queue's success or failure
 * callback into exactly one call on the caller's listener. Status -1 marks a local failure: an
 * unparseable reply gives -1 with an empty message, and a failed request gives -1 with the failure
 * reason. Parsed replies pass on the server's own status and message.
 */
package com.galvodex.hiim.activity.remark;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.galvodex.hiim.entities.QYXUserEntity;

public class RemarkHandle {
	public void setRemark(String custid, String nickName,
						  String phoneNums, String memo, final ISetRemarkResultListener
								  mISetRemarkResultListener) {
		SetFriendMemoInvokeItem item = new SetFriendMemoInvokeItem(custid,
				nickName, phoneNums, memo);
		HttpRequestAsyncTaskQueue.getInstance().AddTask(
				new HttpTextAsyncTask(item).SetRequestType(4),
				new OnHttpRequestTextListener() {

					@Override
					public void OnSuccess(HttpInvokeItem invokeItem,
										  boolean fromCache, String cacheFileName) {
						// getOutPut is null when the reply body could not be parsed as JSON, and
						// that case is reported as status -1.
						SetFriendMemoInvokeItem.SetFriendMemoInvokeItemResult result = ((SetFriendMemoInvokeItem) invokeItem)
								.getOutPut();
						if (result != null) {
							mISetRemarkResultListener.setRemarkResult(result.status,
									result.msg);
						} else {
							mISetRemarkResultListener.setRemarkResult(-1, "");
						}
					}

					@Override
					public void OnProgress(long totalBytes,
										   long downloadedBytes) {
					}

					@Override
					public void OnFail(boolean fromCache, String reason) {
						// The failure reason is forwarded as the message, so a listener may get -1
						// with non-empty text.
						mISetRemarkResultListener.setRemarkResult(-1, reason);
					}
				});
	}

	public interface ISetRemarkResultListener {
		void setRemarkResult(int i, String msg);
	}

	//获取到备注信息
	public void getRemark(String custid, final IGetRemarkResultListener
			mIGetRemarkResultListener) {
		GetFriendMemoInvokeItem item = new GetFriendMemoInvokeItem(custid);
		HttpRequestAsyncTaskQueue.getInstance().AddTask(
				new HttpTextAsyncTask(item).SetRequestType(4),
				new OnHttpRequestTextListener() {

					@Override
					public void OnSuccess(HttpInvokeItem invokeItem,
										  boolean fromCache, String cacheFileName) {
						GetFriendMemoInvokeItem.GetFriendMemoInvokeItemResult result = ((GetFriendMemoInvokeItem) invokeItem)
								.getOutPut();
						if (result != null) {
							mIGetRemarkResultListener.onGetRemarkResult(result.status,
									result.msg, result.qyxUserEntity);
						} else {
							// The entity argument is null only on these failure paths; a parsed
							// reply always carries a non-null entity, even when it had no "data"
							// object.
							mIGetRemarkResultListener.onGetRemarkResult(-1, "",
									null);
						}
					}

					@Override
					public void OnProgress(long totalBytes,
										   long downloadedBytes) {
					}

					@Override
					public void OnFail(boolean fromCache, String reason) {
						mIGetRemarkResultListener.onGetRemarkResult(-1, reason, null);
					}
				});
	}

	/**
	 * i is the server status or -1, msg is the server message or failure text, and the entity
	 * holds the parsed remark fields.
	 */
	public interface IGetRemarkResultListener {
		void onGetRemarkResult(int i, String msg, QYXUserEntity qyxUserEntity);
	}
}
