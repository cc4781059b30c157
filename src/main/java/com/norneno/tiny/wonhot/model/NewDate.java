package com.norneno.tiny.wonhot.model;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

/**
 * One day tab of a live programme; url gives that day's programme body (action 8).
 */
public class NewDate implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String week;
	public String url;
	public boolean selected = false;

	/**
	 * Entered on the date start tag inside dateList, returns on its end tag:
	 * <date><title/><week/><url/><selected>0|1</selected></date>
	 */
	public static NewDate buildNewDateByXml(XmlPullParser xmlp) throws Exception {
		NewDate date = new NewDate();
		String tagName = null;
		int mEventType = xmlp.next();
		while (mEventType != XmlPullParser.END_DOCUMENT) {
			if (mEventType == XmlPullParser.START_TAG) {
				tagName = xmlp.getName();
			} else if (mEventType == XmlPullParser.END_TAG) {
				tagName = null;
				if ("date".equalsIgnoreCase(xmlp.getName())) {
					break;
				}
			} else if (mEventType == XmlPullParser.TEXT) {
				String text = xmlp.getText();
				if ("title".equalsIgnoreCase(tagName)) {
					date.title = text;
				} else if ("week".equalsIgnoreCase(tagName)) {
					date.week = text;
				} else if ("url".equalsIgnoreCase(tagName)) {
					date.url = text;
				} else if ("selected".equalsIgnoreCase(tagName)) {
					date.selected = "1".equals(text);
				}
			}
			mEventType = xmlp.next();
		}
		return date;
	}
}
