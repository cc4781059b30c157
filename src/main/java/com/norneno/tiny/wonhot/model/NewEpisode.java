/*
 * Holds one EPG entry of a live programme with its start and end times, play date and two video
 * addresses, read by a pull-parser routine that copies the text of known child elements of an
 * episode element and returns on its end tag.
 */
package com.norneno.tiny.wonhot.model;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

/**
 * One EPG entry of a live programme: replay (playType 0), live (1) or preview (2).
 */
public class NewEpisode implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	/**
	 * buildEpisodeByXml does not set this, so a parsed episode holds 0 until a caller assigns it.
	 */
	public int playType;
	public String sTime;// HH:mm
	public String eTime;// HH:mm
	public String playDate;// yyyy-MM-dd
	public String iphoneHDvideo;
	public String video;

	/**
	 * Entered on the episode start tag, returns on its end tag:
	 * <episode><id>numeric</id><name/><sTime>HH:mm</sTime><eTime>HH:mm</eTime>
	 * <playDate>yyyy-MM-dd</playDate><iphoneHDvideo/><video/></episode>
	 */
	public static NewEpisode buildEpisodeByXml(XmlPullParser xmlp) throws Exception {
		NewEpisode episode = new NewEpisode();
		String tagName = null;
		// Moves off the episode start tag the caller stopped on.
		int mEventType = xmlp.next();
		while (mEventType != XmlPullParser.END_DOCUMENT) {
			if (mEventType == XmlPullParser.START_TAG) {
				tagName = xmlp.getName();
			} else if (mEventType == XmlPullParser.END_TAG) {
				tagName = null;
				// Stops at the episode end tag, leaving the parser there for the caller's next().
				if ("episode".equalsIgnoreCase(xmlp.getName())) {
					break;
				}
			} else if (mEventType == XmlPullParser.TEXT) {
				// Times and the date are kept as raw strings; no format is checked here.
				String text = xmlp.getText();
				if ("id".equalsIgnoreCase(tagName)) {
					episode.id = text;
				} else if ("name".equalsIgnoreCase(tagName)) {
					episode.name = text;
				} else if ("sTime".equalsIgnoreCase(tagName)) {
					episode.sTime = text;
				} else if ("eTime".equalsIgnoreCase(tagName)) {
					episode.eTime = text;
				} else if ("playDate".equalsIgnoreCase(tagName)) {
					episode.playDate = text;
				} else if ("iphoneHDvideo".equalsIgnoreCase(tagName)) {
					episode.iphoneHDvideo = text;
				} else if ("video".equalsIgnoreCase(tagName)) {
					episode.video = text;
				}
			}
			mEventType = xmlp.next();
		}
		return episode;
	}
}
