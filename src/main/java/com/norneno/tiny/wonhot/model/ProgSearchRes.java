/*
 * Parses one page of search results from UTF-8 XML into a list of programmes and the total page
 * count, handing each prog element to NewProg.buildProgByXml and reading total from text events.
 */
package com.norneno.tiny.wonhot.model;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.norneno.tiny.utils.Utils;

/**
 * Search result (action 6): one page of programmes and the page count.
 */
public class ProgSearchRes implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<NewProg> progs = new ArrayList<NewProg>();
	public int total;// 总页数

	/**
	 * <progSearch><total>pages</total><pList><prog>NewProg</prog>...</pList></progSearch>
	 * Errors propagate to the caller.
	 */
	public static ProgSearchRes parseProgSearchRes(byte[] data) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xmlp = factory.newPullParser();
		xmlp.setInput(new ByteArrayInputStream(data), "UTF-8");
		ProgSearchRes res = new ProgSearchRes();
		String tagName = null;
		int mEventType = xmlp.getEventType();
		while (mEventType != XmlPullParser.END_DOCUMENT) {
			if (mEventType == XmlPullParser.START_TAG) {
				tagName = xmlp.getName();
				// Every prog start tag seen by this loop adds one programme, in document order.
				if ("prog".equalsIgnoreCase(tagName)) {
					res.progs.add(NewProg.buildProgByXml(xmlp));
				}
			} else if (mEventType == XmlPullParser.END_TAG) {
				// Reset on every end tag so whitespace after total is not parsed again.
				tagName = null;
			} else if (mEventType == XmlPullParser.TEXT) {
				if ("total".equalsIgnoreCase(tagName)) {
					// 0 is passed as the fallback for unparsable text; total also stays 0 when the
					// answer has no total element.
					res.total = Utils.StringToInt(xmlp.getText(), 0);
				}
			}
			mEventType = xmlp.next();
		}
		return res;
	}
}
