package com.norneno.tiny.wonhot.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * A section (plate) of programmes: a titled list of progs.
 */
public class NewSub implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String channelType;// "2" 宫格, "919" 营销策划, 其他列表
	public String url;
	public ArrayList<NewProg> progs;

	/**
	 * Entered on the plate start tag, returns on its end tag:
	 * <plate><id/><name/><channelType/><url/><pList><prog>...</prog>...</pList></plate>
	 * Each prog is read by NewProg.buildProgByXml.
	 */
	public static NewSub buildPlateByXml(XmlPullParser xmlp) throws Exception {
		NewSub sub = new NewSub();
		sub.progs = new ArrayList<NewProg>();
		String tagName = null;
		int mEventType = xmlp.next();
		while (mEventType != XmlPullParser.END_DOCUMENT) {
			if (mEventType == XmlPullParser.START_TAG) {
				tagName = xmlp.getName();
				if ("prog".equalsIgnoreCase(tagName)) {
					sub.progs.add(NewProg.buildProgByXml(xmlp));
					tagName = null;
				}
			} else if (mEventType == XmlPullParser.END_TAG) {
				tagName = null;
				if ("plate".equalsIgnoreCase(xmlp.getName())) {
					break;
				}
			} else if (mEventType == XmlPullParser.TEXT) {
				String text = xmlp.getText();
				if ("id".equalsIgnoreCase(tagName)) {
					sub.id = text;
				} else if ("name".equalsIgnoreCase(tagName)) {
					sub.name = text;
				} else if ("channelType".equalsIgnoreCase(tagName)) {
					sub.channelType = text;
				} else if ("url".equalsIgnoreCase(tagName)) {
					sub.url = text;
				}
			}
			mEventType = xmlp.next();
		}
		return sub;
	}

	/**
	 * Sections are the same when their ids are, so a page loaded twice adds no duplicate rows.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof NewSub && id != null) {
			return id.equals(((NewSub) o).id);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : super.hashCode();
	}
}
