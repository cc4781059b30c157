package com.norneno.tiny.wonhot.model;

/**
 * One third-party paid service offered in the login answer (Alipay.psyList).
 */
public class Pay {
	public String thirdServiceID;
	public String thirdServiceName;
	public String price;
	public String oldPrice;
	public String days;
	public String body;
	public String productID;
}
