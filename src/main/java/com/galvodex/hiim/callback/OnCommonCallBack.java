/*
 * Result callback: onSuccess carries an untyped result object, onFailed an error message.
 */
package com.galvodex.hiim.callback;

/**
 * 
 *通用回调   单纯成功/失败
 */
public interface OnCommonCallBack {
	public void onSuccess(Object result);
	public void onFailed(String errorMsg);
}
