/*
 * Read-only click event record with getters for type, location, event id and timestamp. No
 * constructor or setter assigns the private fields, so they keep zero and null defaults unless
 * filled by reflection.
 */
package com.valrerex.analitics.bean;

/**
 * 点击事件
 */
public class ClickEventData implements JsonBean {
	private int clickType;
	private String clickLocation;
	private String clickEventId;
	private long clickTimeStamp;

	public int getClickType() {
		return clickType;
	}

	public String getClickLocation() {
		return clickLocation;
	}

	public String getClickEventId() {
		return clickEventId;
	}

	public long getClickTimeStamp() {
		return clickTimeStamp;
	}
}
