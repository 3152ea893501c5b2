/*
 * Plain holder for an enterprise id and name, both defaulting to an empty string.
 */
package com.galvodex.hiim.activity.company;

/**
 * 企业
 */
public class CompanyEntity {
	public String entid = "";
	public String entname = "";
}
