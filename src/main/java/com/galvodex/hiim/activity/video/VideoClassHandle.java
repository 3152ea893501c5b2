/*
 * Wraps the three course requests. Each public method builds a ClassInvokeItem and passes it to
 * request together with a small IResult that converts the raw data into the type its listener
 * expects. request queues the call on the shared HttpRequestAsyncTaskQueue and reports a failed
 * request or a missing result as status -1 with null msg and data, and callers check for status 0
 * before using the data.
 */
package com.galvodex.hiim.activity.video;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 云课堂的服务器请求：课程列表、课程详情、课时列表。status为0成功；请求失败时status为-1、msg为null
 */
public class VideoClassHandle {

	/** 课程详情，videoNo为要播放的课时 **/
	public void getClassDetail(int classId, int videoNo, final IClassDetailResultListener listener) {
		// data that is not a JSON object, including after a failure, reaches the listener as null.
		request(new ClassInvokeItem("getClassDetail", "classid=" + classId + "&videono=" + videoNo + "&"), new IResult() {
			@Override
			public void onResult(int status, String msg, Object data) {
				listener.onClassDetail(status, msg, data instanceof JSONObject ? (JSONObject) data : null);
			}
		});
	}

	/** 云课堂的课程列表 **/
	public void getClassList(final IClassListResultListener listener) {
		request(new ClassInvokeItem("getClassList", ""), new IResult() {
			@Override
			public void onResult(int status, String msg, Object data) {
				ArrayList<VideoClassData.ClassDetail> list = new ArrayList<VideoClassData.ClassDetail>();
				// Data that is not an array, as after a failure, gives an empty list rather than
				// null, while status is passed on unchanged; entries keep the server's order.
				if (data instanceof JSONArray) {
					JSONArray array = (JSONArray) data;
					for (int i = 0; i < array.length(); i++) {
						list.add(VideoClassData.ClassDetail.getClassDetail(array.optJSONObject(i)));
					}
				}
				listener.onClassList(status, msg, list);
			}
		});
	}

	/** 课程的课时列表 **/
	public void getVideoList(int classId, final IVideoListResultListener listener) {
		request(new ClassInvokeItem("getVideoList", "classid=" + classId + "&"), new IResult() {
			@Override
			public void onResult(int status, String msg, Object data) {
				ArrayList<VideoClassData.VideoDetail> list = new ArrayList<VideoClassData.VideoDetail>();
				if (data instanceof JSONArray) {
					JSONArray array = (JSONArray) data;
					for (int i = 0; i < array.length(); i++) {
						list.add(VideoClassData.VideoDetail.getVideoDetail(array.optJSONObject(i)));
					}
				}
				listener.onVideoList(status, msg, list);
			}
		});
	}

	/**
	 * OnSuccess and OnFail each call result once, and progress reports are ignored.
	 */
	private void request(ClassInvokeItem item, final IResult result) {
		HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item).SetRequestType(0),
				new OnHttpRequestTextListener() {

					@Override
					public void OnSuccess(HttpInvokeItem invokeItem, boolean fromCache, String cacheFileName) {
						ClassInvokeItem.ClassResult output = ((ClassInvokeItem) invokeItem).getOutput();
						// getOutput is null when no result object was deserialized, and that case
						// is reported the same way as a network failure.
						if (output != null) {
							result.onResult(output.status, output.msg, output.data);
						} else {
							result.onResult(-1, null, null);
						}
					}

					@Override
					public void OnProgress(long totalBytes, long downloadedBytes) {
					}

					@Override
					public void OnFail(boolean fromCache, String reason) {
						result.onResult(-1, null, null);
					}
				});
	}

	private interface IResult {
		void onResult(int status, String msg, Object data);
	}

	public interface IClassDetailResultListener {
		void onClassDetail(int status, String msg, JSONObject jsonObject);
	}

	public interface IClassListResultListener {
		void onClassList(int status, String msg, ArrayList<VideoClassData.ClassDetail> classes);
	}

	public interface IVideoListResultListener {
		void onVideoList(int status, String msg, ArrayList<VideoClassData.VideoDetail> videos);
	}
}
