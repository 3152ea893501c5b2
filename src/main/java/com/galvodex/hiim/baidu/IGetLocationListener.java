/*
 * Callback for one location request: it receives the fix on success, or a failure notice.
 */
package com.galvodex.hiim.baidu;

import com.baidu.location.BDLocation;

public interface IGetLocationListener
{
    public void onSuccess(BDLocation arg0);

	/** 失败回调函数 */
	public void onFail();
}
