/*
 * Uploads a message attachment. upload reads the whole file at msg.file_path into memory, hands
 * the bytes to UploadFile together with the upload URL, and reports through OnAttachedListener.
 * Every failure path calls onAttached(null, true), and success calls onAttached with the parsed
 * SendFileResult and false.
 */
package com.galvodex.hiim.entities;

import android.text.TextUtils;

import com.pelvalor.android.protocol.QyxMsg;
import com.galvodex.hiim.callback.OnUploadFile2Listener;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.invokeitems.UploadFile;
import com.galvodex.hiim.invokeitems.talk.OnAttachedListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 一条消息的附件（图片、语音、文件，本地路径 file_path）上传到服务器：
 * POST Communal/Communal/uploadFile?_token=&_custid=（multipart 的 uploadedFile）。
 */
public class SendFile {

	/** 上传地址 */
	public static String getUploadUrl() {
		// The APIConfiguration base URL plus the upload path, followed by the cust id and token
		// query from APIConfiguration.
		return APIConfiguration.getBaseUrl() + "Communal/Communal/uploadFile?"
				+ APIConfiguration.getCustIdAndToken();
	}

	/**
	 * 上传 msg.file_path 的文件，结束时在主线程回调 listener（须在主线程调用）。
	 * 文件读不到、上传失败或服务器回答 status 不为 0 时 isFailed 为 true。
	 */
	public void upload(QyxMsg msg, final OnAttachedListener listener) {
		byte[] bytes = null;
		if (!TextUtils.isEmpty(msg.file_path)) {
			try {
				// The whole file is loaded into memory. An IOException leaves bytes null, which
				// reports failure without sending any request.
				bytes = Files.readAllBytes(new File(msg.file_path).toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bytes == null) {
			listener.onAttached(null, true);
			return;
		}
		new UploadFile(bytes, new OnUploadFile2Listener() {
			@Override
			public void OnUploadFileSuccess(String json) {
				SendFileResult result = SendFileResult.parse(json);
				// Success also requires a non-empty fileid, so a status 0 answer without data is
				// treated as a failure.
				if (result == null || result.status != 0 || TextUtils.isEmpty(result.getFileId())) {
					listener.onAttached(null, true);
				} else {
					listener.onAttached(result, false);
				}
			}

			@Override
			public void OnUploadFileFail(String message) {
				listener.onAttached(null, true);
			}
		}, getUploadUrl());
	}
}
