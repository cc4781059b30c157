/*
 * Immutable key and value pair that CombineJsonTask passes to FormatJson.addClientInfo.
 */
package com.valrerex.analitics.bean;

/**
 * 一个键值对
 */
public class ClientData implements JsonBean {
	private String key;
	private String value;

	public ClientData(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
