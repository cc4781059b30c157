/*
 * Parses an XML upload-query response into a return code, a description and two OVideo lists. It
 * reads the first retCode, desc, pendingAuditList and auditList children of the XmlElement root.
 */
package com.norneno.tiny.wonhot.model;

import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.utils.XmlElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class UploadQuery {

	public int retCode;

	public String desc;

	public List<OVideo> pendList;

	public List<OVideo> auditList;

	public static UploadQuery parseResponse(byte[] buffer)
			throws XmlPullParserException, IOException {
		// Stays null when XmlElement.parseXml yields no root; read and parse errors are thrown to
		// the caller.
		UploadQuery instance = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		XmlElement root = XmlElement.parseXml(bais);
		if (root != null) {
			instance = new UploadQuery();

			XmlElement ele = root.getChild("retCode", 0);
			if (ele != null) {
				// 0 is passed as the fallback for text that cannot be read as an int.
				instance.retCode = Utils.StringToInt(ele.getText(), 0);
			}
			ele = root.getChild("desc", 0);
			if (ele != null) {
				instance.desc = ele.getText();
			}
			ele = root.getChild("pendingAuditList", 0);
			// ele is handed on even when the element is missing, so OVideo.parseOVideoList decides
			// what a null gives.
			instance.pendList = OVideo.parseOVideoList(ele);

			ele = root.getChild("auditList", 0);
			instance.auditList = OVideo.parseOVideoList(ele);

		}
		return instance;
	}
}
