/*
 * Success delivers a GetFriends.getAllFriendResult; failure carries no details.
 */
package com.galvodex.hiim.callback;

import com.galvodex.hiim.invokeitems.friends.GetFriends;

public interface OnGetAllClassmate {
	void onSucceeful(GetFriends.getAllFriendResult getAllFriendResult);

	void onFail();
}
