/*
 * Plain field holder: id, type, subject, picture and link URLs, text, temple, date.
 */
package com.norneno.tiny.wonhot.model;

public class MarketBean {

	public String id;
	public String type;
	public String subject;
	public String picUrl;
	public String url;
	public String text;
	public int temple;
	public String date;
	
}
