/*
 * Callback receiving an owner string and a message count for that owner.
 */
package com.galvodex.hiim.callback;

/**
 * 更新数字回调
 */
public interface  FragmentCallBack{
   void updateMsgCount(String owner, int num);
}
