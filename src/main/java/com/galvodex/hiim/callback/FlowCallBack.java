package com.galvodex.hiim.callback;

public class FlowCallBack {
	public interface FlowItemCallBack{
		/**
		 * Reports the selected flow items by their realValues together with their displayValues, each joined into one string.
		 */
		void flowItemClick(String realValue,String displayValue);
	}
}
