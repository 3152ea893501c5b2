/*
 * Single no-argument click callback for a bottom dialog.
 */
package com.galvodex.hiim.callback;

/**
 * 
 * BottomDialog(Dialog的监听器)
 */
public interface IOnBottomDialogListener {
	void onClicked();
}
