package com.norneno.tiny.utils;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XMLUtils {

	/**
	 * &lt;rootTag&gt;&lt;key&gt;value&lt;/key&gt;...&lt;/rootTag&gt; with the xml declaration; a null value is
	 * written as empty.
	 */
	public static String createXMLParam(String rootTag, HashMap<String, String> params) {
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer seria = XmlPullParserFactory.newInstance().newSerializer();
			seria.setOutput(writer);
			seria.startDocument("utf-8", true);
			seria.startTag(null, rootTag);
			for (Map.Entry<String, String> entry : params.entrySet()) {
				seria.startTag(null, entry.getKey());
				seria.text(entry.getValue() == null ? "" : entry.getValue());
				seria.endTag(null, entry.getKey());
			}
			seria.endTag(null, rootTag);
			seria.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}
}
