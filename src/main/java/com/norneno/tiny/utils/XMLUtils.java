package com.norneno.tiny.utils;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a flat map as a one-level XML document through the XmlPull serializer and returns it as a
 * string.
 */
public class XMLUtils {

	/**
	 * &lt;rootTag&gt;&lt;key&gt;value&lt;/key&gt;...&lt;/rootTag&gt; with the xml declaration; a null value is
	 * written as empty.
	 */
	public static String createXMLParam(String rootTag, HashMap<String, String> params) {
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
			serializer.setOutput(writer);
			// Standalone declaration with utf-8 encoding; the child tags follow the HashMap's
			// iteration order, not insertion order.
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, rootTag);
			for (Map.Entry<String, String> entry : params.entrySet()) {
				serializer.startTag(null, entry.getKey());
				serializer.text(entry.getValue() == null ? "" : entry.getValue());
				serializer.endTag(null, entry.getKey());
			}
			serializer.endTag(null, rootTag);
			serializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}
}
