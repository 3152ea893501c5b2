/*
 * Plain holder for a phone contact's name and mobile number; both are public and null until set.
 */
package com.pelvalor.android.weight.contacts;

/**
 * 手机通讯录联系人
 */
public class ContactEntity {
	public String name;
	public String mobilePhone;
}
