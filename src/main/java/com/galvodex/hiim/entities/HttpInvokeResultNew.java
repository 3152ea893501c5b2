/*
 * Plain holder for the respCode, result and respMsg fields of an API answer.
 */
package com.galvodex.hiim.entities;

/**
 * 接口返回的公共部分：{"respCode":int,"result":boolean,"respMsg":String}
 */
public class HttpInvokeResultNew {
	public int respCode;
	public boolean result;
	public String respMsg;
}
