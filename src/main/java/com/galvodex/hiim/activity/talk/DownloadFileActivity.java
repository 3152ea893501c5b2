/*
 * Shows one file message and lets the user fetch or open its file. showState sets the button and
 * status for one of three states: downloading, local file present, or neither. The button opens
 * the file when it exists locally; otherwise download() fetches it on a worker thread and posts
 * progress to the main thread. It then records the saved path in the message table and passes the
 * path to onDownloaded, which broadcasts the path so an open chat screen can mark the message as
 * downloaded.
 */
package com.galvodex.hiim.activity.talk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.utilities.DateUtils;
import com.pelvalor.android.utilities.FileUtils;
import com.pelvalor.android.weight.view.CircularProgressView;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.io.File;

/**
 * 文件消息（Parcelable extra "mQyxMsg"）：显示文件名和大小；没有本地文件时“下载”从服务器取下
 * （Communal/Communal/getFile，进度显示在圆形进度上），保存后记入消息并广播 UPDATE_DOWNLAOD_FILE_STAUS
 * （extras "msg_no"、"file_path"）；有本地文件时“打开”交给能打开它的应用。
 */
public class DownloadFileActivity extends Activity {
	private QyxMsg mQyxMsg;
	private Button download_btn;
	private TextView download_status_tv;
	private CircularProgressView download_progress;
	/**
	 * True from the start of a download until onDownloaded. While it is set, showState disables
	 * the button so a second download cannot start.
	 */
	private boolean downloading;
	/**
	 * Bound to the main looper so progress and completion from the download thread touch views
	 * only on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final FileUtils fileUtils = new FileUtils("QuaviVia");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_download_file);
		((TextView) findViewById(R.id.title_textview)).setText(R.string.download_file_title);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle bundle = getIntent().getExtras();
		mQyxMsg = bundle == null ? null : (QyxMsg) bundle.getParcelable("mQyxMsg");
		if (mQyxMsg == null) {
			// With no message extra an empty message is used, so the screen still opens. With no
			// file id or hash, its button stays disabled.
			mQyxMsg = new QyxMsg();
		}
		TextView file_name_tv = (TextView) findViewById(R.id.file_name_tv);
		TextView file_size_tv = (TextView) findViewById(R.id.file_size_tv);
		download_btn = (Button) findViewById(R.id.download_btn);
		download_status_tv = (TextView) findViewById(R.id.download_status_tv);
		download_progress = (CircularProgressView) findViewById(R.id.download_progress);
		file_name_tv.setText(TextUtils.isEmpty(mQyxMsg.file_name) ? getString(R.string.the_file_unkown)
				: mQyxMsg.file_name);
		file_size_tv.setText(mQyxMsg.file_size);
		download_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasLocalFile()) {
					openFile();
				} else {
					download();
				}
			}
		});
		showState();
	}

	private boolean hasLocalFile() {
		// A recorded path is not enough, because the file may have been deleted since. In that
		// case the screen offers the download again.
		return !TextUtils.isEmpty(mQyxMsg.file_path) && new File(mQyxMsg.file_path).exists();
	}

	private boolean canDownload() {
		// Both the id and the hash are needed to build the download address.
		return !TextUtils.isEmpty(mQyxMsg.file_id) && !TextUtils.isEmpty(mQyxMsg.file_hash);
	}

	private void showState() {
		download_progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
		if (downloading) {
			download_btn.setEnabled(false);
			download_status_tv.setText(R.string.file_downloading);
		} else if (hasLocalFile()) {
			download_btn.setEnabled(true);
			download_btn.setText(R.string.open_file);
			download_status_tv.setText(R.string.downloaded_received_file);
		} else {
			download_btn.setText(R.string.download_file);
			// Without an id and hash the sender's upload has not finished, so the status says so
			// and download stays disabled.
			download_btn.setEnabled(canDownload());
			download_status_tv.setText(canDownload() ? R.string.not_download_received_file
					: R.string.not_upload_send_file);
		}
	}

	/** 在后台线程下载，文件名用消息里的文件名（没有时用时间） */
	private void download() {
		downloading = true;
		download_progress.setProgress(0);
		showState();
		final String url = APIConfiguration.getFileDownloadPath(mQyxMsg.file_id, mQyxMsg.file_hash);
		final String name = TextUtils.isEmpty(mQyxMsg.file_name) ? String.valueOf(DateUtils.getCurrentMills())
				: new File(mQyxMsg.file_name).getName();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String path = fileUtils.downloadFileKey("", url, "file", name,
						new FileUtils.OnDownloadListener() {
							@Override
							public void onProgress(final long downloaded, final long total) {
								// An unknown total (zero or less) skips the update rather than
								// dividing by it. For example, 512 of 2048 bytes gives 25.
								if (total > 0) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											download_progress.setProgress((int) (downloaded * 100 / total));
										}
									});
								}
							}
						});
				// Only a message that has a database row (_id above zero) gets its stored path
				// updated. This happens on the worker thread, before control returns to the UI.
				if (!TextUtils.isEmpty(path) && mQyxMsg._id > 0) {
					new TalkMsgManager().updateMsgFilePath(mQyxMsg._id, path);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Also runs on failure (empty path), so downloading is reset and the
						// button becomes usable again.
						onDownloaded(path);
					}
				});
			}
		}).start();
	}

	private void onDownloaded(String path) {
		downloading = false;
		if (TextUtils.isEmpty(path)) {
			QYXApplication.showToast(R.string.download_file_fail);
		} else {
			mQyxMsg.file_path = path;
			Intent intent = new Intent(BroadcastAction.UPDATE_DOWNLAOD_FILE_STAUS);
			intent.putExtra("msg_no", mQyxMsg.msg_no);
			intent.putExtra("file_path", path);
			sendBroadcast(intent);
		}
		// The download may finish after the screen has been closed; then the views are not
		// refreshed.
		if (!isFinishing()) {
			showState();
		}
	}

	/** 交给能打开这类文件的应用 */
	private void openFile() {
		File file = new File(mQyxMsg.file_path);
		// 扩展名从文件名取（中文名不是合法的地址，getFileExtensionFromUrl 取不到）
		String ext = file.getName().lastIndexOf('.') < 0 ? "" : file.getName().substring(file.getName().lastIndexOf('.') + 1);
		String type = TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// Lets the receiving app read the file the intent points to.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			QYXApplication.showToast(R.string.no_app_open_file);
		} catch (RuntimeException e) {
			// 系统不许把 file:// 地址交给别的应用时（FileUriExposedException）
			QYXApplication.showToast(R.string.no_app_open_file);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate, so the application's activity list does not keep
		// this screen after it is destroyed.
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
