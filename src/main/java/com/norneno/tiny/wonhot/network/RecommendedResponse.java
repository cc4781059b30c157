/*
 * Parses a recommended-apps XML reply into a RecommendedResponse. The root's direct children
 * supply a return code, paging URLs and a softList, and each soft entry in that list becomes an
 * AppBean. Element names are matched case-insensitively, and unknown elements are ignored. Parse
 * errors are printed and swallowed, so callers always get an object back, though its fields may be
 * null.
 */
package com.norneno.tiny.wonhot.network;

import com.norneno.tiny.utils.download.AppBean;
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

public class RecommendedResponse {
	private static String TAG = "RecommendedResponse";
	public String preUrl;
	public String nextUrl;
	/**
	 * Stays null unless a softList element is seen; a later softList replaces the earlier list.
	 */
	public List<AppBean> softs;

	public static RecommendedResponse buildXmlRecommendedInf(byte[] data) {
		RecommendedResponse ret = new RecommendedResponse();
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

			ByteArrayInputStream bais = new ByteArrayInputStream(data);

			Document dom = builder.parse(bais);
			Element root = dom.getDocumentElement();
			NodeList list = root.getChildNodes();

			int size = list.getLength();
			// When the root has no children the loop is skipped and the empty response is returned
			// below.
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Node item = list.item(i);
					WhtLog.i("TAG", item.toString());
					String tagName = item.getNodeName();

					// Only 0, 1005, 1006, 1007 and 1012 let parsing continue. A code of 102, any
					// other code, or a null value returns at once with whatever was filled in
					// earlier, which is nothing if retcode is the first child.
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
					} else if (tagName.equalsIgnoreCase("desc")) {
						WhtLog.i(TAG, Tools.getNodeValue(item));
					} else if (tagName.equalsIgnoreCase("softList")) {
						ret.softs = new ArrayList<AppBean>();
						NodeList nodes = item.getChildNodes();
						// Text nodes between elements are named #text, so the name check skips
						// them.
						for (int j = 0; j < nodes.getLength(); j++) {
							Node node = nodes.item(j);
							if (node.getNodeName().equalsIgnoreCase("soft")) {
								AppBean app = new AppBean();
								NodeList itemNodes = node.getChildNodes();
								// Each recognised child sets one AppBean field. A repeated child
								// overwrites the earlier value, and a missing child leaves its
								// field at the default.
								for (int k = 0; k < itemNodes.getLength(); k++) {
									Node itemnode = itemNodes.item(k);
									String itemTagname = itemnode.getNodeName();

									if (itemTagname.equalsIgnoreCase("id")) {
										app.appId = Tools.getNodeValue(itemnode);
									} else if (itemTagname
											.equalsIgnoreCase("name")) {
										app.appName = Tools.getNodeValue(itemnode);

									} 
									else if (itemTagname
											.equalsIgnoreCase("desc")) {
										app.desc = Tools.getNodeValue(itemnode);

									} 
									else if (itemTagname
											.equalsIgnoreCase("size")) {
										app.appSize = Tools.getNodeValue(itemnode);

									} else if (itemTagname
											.equalsIgnoreCase("url")) {
										app.downUrl = Tools.getNodeValue(itemnode);

									} else if (itemTagname
											.equalsIgnoreCase("ico")) {
										app.appString =  Tools.getNodeValue(itemnode);
									} 
									else if (itemTagname
											.equalsIgnoreCase("downloadNum")) {
										app.downloadNum =  Tools.getNodeValue(itemnode);
									} 
									else if (itemTagname
											.equalsIgnoreCase("packageName")) {
										app.packageName =  Tools.getNodeValue(itemnode);
									} 
								}
								ret.softs.add(app);
							}
						}
					}else if (tagName.equalsIgnoreCase("preUrl")) {
						ret.preUrl = Tools.getNodeValue(item);
					}
					else if (tagName.equalsIgnoreCase("nextUrl")) {
						ret.nextUrl = Tools.getNodeValue(item);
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
