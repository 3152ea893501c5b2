/*
 * Groups two no-argument callbacks: one for changing the organization, one for refreshing its
 * data.
 */
package com.galvodex.hiim.callback;

/**
 * 
 * 页面间回调接口管理类
 */
public class CallBackUtils {

	/** 
	 * 回调接口  响应切换组织的操作
	 */
	public interface ChangeOrgCallBack {
		public void changeOrg();
	}

	/** 
	 * 回调接口  响应刷新组织数据
	 */
	public interface RefreshOrgDataCallBack {
		public void refreshOrg();
	}
}
