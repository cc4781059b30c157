/*
 * Parses one channel or list page from UTF-8 XML bytes into header ads, player ads, an optional
 * plugin bar, sections and programmes. The top-level loop reads the channel's own fields from text
 * events and, on an item, playerAd, marketingPlugin, plate or prog start tag, hands the parser to
 * that type's builder, which consumes events up to the matching end tag and returns there. Because
 * each builder swallows its element, id, name or url tags inside a section or programme never
 * overwrite the channel's own fields. The lists start empty, so a page without entries yields
 * empty lists, not null.
 */
package com.norneno.tiny.wonhot.model;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One channel or list page (action 5): header ads, player ad, plugin bar, sections and programmes.
 */
public class NewChannel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String channelname;
	public String channelID;
	public String srcType;
	public String srcID;
	public String subChannelType;// "2" 宫格
	public String url;
	public String nextUrl;// 空为最后一页
	public ArrayList<NewProg> progs = new ArrayList<NewProg>();
	public ArrayList<NewSub> subs = new ArrayList<NewSub>();
	public List<NewAdvList> advSubs = new ArrayList<NewAdvList>();
	public List<PlayerAd> playerAdList = new ArrayList<PlayerAd>();
	/**
	 * Stays null when the page has no marketingPlugin element; a second such element replaces the
	 * first.
	 */
	public MarketingPlugin marketingPlugin;

	/**
	 * <channel><id/><name/><channelname/><channelID/><srcType/><srcID/><subChannelType/><url/><nextUrl/>
	 * <advList><item>NewAdvList</item>...</advList> <playerAd>PlayerAd</playerAd>
	 * <marketingPlugin>MarketingPlugin</marketingPlugin> <plateList><plate>NewSub</plate>...</plateList>
	 * <pList><prog>NewProg</prog>...</pList></channel>
	 * Errors propagate to the caller.
	 */
	public static NewChannel parseNewChannel(byte[] data) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// Namespace awareness makes getName return the local name, so prefixed tags still match
		// the names below.
		factory.setNamespaceAware(true);
		XmlPullParser xmlp = factory.newPullParser();
		xmlp.setInput(new ByteArrayInputStream(data), "UTF-8");
		NewChannel channel = new NewChannel();
		String tagName = null;
		// Starts from START_DOCUMENT without advancing, so the first tag is still seen by the
		// loop.
		int mEventType = xmlp.getEventType();
		while (mEventType != XmlPullParser.END_DOCUMENT) {
			if (mEventType == XmlPullParser.START_TAG) {
				tagName = xmlp.getName();
				if ("item".equalsIgnoreCase(tagName)) {
					// Each builder leaves the parser on its own end tag; the next() at the bottom
					// of the loop then moves past it.
					channel.advSubs.add(NewAdvList.buildAdvByXml(xmlp));
				} else if ("playerAd".equalsIgnoreCase(tagName)) {
					channel.playerAdList.add(PlayerAd.buildChannelPlayerAdvByXml(xmlp));
				} else if ("marketingPlugin".equalsIgnoreCase(tagName)) {
					channel.marketingPlugin = MarketingPlugin.buildPluginByXml(xmlp);
				} else if ("plate".equalsIgnoreCase(tagName)) {
					channel.subs.add(NewSub.buildPlateByXml(xmlp));
				} else if ("prog".equalsIgnoreCase(tagName)) {
					channel.progs.add(NewProg.buildProgByXml(xmlp));
				}
			} else if (mEventType == XmlPullParser.END_TAG) {
				// Cleared on every end tag so whitespace between elements is not stored in the
				// last field read.
				tagName = null;
			} else if (mEventType == XmlPullParser.TEXT) {
				String text = xmlp.getText();
				if ("id".equalsIgnoreCase(tagName)) {
					channel.id = text;
				} else if ("name".equalsIgnoreCase(tagName)) {
					channel.name = text;
				} else if ("channelname".equalsIgnoreCase(tagName)) {
					channel.channelname = text;
				} else if ("channelID".equalsIgnoreCase(tagName)) {
					channel.channelID = text;
				} else if ("srcType".equalsIgnoreCase(tagName)) {
					channel.srcType = text;
				} else if ("srcID".equalsIgnoreCase(tagName)) {
					channel.srcID = text;
				} else if ("subChannelType".equalsIgnoreCase(tagName)) {
					channel.subChannelType = text;
				} else if ("url".equalsIgnoreCase(tagName)) {
					channel.url = text;
				} else if ("nextUrl".equalsIgnoreCase(tagName)) {
					channel.nextUrl = text;
				}
			}
			mEventType = xmlp.next();
		}
		return channel;
	}
}
