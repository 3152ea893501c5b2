/*
 * Checks for a newer app version by sending the installed versionCode through
 * CheckVersionInvokeItem on the shared HTTP queue. If the answer has status 0 and a higher
 * versionCode, a dialog offers to open output.url with ACTION_VIEW. Other outcomes produce a toast
 * only when type is CHECK_BY_USER, so automatic checks stay silent unless there is an update.
 */
package com.galvodex.hiim.db;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.invokeitems.person.CheckVersionInvokeItem;
import com.galvodex.hiim.widget.DialogUtility;

import java.text.MessageFormat;

/**
 * 检查更新：服务器上的版本比本机新时提示下载
 */
public class UpdateManager {
	/** 用户手动检查：没有新版本时也提示 */
	public static final int CHECK_BY_USER = 1;

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * type 为 CHECK_BY_USER 时，已是最新版本或检查失败也给出提示
	 */
	public void checkUpdate(final int type) {
		// Read once and captured by the callback for the comparison.
		final int versionCode = getVersionCode();
		HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(new CheckVersionInvokeItem(versionCode))
				.SetRequestType(0), new OnHttpRequestTextListener() {

			@Override
			public void OnSuccess(HttpInvokeItem item, boolean from_cache, String result) {
				final CheckVersionInvokeItem.CheckVersionInvokeItemResult output = ((CheckVersionInvokeItem) item).getOutput();
				// A missing output or a non-zero status shows the server's msg, but only for a
				// manual check with a non-empty msg.
				if (output == null || output.status != 0) {
					if (type == CHECK_BY_USER && output != null && !TextUtils.isEmpty(output.msg)) {
						QYXApplication.showToast(output.msg);
					}
				} else if (output.versionCode > versionCode) {
					DialogUtility.showDialogNew(mContext,
							MessageFormat.format(mContext.getString(R.string.me_new_version), output.versionName),
							output.content, mContext.getString(R.string.me_update_later),
							mContext.getString(R.string.me_update_now), new IOnBottomDialogListener() {
								@Override
								public void onClicked() {
									// 由浏览器下载安装包
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(output.url));
									// NEW_TASK is required because mContext may not be an
									// Activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent);
								}
							});
				} else if (type == CHECK_BY_USER) {
					QYXApplication.showToast(R.string.me_latest_version);
				}
			}

			@Override
			public void OnProgress(long total_bytes, long downloaded_bytes) {
			}

			@Override
			public void OnFail(boolean from_cache, String reason) {
				if (type == CHECK_BY_USER) {
					QYXApplication.showToast(reason);
				}
			}
		});
	}

	/**
	 * Returns 0 when the package lookup fails, so any server version above 0 is then offered.
	 */
	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
