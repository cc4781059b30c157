/*
 * Page stay record fixed at construction except endTime, which setEndTime can change later. One
 * object can therefore be created with a provisional end and updated when the page is left.
 */
package com.valrerex.analitics.bean;

/**
 * 页面停留时长
 */
public class TimeStayData implements JsonBean {
	private String page;
	private long startTime;
	private long endTime;

	public TimeStayData(String page, long startTime, long endTime) {
		this.page = page;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getPage() {
		return page;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
