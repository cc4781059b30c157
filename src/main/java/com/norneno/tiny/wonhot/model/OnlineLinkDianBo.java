package com.norneno.tiny.wonhot.model;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The programmes linked to a movie (action 9), each a full programme body.
 */
public class OnlineLinkDianBo {
	private final ArrayList<NewProg> listNewProg = new ArrayList<NewProg>();

	public List<NewProg> getListNewProg() {
		return listNewProg;
	}

	/**
	 * <linkList><prog>programme body as for action 8 ... <linkProg/></prog>...</linkList>
	 * Each body is read by NewProg.buildProgBodyByParser, which stops at the end of linkProg, so
	 * every prog must end with an (empty) linkProg element. Errors propagate to the caller.
	 */
	public static OnlineLinkDianBo parseLinkList(byte[] data) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xmlp = factory.newPullParser();
		xmlp.setInput(new ByteArrayInputStream(data), "UTF-8");
		OnlineLinkDianBo link = new OnlineLinkDianBo();
		int mEventType = xmlp.getEventType();
		while (mEventType != XmlPullParser.END_DOCUMENT) {
			if (mEventType == XmlPullParser.START_TAG && "prog".equalsIgnoreCase(xmlp.getName())) {
				NewProg prog = NewProg.buildProgBodyByParser(xmlp);
				if (prog != null) {
					link.listNewProg.add(prog);
				}
			}
			mEventType = xmlp.next();
		}
		return link;
	}
}
