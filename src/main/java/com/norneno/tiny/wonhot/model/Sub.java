/*
 * Reads one "sub" element from a pull parser that the caller is walking, filling name, desc, url,
 * iconurl, action and param from the text inside the matching child elements.
 */
package com.norneno.tiny.wonhot.model;

import org.xmlpull.v1.XmlPullParser;

public class Sub {

	public String id;

	public String name;

	public String desc;

	public String iconurl;

	public String url;

	public String action;
	
	public String param;

	public boolean isCache = false;
	
	/**
	 * Calls next() first, so the current event is not read, and stops on the closing "sub" tag,
	 * leaving the parser there for the caller. id and isCache are never set here, and on a parse
	 * error the trace is printed and the partly filled Sub is still returned.
	 */
	public static Sub buildSubByXml(XmlPullParser xmlParser) {
		Sub mSub = new Sub();
		try {
			String theSubNodeName = null;
			int eventType = xmlParser.next();
			loop: while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					theSubNodeName = xmlParser.getName();
					break;
				case XmlPullParser.END_TAG:
					// Clearing the name keeps whitespace text between child elements from
					// overwriting a field.
					theSubNodeName = null;
					if ("sub".equalsIgnoreCase(xmlParser.getName())) {
						break loop;
					}
					break;
				case XmlPullParser.TEXT:
					// name, desc and url are matched case-sensitively, while iconurl, action and
					// param ignore case.
					if ("name".equals(theSubNodeName)) {
						mSub.name = xmlParser.getText();
					} else if ("desc".equals(theSubNodeName)) {
						mSub.desc = xmlParser.getText();
					} else if ("url".equals(theSubNodeName)) {
						mSub.url = xmlParser.getText();
					} else if ("iconurl".equalsIgnoreCase(theSubNodeName)) {
						mSub.iconurl = xmlParser.getText();
					}  else if ("action".equalsIgnoreCase(theSubNodeName)) {
						mSub.action = xmlParser.getText();
					}  else if ("param".equalsIgnoreCase(theSubNodeName)) {
						mSub.param = xmlParser.getText();
					} 
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return mSub;
	}
}
