/*
 * Plain holder for the common status and msg fields of an API answer.
 */
package com.galvodex.hiim.entities;

/**
 * 接口返回的公共部分：{"status":int,"msg":String}，status为0表示成功
 */
public class HttpInvokeResult {
	public int status;
	public String msg;
}
