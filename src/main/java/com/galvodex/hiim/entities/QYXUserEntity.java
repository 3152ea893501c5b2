/*
 * Serializable user profile with public fields. Every string starts as "" and custBlance as "0",
 * so fields are non-null unless something assigns null, and the int fields start at 0.
 */
package com.galvodex.hiim.entities;

import java.io.Serializable;

/**
 * 用户信息
 */
public class QYXUserEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String custid = "";
	public String nickname = "";
	public String token = "";
	public String mobile = "";
	public String realname = "";
	public String pinyinname = "";
	public String birthday = "";
	public String email = "";
	public String idenum = "";
	public String signature = "";
	public String position = "";
	public String area = "";
	public String department = "";
	public String company = "";
	public String glorious = "";
	/** 账户余额 */
	public String custBlance = "0";
	/** 当前选择的组织 */
	public String selectedOrgId = "";
	public String selectedOrgName = "";
	/** 备注名、备注电话、备注描述 */
	public String remarkname = "";
	public String remarkPhonenumber = "";
	public String remarkMemo = "";
	/** 用户状态，0、1 可用 */
	public int status;
	/** 1 男 0 女 */
	public int sex;
	public int age;
	public int awards;
	public int is_friend;
	public int _isworkmate;
}
