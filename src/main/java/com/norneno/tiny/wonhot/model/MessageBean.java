/*
 * Reads a reply's retCode and desc from the root's first children with those names into a
 * MessageBean.
 */
package com.norneno.tiny.wonhot.model;

import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.utils.XmlElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MessageBean {
	
/**
 *<desc index="">描述信息</desc>
 * <retCode index="">返回码</retCode>
 */

	public String desc;
	public int retCode;

	/**
	 * Returns null when parseXml gives no root. A missing retCode leaves 0, a missing desc leaves
	 * null, and parse errors propagate to the caller.
	 */
	public static MessageBean parseResponse(byte[] data)
			throws XmlPullParserException, IOException {

		MessageBean response = null;
		XmlElement root = XmlElement.parseXml(new ByteArrayInputStream(data));
		if (root != null) {
			response = new MessageBean();
			XmlElement retCodeElement = root.getChild("retCode", 0);
			if (retCodeElement != null) {
				response.retCode = Utils.StringToInt(retCodeElement.getText(), 0);
			}
			
			XmlElement retDescElement = root.getChild("desc", 0);
			if (retDescElement != null) {
				response.desc = retDescElement.getText();
			}

		}

		return response;

	}
}
