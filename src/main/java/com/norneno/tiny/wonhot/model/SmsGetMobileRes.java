/*
 * Builds the request XML that carries a bind ID in a transid element, and parses the reply's
 * retcode and msisdn into a response object.
 */
package com.norneno.tiny.wonhot.model;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SmsGetMobileRes {

	public int retcode;
	public String uid;
	
	public static String getParam(
			String bindid) {

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		
		sb.append("<SMSMobileRequest>");//父节点
		{
			sb.append("<transid>" + escapeXml(bindid) + "</transid>");
				
		}
		sb.append("</SMSMobileRequest>");
		

		return sb.toString();
	}

	/* 转义XML特殊字符, null 原样返回 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// Replaces & first, so the & in the entities added next is not escaped again: "a<b&c"
		// becomes "a&lt;b&amp;c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	public static SmsGetMobileRes buildXmlUploadInf(byte[] responseBytes) {
		SmsGetMobileRes req = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlParser = factory.newPullParser();
			ByteArrayInputStream bais = new ByteArrayInputStream(responseBytes);
			xmlParser.setInput(bais, "UTF-8");
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The object exists only once the start-document event is seen, so a failure
					// before it leaves the method returning null.
					req = new SmsGetMobileRes();
					break;
				case XmlPullParser.START_TAG:
					if ("retcode".equalsIgnoreCase(xmlParser.getName())) {
						// A non-numeric retcode throws, the catch prints it, and the object is
						// returned with retcode 0 and any later msisdn unread.
						req.retcode = Integer.parseInt(xmlParser.nextText());
					}
					if ("msisdn".equalsIgnoreCase(xmlParser.getName())) {
						req.uid = xmlParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlParser.next();
			}
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return req;
	}
}
