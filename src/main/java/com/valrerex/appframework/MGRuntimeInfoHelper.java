/*
 * Static accessors that collect runtime data for the analytics layer: the application context
 * through MGBaseApplication, the current launch and session ids from SdkUtil, and device, network
 * and user details as string maps. Device and network lookups first push fresh values into the
 * SessionTime singleton. The device values are the SIM serial and IMSI; the network values are its
 * type and name. They are then read back by parsing the JSON that FormatJson builds and copying
 * selected keys into a new map. User details come from the userInfo shared preference. Each map
 * method prints and swallows parse errors and then returns null.
 */
package com.valrerex.appframework;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.bean.DeviceData;
import com.valrerex.analitics.core.FormatJson;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.SdkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MGRuntimeInfoHelper {
	public static Context getApplicationContext() {
		return MGBaseApplication.getInstance().getApplicationContext();
	}

	public static String getCurrentLaunchId() {
		return SdkUtil.launchId;
	}

	public static String getCurrentUserSessionId() {
		return SdkUtil.sesionId;
	}

	public static Map<String, String> getDeviceInfo() {
		Context appContext = getApplicationContext();
		SessionTime sessionTime = SessionTime.getInstance(appContext);
		TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		// These TelephonyManager getters need the phone-state permission; a SecurityException from
		// them is not caught here.
		sessionTime.updateDevice(new DeviceData("sim", tm.getSimSerialNumber()));
		sessionTime.updateDevice(new DeviceData("imsi", tm.getSubscriberId()));
		if (null != sessionTime) {
			String deviceString = FormatJson.getDeviceInfo();
			try {
				JSONObject deviceInfo = new JSONObject(deviceString);
				// A raw Map is used because opt returns Object: each value keeps whatever type the
				// JSON holds, and a missing key maps to null.
				Map result = new HashMap<String, String>();
				result.put("appchannel", deviceInfo.opt("appchannel"));
				result.put("phoneMode", deviceInfo.opt("phoneMode"));
				result.put("phoneBrand", deviceInfo.opt("phoneBrand"));
				result.put("os", deviceInfo.opt("os"));
				// The source key userId is stored under userid.
				result.put("userid", deviceInfo.opt("userId"));
				result.put("imei", deviceInfo.opt("imei"));
				result.put("udid", deviceInfo.opt("udid"));
				result.put("apppkg", deviceInfo.opt("apppkg"));
				result.put("osversion", deviceInfo.opt("osversion"));
				result.put("appVersion", deviceInfo.opt("appVersion"));
				result.put("sdkversion", deviceInfo.opt("sdkversion"));
				result.put("sim", deviceInfo.opt("sim"));
				result.put("language", deviceInfo.opt("language"));
				result.put("imsi", deviceInfo.opt("imsi"));
				result.put("macId", deviceInfo.opt("macId"));
				return result;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				throw new Exception("session not init");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getInstallationId() {
		Map<String, String> info = getDeviceInfo();
		// A null map or a missing or empty udid gives "", so the result is never null.
		String deviceId = null == info ? null : info.get("udid");
		return TextUtils.isEmpty(deviceId) ? "" : deviceId;
	}

	public static Map<String, String> getNetworkInfo() {
		Context appContext = getApplicationContext();
		SessionTime sessionTime = SessionTime.getInstance(appContext);
		if (null != sessionTime) {
			sessionTime.updateClient(new ClientData("networkType", sessionTime.getCurrentNetworkType()));
			sessionTime.updateClient(new ClientData("networkName", sessionTime.getNetName(getApplicationContext())));
			try {
				JSONObject netInfo = new JSONObject(FormatJson.getClientInfo());
				// Builds a small JSON text by hand. JSONObject.quote wraps each value so quotes or
				// backslashes stay valid, and optString turns a missing key into "". networkName
				// is renamed to operator and macId to macid.
				String netString = "{\"networkType\":" + JSONObject.quote(netInfo.optString("networkType")) + ",\"operator\":"
						+ JSONObject.quote(netInfo.optString("networkName")) + ",\"macid\":" + JSONObject.quote(new JSONObject(FormatJson.getDeviceInfo()).optString("macId")) + "}";
				JSONObject clientInfo = new JSONObject(netString);
				Map<String, String> result = new HashMap<String, String>();
				// These casts hold because every value was written above as a quoted string.
				result.put("networkType", (String) clientInfo.opt("networkType"));
				result.put("operator", (String) clientInfo.opt("operator"));
				result.put("macid", (String) clientInfo.opt("macid"));
				return result;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				throw new Exception("session not init");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Of the methods here, only this one is synchronized, so concurrent callers read the
	 * preference one at a time.
	 */
	public static synchronized Map<String, String> getUserInfo() {
		Context appContext = getApplicationContext();
		SessionTime sessionTime = SessionTime.getInstance(appContext);
		if (null != sessionTime) {
			SharedPreferences prefs = appContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			// An absent preference gives "", which JSONObject rejects with JSONException, so the
			// method returns null until user info has been stored.
			String userJsonString = prefs.getString("userInfo", "");
			try {
				JSONObject userInfo = new JSONObject(userJsonString);
				Map result = new HashMap<String, String>();
				result.put("userId", userInfo.opt("userId"));
				result.put("accountName", userInfo.opt("accountName"));
				result.put("accountType", userInfo.opt("accountType"));
				result.put("loginType", userInfo.opt("loginType"));
				result.put("phoneNumber", userInfo.opt("phoneNumber"));
				return result;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				throw new Exception("session not init");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
