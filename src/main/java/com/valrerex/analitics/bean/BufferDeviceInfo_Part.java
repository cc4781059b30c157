/*
 * Write-only holder for seven device and app values. Setters store them, and toString is the only
 * way the shown code reads them back.
 */
package com.valrerex.analitics.bean;

/**
 * 上次上报的设备信息中会改变的部分, 用于判断是否改变
 */
public class BufferDeviceInfo_Part {
	private String appchannel;
	private String appkey;
	private String imsi;
	private String language;
	private String osversion;
	private String sim;
	private String userId;

	public void setAppchannel(String appchannel) {
		this.appchannel = appchannel;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// Every field appears in a fixed order, with a null value printed as null inside the
		// quotes, so two instances holding equal values produce equal strings and can be compared
		// that way.
		return "BufferDeviceInfo_Part{" +
				"appchannel='" + appchannel + '\'' +
				", appkey='" + appkey + '\'' +
				", imsi='" + imsi + '\'' +
				", language='" + language + '\'' +
				", osversion='" + osversion + '\'' +
				", sim='" + sim + '\'' +
				", userId='" + userId + '\'' +
				'}';
	}
}
