/*
 * Holds the picture, title, summary, package name and url of a channel's plugin bar, filled by a
 * pull-parser routine that reads the child elements of one marketingPlugin element and returns
 * once that element closes.
 */
package com.norneno.tiny.wonhot.model;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

/**
 * The app plugin bar shown under a channel's videos.
 */
public class MarketingPlugin implements Serializable {
	private static final long serialVersionUID = 1L;
	public String picUrl;
	public String title;
	public String summary;
	public String packageName;
	public String url;

	/**
	 * Entered on the marketingPlugin start tag, returns on its end tag:
	 * <marketingPlugin><picUrl/><title/><summary/><packageName/><url/></marketingPlugin>
	 */
	public static MarketingPlugin buildPluginByXml(XmlPullParser xmlp) throws Exception {
		MarketingPlugin plugin = new MarketingPlugin();
		String tagName = null;
		// Advances past the marketingPlugin start tag the caller is positioned on, so only child
		// events are seen.
		int mEventType = xmlp.next();
		while (mEventType != XmlPullParser.END_DOCUMENT) {
			if (mEventType == XmlPullParser.START_TAG) {
				tagName = xmlp.getName();
			} else if (mEventType == XmlPullParser.END_TAG) {
				// Clearing the tag name stops whitespace text between elements from overwriting
				// the last field read.
				tagName = null;
				if ("marketingPlugin".equalsIgnoreCase(xmlp.getName())) {
					break;
				}
			} else if (mEventType == XmlPullParser.TEXT) {
				// Text under an unlisted tag is dropped, and a missing child leaves its field
				// null.
				String text = xmlp.getText();
				if ("picUrl".equalsIgnoreCase(tagName)) {
					plugin.picUrl = text;
				} else if ("title".equalsIgnoreCase(tagName)) {
					plugin.title = text;
				} else if ("summary".equalsIgnoreCase(tagName)) {
					plugin.summary = text;
				} else if ("packageName".equalsIgnoreCase(tagName)) {
					plugin.packageName = text;
				} else if ("url".equalsIgnoreCase(tagName)) {
					plugin.url = text;
				}
			}
			mEventType = xmlp.next();
		}
		return plugin;
	}
}
