/*
 * Holds one entry of the contact list: the sort letter that PinyinComparator orders by, and the
 * friend it belongs to. Both are plain fields with getters and setters, and nothing is derived.
 */
package com.galvodex.hiim.activity.contacts;

import com.pelvalor.android.entity.FriendEntity;

/**
 * 通讯录排序项：拼音首字母与好友
 */
public class SortModel {
	private String sortLetters;
	private FriendEntity mFriendEntity;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public FriendEntity getmFriendEntity() {
		return mFriendEntity;
	}

	public void setmFriendEntity(FriendEntity mFriendEntity) {
		this.mFriendEntity = mFriendEntity;
	}
}
