/*
 * Pull-parses a session reply and copies retCode, sessionID and desc into a SessionDao, matching
 * those tag names case-insensitively at any depth. The object is created on the START_DOCUMENT
 * event, and parse errors propagate to the caller.
 */
package com.norneno.tiny.wonhot.network;

import com.norneno.tiny.wonhot.model.SessionDao;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SessionResponse {
	public static SessionDao parseSessionId(byte[] data) throws XmlPullParserException, IOException {
		SessionDao sessionDao = null;
		
		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();  
		XmlPullParser xmlParser = pullFactory.newPullParser();
		xmlParser.setInput(new ByteArrayInputStream(data), "UTF-8");
		
		int eventType = xmlParser.getEventType();
		String tag = null;
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			tag = xmlParser.getName();
			
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				sessionDao = new SessionDao();
				break;
			case XmlPullParser.START_TAG:
				if (sessionDao != null) {
					if ("retCode".equalsIgnoreCase(tag)) {
						// nextText leaves the parser on the matching END_TAG, so next() below
						// moves past it; a repeated tag overwrites the earlier value.
						sessionDao.retCode = xmlParser.nextText();
					} else if ("sessionID".equalsIgnoreCase(tag)) {
						sessionDao.sessionID = xmlParser.nextText();
					} else if ("desc".equalsIgnoreCase(tag)) {
						sessionDao.desc = xmlParser.nextText();
					}
				}				
				break;
			}
			
			eventType = xmlParser.next();
		}
		
		return sessionDao;
	}
}
