/*
 * Posts a byte array as one multipart file part to a given URL on a background AsyncTask, then
 * passes the server's reply body to a listener. Constructing the object starts the upload at once,
 * so the listener and URL must be ready when the constructor is called. The listener is invoked
 * from onPostExecute. Any exception, non-200 status or empty body is reported through the failure
 * callback.
 */
package com.galvodex.hiim.invokeitems;

import android.common.StreamUtility;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galvodex.hiim.callback.OnUploadFile2Listener;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadFile {

	private String requestUrl;

	private OnUploadFile2Listener _onUploadFileListener;

	public UploadFile(final byte[] toUploadData,
			OnUploadFile2Listener onUploadFileListener, final String requestUrl) {
		_onUploadFileListener = onUploadFileListener;
		this.requestUrl = requestUrl;
		// Started from the constructor, and AsyncTask expects execute to be called on the main
		// thread, so construct UploadFile there.
		new FileUploadTask(toUploadData).execute();

	}

	private class FileUploadTask extends AsyncTask<Object, Integer, String> {
		byte[] toUploadData;

		public FileUploadTask(byte[] toUploadData) {
			this.toUploadData = toUploadData;
		}

		@Override
		protected String doInBackground(Object... params) {
			String destFile = "";
			String LINE_END = "\r\n";
			HttpURLConnection con = null;
			try {
				// In the body, each delimiter line is this boundary preceded by two dashes, and
				// the closing delimiter also ends with two dashes, as multipart framing requires.
				String LINE_FORMART = "multipart/form-data; boundary=--------------------------7d03135102b8";

				URL url = new URL(requestUrl);
				con = (HttpURLConnection) url
						.openConnection();
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", LINE_FORMART);

				DataOutputStream ds = new DataOutputStream(
						con.getOutputStream());
				ds.writeBytes("----------------------------7d03135102b8"
						+ LINE_END);
				// The form field is uploadedFile and the filename is the current time in
				// milliseconds plus .jpg, unquoted, for example 12345.jpg.
				ds.writeBytes("Content-Disposition: form-data; name=\"uploadedFile\"; filename="
						+ System.currentTimeMillis() + ".jpg" + LINE_END);

				ds.writeBytes("Content-Type"
						+ ": application/octet-stream" + LINE_END);
				// This blank line ends the part headers, and the raw bytes follow directly.
				ds.writeBytes(LINE_END);

				ds.write(toUploadData);

				ds.writeBytes(LINE_END);// 回车
				ds.writeBytes("----------------------------7d03135102b8--"
						+ LINE_END);// 结束
				ds.flush();
				ds.close();

				int statusCode = con.getResponseCode();
				// Only a 200 reply's body is read. Any other status leaves destFile empty, which
				// onPostExecute reports as failure.
				if (statusCode == 200) {
					InputStream inputStream = con.getInputStream();
					destFile = StreamUtility.readStream(inputStream);
					inputStream.close();
				}

			} catch (Exception e) {
			} finally {
				// Runs on every path, so the connection is released whether the upload succeeded,
				// failed or threw.
				if (con != null) {
					con.disconnect();
				}
			}
			// Exceptions above are swallowed, so this is either the reply body or the initial
			// empty string.
			return destFile;
		}

		@Override
		protected void onPostExecute(String result) {
			// A 200 reply with an empty body is treated like a failure, and the fail callback
			// receives the empty result.
			if (TextUtils.isEmpty(result)) {
				_onUploadFileListener.OnUploadFileFail(result);
			} else {
				_onUploadFileListener.OnUploadFileSuccess(result);
			}
		}
	}

}
