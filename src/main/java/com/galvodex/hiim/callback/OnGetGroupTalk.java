/*
 * Callback for a group's message detail: success gets the group id and the result; failure gets an
 * error message.
 */
package com.galvodex.hiim.callback;

import com.galvodex.hiim.invokeitems.GetGroupMessageDetail;

public interface OnGetGroupTalk {
	public void onSucceeful(String groupId,GetGroupMessageDetail.GetGroupMessageDetailResult groupMessageDetailResult);
	
	public void onFailed(String errorMsg);
}
