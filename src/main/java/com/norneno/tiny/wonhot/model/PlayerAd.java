/*
 * Holds one player advertisement as public strings and fills it from a pull parser that sits
 * inside a playerAd element. The builder remembers the latest start-tag name and copies each
 * following text event into the field for that name, and every end tag clears that name. It
 * returns at the closing playerAd tag or at document end, and on any exception it prints the trace
 * and returns what it has filled so far.
 */
package com.norneno.tiny.wonhot.model;

import com.norneno.tiny.wonhot.tools.WhtLog;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

public class PlayerAd implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String TAG = "PlayerAdList";
	
	public String id ;
	public String adUrl ;
	public String url ;
	public String adDescription ;
	public String type ;
	public String adShowTime ;																						
	public String showRule ;
	
	/**
	 * Calls next() before looking at any event, so the caller's current event is skipped. Example:
	 * <picUrl>a</picUrl></playerAd> sets the name to picUrl, stores "a" in adUrl, clears the name,
	 * then returns.
	 */
	public static PlayerAd buildChannelPlayerAdvByXml(XmlPullParser xmlParser){
		PlayerAd res = new PlayerAd();
		String currentNodeName = null;
		try {
			int currentEvent = xmlParser.next();
			while (currentEvent != XmlPullParser.END_DOCUMENT) {
				switch (currentEvent) {
				case XmlPullParser.START_TAG:
					currentNodeName = xmlParser.getName(); 					
					break;
				case XmlPullParser.END_TAG:
					currentNodeName = null;
					if ("playerAd".equalsIgnoreCase(xmlParser.getName()))
						return res;
					break;
				case XmlPullParser.TEXT:
					String value = xmlParser.getText();
					if ("id".equalsIgnoreCase(currentNodeName)) {
						// id is not taken from this node
					}else if("showRule".equalsIgnoreCase(currentNodeName)){
						res.showRule = value;
					}else if ("picUrl".equalsIgnoreCase(currentNodeName)) {
						res.adUrl = value;
					} else if ("url".equalsIgnoreCase(currentNodeName)) {
						res.url = value;
					} else if ("desc".equalsIgnoreCase(currentNodeName)) {
						res.adDescription = value;
					} else if ("showTime".equalsIgnoreCase(currentNodeName)) {
						res.adShowTime = value;
						res.adShowTime = "10";
					}else if ("type".equalsIgnoreCase(currentNodeName)) {
						res.type = value;
						WhtLog.v("tpgg", "浏览器类型是:" + value);
					}else {
						value = xmlParser.getText();
					}
					break;
				}
				currentEvent = xmlParser.next();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
}
