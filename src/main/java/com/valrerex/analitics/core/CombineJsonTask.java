/*
 * Runnable that routes one report bean to the FormatJson method matching its runtime type, so the
 * merge happens on whichever thread runs the task. The target FormatJson and the bean are fixed at
 * construction.
 */
package com.valrerex.analitics.core;

import com.valrerex.analitics.bean.ClickEventData;
import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.bean.DeviceData;
import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.analitics.bean.JsonBean;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.bean.SDKSessionInfo;
import com.valrerex.analitics.bean.TimeStayData;
import com.valrerex.analitics.bean.UserInfo;
import com.valrerex.analitics.bean.WifiConnectionData;

/**
 * 按数据类型合并到 FormatJson 的缓冲区
 */
final class CombineJsonTask implements Runnable {
	final FormatJson formatJson;
	final JsonBean bean;

	CombineJsonTask(FormatJson formatJson, JsonBean bean) {
		this.formatJson = formatJson;
		this.bean = bean;
	}

	@Override
	public final void run() {
		// The checks are exclusive and tried in order. A bean of any JsonBean type not listed
		// here, or a null bean, matches no branch and is dropped silently.
		if (bean instanceof DeviceData) {
			formatJson.addDeviceInfo((DeviceData) bean);
		} else if (bean instanceof ClientData) {
			formatJson.addClientInfo((ClientData) bean);
		} else if (bean instanceof SDKSessionInfo) {
			formatJson.addSDKSessionInfo((SDKSessionInfo) bean);
		} else if (bean instanceof ExceptionData) {
			formatJson.addException((ExceptionData) bean);
		} else if (bean instanceof TimeStayData) {
			formatJson.addTimeStay((TimeStayData) bean);
		} else if (bean instanceof ClickEventData) {
			formatJson.addClickEvent((ClickEventData) bean);
		} else if (bean instanceof MapData) {
			// MapData is itself a HashMap, so the whole parameter map goes to the custom info
			// buffer in one call.
			formatJson.addCustomInfo((MapData) bean);
		} else if (bean instanceof UserInfo) {
			// UserInfo is saved rather than appended, unlike every other branch.
			formatJson.saveUserInfo((UserInfo) bean);
		} else if (bean instanceof WifiConnectionData) {
			formatJson.addWifiConnection((WifiConnectionData) bean);
		}
	}
}
