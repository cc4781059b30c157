/*
 * Builds the XML body of a user-log request and parses the reply. getParam takes product,
 * platform, service and batch values from Resource, and takes user identifiers and the version
 * from the Session of the app instance. buildXmlUploadInf reads retcode and desc from the response
 * with a pull parser.
 */
package com.norneno.tiny.wonhot.model;

import android.text.TextUtils;

import com.norneno.tiny.App;
import com.norneno.tiny.Session;
import com.norneno.tiny.utils.Resource;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserLogRes {

	/**
	 * Keeps 100 when the reply has no retcode element.
	 */
	public int retcode = 100;

	public String desc;

	public static String getParam( String acts )
	{
		Session mSession = Session.get( App.getInstance_2() );
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		buff.append("<UserLogRequest>");
		buff.append("<product>"+ Resource.PRODUCT +"</product>"); 
		// A uid of six or more characters fills msisdn and uid; otherwise the bind id is used for
		// both.
		if(!TextUtils.isEmpty(mSession.getUid()) && mSession.getUid().length() >= 6)
		{
			buff.append("<msisdn>"+mSession.getUid() +"</msisdn>");
			buff.append("<uid>"+mSession.getUid() +"</uid>");
		}else{
			buff.append("<msisdn>"+mSession.getBindid() +"</msisdn>");
			buff.append("<uid>"+mSession.getBindid() +"</uid>");
		}
		
	    buff.append("<imsi>"+ mSession.getSim() +"</imsi>");
		buff.append("<bindid>"+ mSession.getBindid() +"</bindid>"); 
		buff.append("<platform>"+ Resource.platform +"</platform>");
		buff.append("<service>"+ Resource.SERVICE +"</service>"); 
		buff.append("<version>"+ mSession.getVersionName() +"</version>");
		buff.append("<platforminfo>"+"kjava" +"</platforminfo>");
		buff.append("<batchnumber>"+ Resource.batchnumber +"</batchnumber>");
		// acts is inserted as is, so it must already be valid XML content.
		buff.append("<acts>"+acts +"</acts>");
		
		buff.append("</UserLogRequest>");
		String temps = buff.toString();
		// Removes every "null," and then every "null" anywhere in the body, including inside acts.
		// An absent value becomes an empty element, so "<imsi>null</imsi>" becomes
		// "<imsi></imsi>".
		temps = temps.trim().replaceAll("null,", "");
		temps = temps.trim().replaceAll("null", "");
		return temps;
	}
	
	
	public static UserLogRes buildXmlUploadInf(byte[] bytes) {
		UserLogRes res = null;
		try {
			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			parser.setInput(bais, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT is the first event, so res exists before any START_TAG is
					// handled.
					res = new UserLogRes();
					break;

				case XmlPullParser.START_TAG:
					if ("retcode".equalsIgnoreCase(parser.getName())) {
						// A non-numeric retcode throws NumberFormatException. It is caught below,
						// and res is returned as it stands at that point.
						res.retcode = Integer.parseInt( parser.nextText() );
					}
					if ("desc".equalsIgnoreCase(parser.getName())) {
						res.desc = parser.nextText();
					} 
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			bais.close();
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return res;
	}
	
}
