/*
 * Holds a response's return code and description plus a lite client's id, name, version and URL,
 * and toString prints all six fields.
 */
package com.norneno.tiny.wonhot.model;

public class StreamlineInfo {

	public int retCode;
	public String desc;
	public int liteClientID;
	public String name;
	public String version;
	public String url;

	@Override
	public String toString() {
		return "StreamlineInfo [retCode=" + retCode + ", desc=" + desc
				+ ", liteClientID=" + liteClientID + ", name=" + name
				+ ", version=" + version + ", url=" + url + "]";
	}

}
