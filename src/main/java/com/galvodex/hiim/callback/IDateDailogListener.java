package com.galvodex.hiim.callback;

/**
 * 
 * 时间控件选择listener
 */
public interface IDateDailogListener {

	/**
	 * OnDailogChick(点击)
	 */
	void OnDailogChick(String year,String month,String day,String hour,String minute);
}
