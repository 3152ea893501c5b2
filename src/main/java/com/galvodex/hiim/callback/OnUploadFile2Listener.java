/*
 * Upload callback: success reports an id string, failure a message.
 */
package com.galvodex.hiim.callback;

public interface OnUploadFile2Listener {
	void OnUploadFileSuccess(String id);
	void OnUploadFileFail(String message);
}
