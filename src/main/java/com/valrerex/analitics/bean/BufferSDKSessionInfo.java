/*
 * Write-only holder for six session values. Setters store them, and toString is the only way the
 * shown code reads them back.
 */
package com.valrerex.analitics.bean;

/**
 * 上次上报的 SDK 会话信息, 用于判断是否改变
 */
public class BufferSDKSessionInfo {
	private String apppkg;
	private String appVersion;
	private String clientId;
	private String imei;
	private String networkType;
	private String sessionId;

	public void setApppkg(String apppkg) {
		this.apppkg = apppkg;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		// All six fields appear in a fixed order, with null printed as null, so equal values
		// always give equal strings for comparison.
		return "BufferSDKSessionInfo{" +
				"apppkg='" + apppkg + '\'' +
				", appVersion='" + appVersion + '\'' +
				", clientId='" + clientId + '\'' +
				", imei='" + imei + '\'' +
				", networkType='" + networkType + '\'' +
				", sessionId='" + sessionId + '\'' +
				'}';
	}
}
