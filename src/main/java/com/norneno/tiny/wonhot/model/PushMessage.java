/*
 * Reads one push-poll message from UTF-8 XML bytes by scanning every start tag at any depth and
 * taking the element text of the nine known tags with nextText. The parser is left without
 * namespace awareness, so getName returns a prefixed name as written. A repeated tag overwrites
 * the earlier value, and a missing tag leaves its field null.
 */
package com.norneno.tiny.wonhot.model;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A message from the push poll (action 15).
 */
public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;// "102" 需要重新获取session
	public String id;
	public String type;
	public String title;
	public String content;
	public String url;
	public String picIconUrl;
	public String pLevel;
	public String serverTime;// 毫秒

	/**
	 * <pushMessage><code/><id/><type/><title/><content/><url/><picIconUrl/><pLevel/>
	 * <serverTime>epoch millis</serverTime></pushMessage>; tags at any depth.
	 * Errors propagate to the caller.
	 */
	public static PushMessage parsePushMessage(byte[] data) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlp = factory.newPullParser();
		xmlp.setInput(new ByteArrayInputStream(data), "UTF-8");
		PushMessage pm = new PushMessage();
		int eventType = xmlp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tag = xmlp.getName();
				if ("code".equalsIgnoreCase(tag)) {
					// nextText needs the element to hold only text; a child element inside a known
					// tag throws an XmlPullParserException that reaches the caller.
					pm.code = xmlp.nextText();
				} else if ("id".equalsIgnoreCase(tag)) {
					pm.id = xmlp.nextText();
				} else if ("type".equalsIgnoreCase(tag)) {
					pm.type = xmlp.nextText();
				} else if ("title".equalsIgnoreCase(tag)) {
					pm.title = xmlp.nextText();
				} else if ("content".equalsIgnoreCase(tag)) {
					pm.content = xmlp.nextText();
				} else if ("url".equalsIgnoreCase(tag)) {
					pm.url = xmlp.nextText();
				} else if ("picIconUrl".equalsIgnoreCase(tag)) {
					pm.picIconUrl = xmlp.nextText();
				} else if ("pLevel".equalsIgnoreCase(tag)) {
					pm.pLevel = xmlp.nextText();
				} else if ("serverTime".equalsIgnoreCase(tag)) {
					// Kept as the raw string of milliseconds; conversion is left to whoever reads
					// it.
					pm.serverTime = xmlp.nextText();
				}
			}
			eventType = xmlp.next();
		}
		return pm;
	}
}
