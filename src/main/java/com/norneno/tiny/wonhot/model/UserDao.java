/*
 * Parses an XML user response into retCode, desc and a UserInfo, taking the first child of each
 * name from the XmlElement root.
 */
package com.norneno.tiny.wonhot.model;

import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.utils.XmlElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class UserDao {

	public int retCode;

	public String desc;

	public UserInfo userInfo;

	public static UserDao buildXml(byte[] bytes) throws XmlPullParserException,
			IOException {
		// Stays null when the bytes give no root element.
		UserDao instance = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		XmlElement root = XmlElement.parseXml(bais);
		if (root != null) {
			instance = new UserDao();
			XmlElement ele = root.getChild("retCode", 0);
			if (ele != null) {

				instance.retCode = Utils.StringToInt(ele.getText(), 0);
			}
			ele = root.getChild("desc", 0);
			if (ele != null) {
				instance.desc = ele.getText();
			}

			ele = root.getChild("userInfo", 0);
			// UserInfo.parseXmlElement returns null for a null element, so userInfo is null when
			// the response has no userInfo child.
			instance.userInfo = UserInfo.parseXmlElement(ele);
		}

		return instance;
	}
}
