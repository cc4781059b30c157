/*
 * Builds a subscription request body and parses the matching XML reply into a list of NewItem
 * objects. getParam wraps a query string in a SubscriptionRequest document.
 * buildXmlOrderListHistortyInf reads the root's direct children, checks retcode and collects the
 * item entries under itemList. Element names match case-insensitively, and other elements are
 * ignored.
 */
package com.norneno.tiny.wonhot.network;

import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.tools.Tools;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SubscriptionResponse {
	public List<NewItem> items;

	/**
	 * querys is inserted as is, so it must already be valid XML content, e.g. "a&amp;b" rather
	 * than "a&b".
	 */
	public static String getParam(String querys) {

		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<SubscriptionRequest>");
		sb.append("<querys>" + querys + "</querys>");
		sb.append("</SubscriptionRequest>");
		// For querys q the result is one line: the XML declaration followed by
		// <SubscriptionRequest><querys>q</querys></SubscriptionRequest>.
		return sb.toString();
	}

	public static SubscriptionResponse buildXmlOrderListHistortyInf(byte[] xml) {
		// Stays null if the builder or the parse throws, so a malformed reply yields null rather
		// than an empty response.
		SubscriptionResponse ret = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// 禁止DOCTYPE声明，防止外部实体注入；解析器不支持时忽略
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 不支持该特性
		}
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();

			ByteArrayInputStream bais = new ByteArrayInputStream(xml);

			Document dom = builder.parse(bais);
			Element root = dom.getDocumentElement();
			NodeList list = root.getChildNodes();

			ret = new SubscriptionResponse();
			int size = list.getLength();
			// With no root children the empty, non-null response falls through and is returned at
			// the end.
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Node item = list.item(i);
					WhtLog.i("TAG", item.toString());
					String tagName = item.getNodeName();

					// Codes 0, 1005, 1006, 1007 and 1012 continue parsing. A code of 102, any
					// unlisted code, or a null value returns immediately with only what earlier
					// children supplied.
					if (tagName.equalsIgnoreCase("retcode")) {
						String retcode = Tools.getNodeValue(item);
						if (retcode != null) {
							if (retcode.equalsIgnoreCase("0")
									|| retcode.equalsIgnoreCase("102")
									|| retcode.equalsIgnoreCase("1005")
									|| retcode.equalsIgnoreCase("1006")
									|| retcode.equalsIgnoreCase("1007")
									|| retcode.equalsIgnoreCase("1012")) {
								if (retcode.equalsIgnoreCase("102")) {
									return ret;
								}
							} else {
								return ret;
							}
						} else {
							return ret;
						}
					} else if (tagName.equalsIgnoreCase("itemList")) {
						// A second itemList replaces the list; without one, items stays null.
						ret.items = new ArrayList<NewItem>();
						NodeList nodes = item.getChildNodes();
						for (int j = 0; j < nodes.getLength(); j++) {
							Node node = nodes.item(j);
							if (node.getNodeName().equalsIgnoreCase("item")) {
								NewItem newItem = new NewItem();
								NodeList itemNodes = node.getChildNodes();
								// Whitespace text nodes between fields are named #text and match
								// no branch; a missing field keeps its default.
								for (int k = 0; k < itemNodes.getLength(); k++) {
									Node itemnode = itemNodes.item(k);
									String itemTagname = itemnode.getNodeName();

									if (itemTagname.equalsIgnoreCase("id")) {
										newItem.id = Tools.getNodeValue(itemnode);

									} else if (itemTagname
											.equalsIgnoreCase("name")) {
										newItem.name = Tools.getNodeValue(itemnode);

									} else if (itemTagname
											.equalsIgnoreCase("date")) {
										newItem.date = Tools.getNodeValue(itemnode);

									} else if (itemTagname
											.equalsIgnoreCase("type")) {
										newItem.type = Tools.getNodeValue(itemnode);

									} else if (itemTagname
											.equalsIgnoreCase("seqNumber")) {
										newItem.seqNumber = Tools
												.getNodeValue(itemnode);

									} else if (itemTagname
											.equalsIgnoreCase("message")) {
										newItem.message = Tools
												.getNodeValue(itemnode);

									} else if (itemTagname
											.equalsIgnoreCase("url")) {
										newItem.url = Tools.getNodeValue(itemnode);

									}
								}
								ret.items.add(newItem);
							}
						}
					}
				}
				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
