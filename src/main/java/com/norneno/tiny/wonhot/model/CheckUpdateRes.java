/*
 * Builds the update-check request XML and reads the reply into a CheckUpdateRes. getParam takes
 * product, service and platform from Resource, and the user, version and model details from the
 * current Session. buildXmlUploadInf pulls retcode, version, updatetype, updateurl and updateMsg
 * out of the reply bytes.
 */
package com.norneno.tiny.wonhot.model;

import android.text.TextUtils;

import com.norneno.tiny.App;
import com.norneno.tiny.Session;
import com.norneno.tiny.utils.Resource;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CheckUpdateRes {
	public int retcode;
	public int updatetype;
	public String version;
	public String updateurl;
	public String updatemsg;

	public static String getParam() {
		Session mSession = Session.get(App.getInstance_2());
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<CheckUpdateRequest>");
		sb.append("<product>" + Resource.PRODUCT + "</product>");
		sb.append("<service>" + Resource.SERVICE + "</service>");
		sb.append("<platform>" + Resource.platform + "</platform>");
		// When there is no uid yet, the bind id is sent in the uid element instead.
		if (TextUtils.isEmpty(mSession.getUid())) {
			sb.append("<uid>" + mSession.getBindid() + "</uid>");
		} else {
			sb.append("<uid>" + mSession.getUid() + "</uid>");
		}
		sb.append("<version>" + mSession.getVersionName() + "</version>");
		sb.append("<adpmodels>" + mSession.getModel() + "</adpmodels>");
		sb.append("</CheckUpdateRequest>");
		return sb.toString();
	}

	public static CheckUpdateRes buildXmlUploadInf(byte[] data) {
		CheckUpdateRes updateRes = null;
		
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			pullParser.setInput(stream, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The result object exists only once START_DOCUMENT is seen; the START_TAG
					// cases below write into it.
					updateRes = new CheckUpdateRes();
					break;
				case XmlPullParser.START_TAG:
					if ("retcode".equalsIgnoreCase(pullParser.getName())) {
						String value = pullParser.nextText();
						// Blank retcode text is skipped, which leaves retcode at 0.
						if (value != null && value.trim().length() > 0) {
							updateRes.retcode = Integer.parseInt(value.trim());
						}
					}
					if ("version".equalsIgnoreCase(pullParser.getName())) {
						String value = pullParser.nextText();
						updateRes.version = value;
					}
					if ("updatetype".equalsIgnoreCase(pullParser.getName())) {
						updateRes.updatetype = Integer.parseInt(pullParser.nextText().trim());
					}

					if ("updateurl".equalsIgnoreCase(pullParser.getName())) {
						String value = pullParser.nextText();
						updateRes.updateurl = value;
					}
					// The tag is matched ignoring case, so both updateMsg and updatemsg land in
					// updatemsg.
					if ("updateMsg".equalsIgnoreCase(pullParser.getName())) {
						String value = pullParser.nextText();
						updateRes.updatemsg = value;
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = pullParser.next();
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateRes;
	}

}
