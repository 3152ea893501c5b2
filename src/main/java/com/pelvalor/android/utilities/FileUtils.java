/*
 * Saves chat files on external storage under the given directory name, with one subfolder per
 * extension. downloadFileKey streams an HTTP response into a file through an anonymous
 * HttpRequest, and saveFile copies an InputStream. On an IOException both delete the partial file
 * and return "". getDir creates the folder on every call. formatFileSize turns a byte count into
 * short display text.
 */
package com.pelvalor.android.utilities;

import android.text.TextUtils;

import com.quavivia.android.http.common.SystemUtil;
import com.quavivia.android.http.net.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 聊天文件的本地保存：外部存储下“目录名/扩展名/文件名”
 */
public class FileUtils {

	/** 下载进度 */
	public interface OnDownloadListener {
		void onProgress(long downloaded, long total);
	}

	private final String mDirName;

	public FileUtils(String dirName) {
		mDirName = dirName;
	}

	/** 扩展名 ext 的文件保存在这个目录中（没有时建立） */
	public File getDir(String ext) {
		File dir = new File(SystemUtil.GetExternalStorageDir() + mDirName, ext);
		// The mkdirs result is ignored. If the folder cannot be made, the FileOutputStream that
		// follows fails and the caller gets "".
		dir.mkdirs();
		return dir;
	}

	/**
	 * 下载 url 的文件，保存为 getDir(ext)/fileName，返回本地路径；失败返回 ""（不留下残缺的文件）。
	 * key 是文件加密用的 key：聊天文件按原样保存在服务器上，这里为空，不用它。
	 * 在后台线程调用；listener 可为 null，在下载线程中被调用。
	 */
	public String downloadFileKey(String key, final String url, String ext, String fileName,
			final OnDownloadListener listener) {
		// An empty or null url returns "" before any folder is created.
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		final File file = new File(getDir(ext), fileName);
		Object result = new HttpRequest(url) {
			{
				// These are set in the instance initializer, so they apply before GetServerData
				// runs. A "https..." url sets mIsHttps.
				mIsHttps = url.startsWith("https");
				isOpenGzip = false;
			}

			@Override
			public Object GetResponseData() {
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long done = 0;
						int len;
						// Copies in chunks of up to 8192 bytes. After each chunk the listener gets
						// the running total and mContentLength, for example 8192, then 16384.
						while ((len = inStrmResponse.read(buf)) != -1) {
							out.write(buf, 0, len);
							done += len;
							if (listener != null) {
								listener.onProgress(done, mContentLength);
							}
						}
					} finally {
						// Closing in finally frees the file handle even when a read or write
						// fails.
						out.close();
					}
					// IS_OK is set only after the whole stream is written and the file is closed.
					IS_OK = true;
					return file;
				} catch (IOException e) {
					e.printStackTrace();
					file.delete();
					return null;
				} finally {
					// Release runs after both success and failure.
					Release();
				}
			}
		}.GetServerData();
		// Only a File result counts as success; any other result from GetServerData gives "".
		return result instanceof File ? file.getAbsolutePath() : "";
	}

	/** 保存一段数据为 getDir(ext)/fileName，返回本地路径；失败返回 "" */
	public String saveFile(InputStream in, String ext, String fileName) {
		File file = new File(getDir(ext), fileName);
		try {
			// The caller's stream is read to its end but not closed here.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return "";
		}
	}

	/** 文件大小的显示文字，如 “512B”、“1.5KB”、“2.3MB” */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.#");
		if (size < 1024) {
			// Negative sizes also land here; for example, -1 gives "-1B".
			return size + "B";
		} else if (size < 1024 * 1024) {
			// The "0.#" pattern keeps at most one decimal and drops a trailing zero: 1536 gives
			// "1.5KB" and 2048 gives "2KB".
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		// GB is the largest unit, so 2048 GB shows as "2048GB".
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
