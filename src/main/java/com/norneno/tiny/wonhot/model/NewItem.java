/*
 * Holds one episode or picture entry of a programme list together with its set entries. The parser
 * copies the text of known child elements of an item element, delegates every nested set element
 * to Set.buildSetByXml, and returns on the item end tag after turning the collected sets into an
 * array. Download status, position, focus, date, seqNumber and message are not touched by the
 * parser and keep their defaults until other code assigns them.
 */
package com.norneno.tiny.wonhot.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * One entry (episode or picture) of a programme's videoList or picList.
 */
public class NewItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String title;
	public String desc;
	public String type;
	public Set[] sets;
	public String picURL;
	public String picIconUrl;
	public String picSize;
	public String hdVideo;
	public String iphoneHdVideo;
	public String downloadUrl;
	public boolean isFocus = false;
	public int mDownStatus;// 0已下载 1下载中 2未下载
	public int mPos;
	public String date;
	public String seqNumber;
	public String message;
	public String url;

	/**
	 * Entered on the item start tag, returns on its end tag:
	 * <item><id/><name/><title/><desc/><type/><picURL/><picIconUrl/><picSize>W*H</picSize>
	 * <hdVideo/><iphoneHdVideo/><downloadUrl/><url/><set><name/><desc/><url/></set>...</item>
	 */
	public static NewItem buildProgItemByXml(XmlPullParser xmlp) throws Exception {
		NewItem item = new NewItem();
		ArrayList<Set> setList = new ArrayList<Set>();
		String tagName = null;
		// Steps off the item start tag the caller is positioned on.
		int mEventType = xmlp.next();
		while (mEventType != XmlPullParser.END_DOCUMENT) {
			if (mEventType == XmlPullParser.START_TAG) {
				tagName = xmlp.getName();
				if ("set".equalsIgnoreCase(tagName)) {
					setList.add(Set.buildSetByXml(xmlp));
					// Cleared after the set returns so text that follows is not matched against
					// the set tag.
					tagName = null;
				}
			} else if (mEventType == XmlPullParser.END_TAG) {
				// Reset on every end tag so whitespace after a closed child does not overwrite its
				// field.
				tagName = null;
				if ("item".equalsIgnoreCase(xmlp.getName())) {
					break;
				}
			} else if (mEventType == XmlPullParser.TEXT) {
				String text = xmlp.getText();
				if ("id".equalsIgnoreCase(tagName)) {
					item.id = text;
				} else if ("name".equalsIgnoreCase(tagName)) {
					item.name = text;
				} else if ("title".equalsIgnoreCase(tagName)) {
					item.title = text;
				} else if ("desc".equalsIgnoreCase(tagName)) {
					item.desc = text;
				} else if ("type".equalsIgnoreCase(tagName)) {
					item.type = text;
				} else if ("picURL".equalsIgnoreCase(tagName)) {
					item.picURL = text;
				} else if ("picIconUrl".equalsIgnoreCase(tagName)) {
					item.picIconUrl = text;
				} else if ("picSize".equalsIgnoreCase(tagName)) {
					// Stored as the raw W*H string; nothing splits it into width and height here.
					item.picSize = text;
				} else if ("hdVideo".equalsIgnoreCase(tagName)) {
					item.hdVideo = text;
				} else if ("iphoneHdVideo".equalsIgnoreCase(tagName)) {
					item.iphoneHdVideo = text;
				} else if ("downloadUrl".equalsIgnoreCase(tagName)) {
					item.downloadUrl = text;
				} else if ("url".equalsIgnoreCase(tagName)) {
					item.url = text;
				}
			}
			mEventType = xmlp.next();
		}
		// Converted even when no set was seen, so sets is a zero-length array rather than null
		// after parsing.
		item.sets = setList.toArray(new Set[setList.size()]);
		return item;
	}
}
