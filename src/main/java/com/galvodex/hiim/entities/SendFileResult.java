/*
 * Parses the upload answer with org.json. Missing keys become defaults, and input that is not a
 * JSON object gives null.
 */
package com.galvodex.hiim.entities;

import org.json.JSONObject;

/**
 * 附件上传的结果：{"status":0,"msg":..,"data":{"fileid":..,"filehash":..,"size":..}}
 */
public class SendFileResult extends HttpInvokeResult {
	private String fileId = "";
	private String fileHash = "";
	private String fileSize = "";

	/** 解析上传的回答；不是这个格式时返回 null */
	public static SendFileResult parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			SendFileResult result = new SendFileResult();
			// A missing status becomes -1 and so never passes a status 0 check. Without a "data"
			// object the three file fields stay "".
			result.status = obj.optInt("status", -1);
			result.msg = obj.optString("msg");
			JSONObject data = obj.optJSONObject("data");
			if (data != null) {
				result.fileId = data.optString("fileid");
				result.fileHash = data.optString("filehash");
				result.fileSize = data.optString("size");
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	public String getFileId() {
		return fileId;
	}

	public String getFileHash() {
		return fileHash;
	}

	/** 文件大小的显示文字，如 “1.5KB” */
	public String getFileSize() {
		return fileSize;
	}
}
