/*
 * Parses a reply into a list of HotKey entries, one per item element with non-empty text, kept in
 * document order. selected starts false, and this parser never sets retcode.
 */
package com.norneno.tiny.wonhot.model;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HotKey {
	public String hotkey;
	public boolean selected = false;
	public int retcode;

	/**
	 * Parser and I/O errors propagate to the caller instead of being caught.
	 */
	public static ArrayList<HotKey> parseHotKey(byte[] data)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPull = factory.newPullParser();
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		xmlPull.setInput(is, "UTF-8");
		int eventType = xmlPull.getEventType();
		String tag = null;
		HotKey hot = null;
		ArrayList<HotKey> keys = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			tag = xmlPull.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created at START_DOCUMENT, so a document with no items yields an
				// empty list rather than null.
				keys = new ArrayList<HotKey>();
				break;
			case XmlPullParser.START_TAG:
				if ("item".equalsIgnoreCase(tag)) {
					String content = xmlPull.nextText();
					if (!TextUtils.isEmpty(content)) {
						hot = new HotKey();
						hot.hotkey = content;
						if (keys != null)
							keys.add(hot);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = xmlPull.next();
		}
		return keys;
	}

}
