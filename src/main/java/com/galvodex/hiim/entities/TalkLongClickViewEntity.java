/*
 * Holds one string resource id used as the label of a long-press menu item.
 */
package com.galvodex.hiim.entities;

/**
 * 聊天消息长按菜单的一项：resourceId为显示的文字
 */
public class TalkLongClickViewEntity {
	public int resourceId;

	public TalkLongClickViewEntity(int resourceId) {
		this.resourceId = resourceId;
	}
}
