package com.galvodex.hiim.callback;

public class FlowCallBack {
	public interface FlowItemCallBack{
		/**
		 * Reports a clicked flow item by its fltplId together with its fltplName.
		 */
		void flowItemClick(String fltplId,String fltplName);
	}
}
