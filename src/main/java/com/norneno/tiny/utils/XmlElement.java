/*
 * Builds an in-memory tree from an XML stream with a pull parser, and callers then walk it by
 * child name and position. parseXml keeps the open elements as a stack: a start tag becomes a
 * child of the top element and is pushed, an end tag pops, and text is appended to the top
 * element.
 */
package com.norneno.tiny.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A small element tree read from XML: name, text and child elements. Names are case-sensitive.
 */
public class XmlElement {
	private String name;
	private String text;
	private final List<XmlElement> children = new ArrayList<XmlElement>();

	/**
	 * Returns the root element, or null when the document has none.
	 */
	public static XmlElement parseXml(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "UTF-8");
		XmlElement root = null;
		List<XmlElement> path = new ArrayList<XmlElement>();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				XmlElement element = new XmlElement();
				element.name = parser.getName();
				if (path.isEmpty()) {
					root = element;
				} else {
					// Children are kept in document order, and getChild's index depends on that
					// order.
					path.get(path.size() - 1).children.add(element);
				}
				path.add(element);
			} else if (eventType == XmlPullParser.END_TAG) {
				path.remove(path.size() - 1);
			} else if (eventType == XmlPullParser.TEXT && !path.isEmpty()) {
				XmlElement element = path.get(path.size() - 1);
				// Text split across several events, such as around child elements, is joined
				// together, and whitespace between child tags is kept, so a parent's text can be
				// whitespace only.
				element.text = element.text == null ? parser.getText() : element.text + parser.getText();
			}
			eventType = parser.next();
		}
		return root;
	}

	/**
	 * The index-th direct child with this name, or null.
	 */
	public XmlElement getChild(String name, int index) {
		for (XmlElement child : children) {
			// index is only counted down on a name match, so getChild("item", 1) skips the first
			// "item" and returns the second; a negative index never matches.
			if (child.name.equals(name) && index-- == 0) {
				return child;
			}
		}
		return null;
	}

	public String getText() {
		// null for an element that received no text events.
		return text;
	}

	public String getName() {
		return name;
	}

	public List<XmlElement> getAllChildren() {
		// Returns the live list, so changes made by the caller change the tree.
		return children;
	}
}
