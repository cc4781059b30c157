/*
 * Turns the children of a DOM node into a list of splash-screen entries. parseSplashItems looks
 * only at elements named "splash". For each one it copies the first child's value of its id,
 * picUrl, bgColor, lockStartTime and lockEndTime elements into a new SplashpicItem, and the two
 * times go through Utils.StringToLong with 0 as the fallback.
 */
package com.norneno.tiny.wonhot.model;

import com.norneno.tiny.utils.Utils;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 开机画面
 * 
 */
public class SplashpicItem {

	private static final String TAG = "splashpicItem";

	/**
	 * Starts as an empty string, but the parser overwrites it, and Tpic and Tcolor, with null when
	 * the matching element has no child node.
	 */
	public String Tid = "";

	public String Tpic = "";

	public String Tcolor = "";

	/**
	 * Both stay 0 when the splash has no lockStartTime or lockEndTime element.
	 */
	public long Tstart;
	public long Tend;

	/**
	 * Builds one item per "splash" child of the given node. Text and comment nodes are skipped,
	 * and a splash with no child nodes adds nothing to the list.
	 */
	public static ArrayList<SplashpicItem> parseSplashItems(Node item) {
		NodeList mNodeList = item.getChildNodes(); 
		ArrayList<SplashpicItem> splashItems = new ArrayList<SplashpicItem>();
		for (int i = 0; i < mNodeList.getLength(); i++) {
			Node childitem = mNodeList.item(i);
			String nodename = childitem.getNodeName();
			if ("#text".equals(nodename) || "#comment".equals(nodename)) {
				continue;
			}

			if ("splash".equals(nodename)) {
				SplashpicItem splash = new SplashpicItem();
				NodeList list = childitem.getChildNodes();
				if (list != null) {
					int count = list.getLength();

					if (count > 0) {
						for (int j = 0; j < count; j++) {
							Node ch = list.item(j);
							if (ch == null) {
								continue;
							}
							nodename = ch.getNodeName();
							if ("#text".equals(nodename)
									|| "#comment".equals(nodename)) {
								continue;
							}

							String value = null;
							try {
								Node cn = ch.getFirstChild();
								if (cn != null) {
									value = cn.getNodeValue();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Names are matched ignoring case, so "PICURL" also fills Tpic, and
							// any other element is skipped.
							if ("id".equalsIgnoreCase(nodename)) {
								splash.Tid = value;
							} else if ("picUrl".equalsIgnoreCase(nodename)) {
								splash.Tpic = value;
							} else if ("bgColor".equalsIgnoreCase(nodename)) {
								splash.Tcolor = value;
							}  else if ("lockStartTime".equalsIgnoreCase(nodename)) {
								splash.Tstart = Utils.StringToLong(value, 0L) ;
							}else if ("lockEndTime".equalsIgnoreCase(nodename)) {
								splash.Tend = Utils.StringToLong(value, 0L);
							}
						}
						// An item is added once the splash has at least one child node, even if
						// none of the five fields was found, so it may hold only the defaults.
						splashItems.add(splash);
					}
				}
			}
		}

		return splashItems;
	}
}
