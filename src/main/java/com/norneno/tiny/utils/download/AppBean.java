/*
 * Changeable record of one downloadable app or item, passed between the download engine and the
 * local table; every field is a string, progress and size included.
 */
package com.norneno.tiny.utils.download;

/**
 * 推荐应用(下载信息), 与本地 appinfo 表同名字段
 */
public class AppBean {
	public String appId;
	public String appName;
	public String downUrl;
	/**
	 * Progress as text; DownloadFile copies it into the video record.
	 */
	public String processValue;
	/** alreadyDown / NotAlreadyDown */
	public String isAlreadyDown;
	public String path;
	/** 图标地址 */
	public String appString;
	public String desc;
	public String appSize;
	public String downloadNum;
	public String packageName;

	/**
	 * For beans filled field by field, as DownloadFile.toAppBean does.
	 */
	public AppBean() {
	}

	/**
	 * Sets every field except packageName, which stays null.
	 */
	public AppBean(String appId, String appName, String downUrl, String processValue, String isAlreadyDown,
			String path, String appString, String desc, String appSize, String downloadNum) {
		this.appId = appId;
		this.appName = appName;
		this.downUrl = downUrl;
		this.processValue = processValue;
		this.isAlreadyDown = isAlreadyDown;
		this.path = path;
		this.appString = appString;
		this.desc = desc;
		this.appSize = appSize;
		this.downloadNum = downloadNum;
	}
}
