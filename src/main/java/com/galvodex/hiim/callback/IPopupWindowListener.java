/*
 * Click callback reporting the position of the chosen popup item.
 */
package com.galvodex.hiim.callback;

/**
 * 
 * PopupWindow 点击监听
 */
public interface IPopupWindowListener {

	void itemClick(int position);
}
