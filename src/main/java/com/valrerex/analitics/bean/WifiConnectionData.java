/*
 * Read-only record of a WiFi connection event: network names, IP address, signal strength,
 * coordinates kept as strings, and action name, code, account and action way. No constructor or
 * setter assigns the private fields, so they keep their defaults unless set reflectively.
 * CombineJsonTask passes the record to addWifiConnection.
 */
package com.valrerex.analitics.bean;

/**
 * WIFI连接信息
 */
public class WifiConnectionData implements JsonBean {
	private String ssid;
	private String bssid;
	private String ip;
	private int rssi;
	private String longitude;
	private String latitude;
	private String actionname;
	private int code;
	private String account;
	private int actionway;

	public String getSsid() {
		return ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public String getIp() {
		return ip;
	}

	public int getRssi() {
		return rssi;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getActionname() {
		return actionname;
	}

	public int getCode() {
		return code;
	}

	public String getAccount() {
		return account;
	}

	public int getActionway() {
		return actionway;
	}
}
