/*
 * Describes one rotating header ad and reads it from a pull parser positioned on an item start
 * tag, copying the text of each known child element into a field until the matching item end tag.
 */
package com.norneno.tiny.wonhot.model;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

/**
 * One rotating ad of a page header.
 */
public class NewAdvList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String url;
	public String name;
	public String picUrl300;
	public String type;
	public String temple;
	public String weburl;

	/**
	 * Entered on the item start tag inside advList, returns on its end tag:
	 * <item><id/><url/><text/><picUrl300/><type/><temple/><weburl/></item>
	 */
	public static NewAdvList buildAdvByXml(XmlPullParser xmlp) throws Exception {
		NewAdvList adv = new NewAdvList();
		String tagName = null;
		// Steps off the item start tag so the loop starts at the first child.
		int mEventType = xmlp.next();
		while (mEventType != XmlPullParser.END_DOCUMENT) {
			if (mEventType == XmlPullParser.START_TAG) {
				tagName = xmlp.getName();
			} else if (mEventType == XmlPullParser.END_TAG) {
				// Reset so whitespace after a closed child is not stored as that child's value.
				tagName = null;
				if ("item".equalsIgnoreCase(xmlp.getName())) {
					break;
				}
			} else if (mEventType == XmlPullParser.TEXT) {
				String text = xmlp.getText();
				if ("id".equalsIgnoreCase(tagName)) {
					adv.id = text;
				} else if ("url".equalsIgnoreCase(tagName)) {
					adv.url = text;
				} else if ("text".equalsIgnoreCase(tagName)) {
					adv.name = text;
				} else if ("picUrl300".equalsIgnoreCase(tagName)) {
					adv.picUrl300 = text;
				} else if ("type".equalsIgnoreCase(tagName)) {
					adv.type = text;
				} else if ("temple".equalsIgnoreCase(tagName)) {
					adv.temple = text;
				} else if ("weburl".equalsIgnoreCase(tagName)) {
					adv.weburl = text;
				}
			}
			mEventType = xmlp.next();
		}
		return adv;
	}
}
