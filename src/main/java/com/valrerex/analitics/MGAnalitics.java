/*
 * Static entry point of the analytics SDK. init() builds a launch id, sets up the session store,
 * the crash handler and a one-minute alarm, uploads data cached from earlier runs, and reports
 * device launch info when it differs from the info last stored. logEvent() turns a named event
 * into a type code and queues its parameters in the shared SessionTime. init must run before
 * logEvent, because addToSessionTime only prints a stack trace while sessionTime is still null.
 * State is held in static fields and SdkUtil flags, and both public paths use HttpUtil for the
 * network and stored data.
 */
package com.valrerex.analitics;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nordetra.sdk.RepeatBroadcast;
import com.valrerex.analitics.bean.LaunchInfo;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.core.ActivityStartListener;
import com.valrerex.analitics.core.CrashHandler;
import com.valrerex.analitics.core.FormatJson;
import com.valrerex.analitics.core.Logcat;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.appframework.MGBaseApplication;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MGAnalitics {
	private static MGAnalitics instance = new MGAnalitics();
	private static ActivityStartListener activityStartListener;
	/**
	 * Set once by init() from the application context and read by addToSessionTime; it is null
	 * until then.
	 */
	private static SessionTime sessionTime;
	/**
	 * Application context kept by init(); startRepeatAlarm and reportLaunchInfoIfChanged read it,
	 * so both need init to have run first.
	 */
	private static Context appContext;

	private MGAnalitics() {

	}

	/**
	 * 生成应用的 launchId
	 * 
	 * @param context
	 * @return
	 */
	private static String generateLaunchId(Context context) {
		// Uses the same scheme as the launch id in init(): the Android id hash as the high bits,
		// and the device id hash shifted left 32 and divided by the SIM serial hash as the low
		// bits, with a random number below 99999 appended. Unlike init(), it does not catch
		// SecurityException from the telephony calls.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) / tmSerial.hashCode());
		int number = new Random().nextInt(99999);
		return deviceUuid.toString() + number;
	}

	/**
	 * Schedules a single wake-up broadcast to RepeatBroadcast 60 seconds of elapsed realtime from
	 * now, not a repeating alarm, and the extra "repeat" carries 60. Request code 1 with the same
	 * intent yields the same PendingIntent, so a new call replaces a pending alarm instead of
	 * adding one.
	 */
	private static void startRepeatAlarm() {
		AlarmManager alarm = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		Logcat.loge("repeat time has begin");
		Intent intent = new Intent(appContext, RepeatBroadcast.class);
		intent.setAction(SdkUtil.REPEAT_ACTION);
		intent.putExtra("repeat", 60);

		PendingIntent sender = PendingIntent.getBroadcast(appContext, 1, intent, 0);
		long firstime = SystemClock.elapsedRealtime();
		alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime + 60 * 1000, sender);
	}

	/**
	 * 向 SessionTime 添加数据
	 */
	private static synchronized void addToSessionTime(MapData mapData) {
		// Synchronized on the class like logEvent, so events reach SessionTime one at a time;
		// before init has run, the data is dropped after the stack trace is printed.
		if (sessionTime != null) {
			sessionTime.addClientData(mapData);
		} else {
			try {
				throw new Exception("SDK's SessionTime maybe not inited!");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * 将应用启动信息同步到服务端。
	 * 
	 */
	private static void sendLaunchInfo(String launchInfoJson) throws JSONException {
		// Wraps the given JSON text as the value of "deviceInfo", so {"a":1} becomes
		// {"deviceInfo":{"a":1}}. The text is inserted without escaping, so it must already be a
		// valid JSON value, or the JSONObject constructor throws JSONException to the caller.
		StringBuilder jsonLaunchInfo = new StringBuilder();
		jsonLaunchInfo.append("{");
		jsonLaunchInfo.append("\"deviceInfo\":");
		jsonLaunchInfo.append(launchInfoJson);
		jsonLaunchInfo.append("}");
		HttpUtil.getInstance().sendLaunchInfoByPost(new JSONObject(jsonLaunchInfo.toString()));
	}

	/**
	 * 发送缓存的数据到服务端
	 * 
	 * @throws JSONException
	 * @throws IOException
	 */
	private static void reportCachedData() throws IOException, JSONException {
		// The cache file is deleted as soon as it has content and before any chunk is sent. A
		// chunk that is not valid JSON throws JSONException, which ends the loop for the chunks
		// after it.
		String reportedData = HttpUtil.readReportedData();
		if (reportedData != null && !TextUtils.isEmpty(reportedData) && reportedData.length() > 0) {
			HttpUtil.reportedFileDelete();
		} else {
			Logcat.loge("file is null");
			return;
		}
		// Records are stored joined by the ###boarderline### marker, and each piece is one JSON
		// object sent by its own POST; "{..}###boarderline###{..}" gives two posts.
		String[] chunks = reportedData.split("###boarderline###");
		for (int i = 0; i < chunks.length; i++) {
			JSONObject cachedData = new JSONObject(chunks[i]);
			HttpUtil.getInstance().sendDataByPost(cachedData);
		}
	}

	/**
	 * Deletes the stored launch info, then posts the given JSON as it is, without the deviceInfo
	 * wrapper that sendLaunchInfo adds.
	 */
	private static void resendLaunchInfo(String launchInfoJson) throws JSONException {
		HttpUtil.deleteLaunchInfoData();
		HttpUtil.getInstance().sendLaunchInfoByPost(new JSONObject(launchInfoJson));
	}

	/**
	 * Performs the same steps as the launch-info part of init(). It first posts and deletes any
	 * stored launch info, then builds the current device JSON and posts it only on the first run
	 * or when its summary differs from the one in launchInfoConfigure.
	 */
	private static void reportLaunchInfoIfChanged() throws IOException, JSONException {
		HttpUtil httpUtil = HttpUtil.getInstance();
		String localLaunchInfo = httpUtil.readLaunchInfoData();
		if (!TextUtils.isEmpty(localLaunchInfo)) {
			Logcat.loge("-->localLaunchInfoLength" + localLaunchInfo.length());
			HttpUtil.deleteLaunchInfoData();
			HttpUtil.getInstance().sendLaunchInfoByPost(new JSONObject(localLaunchInfo));
		} else {
			Logcat.loge("launchInfo is null");
		}

		String appchannel = MGBaseApplication.getInstance().getChannelId();
		String clientId = MGBaseApplication.getInstance().getClientId();
		SharedPreferences preferences = appContext.getSharedPreferences("launchInfoConfigure", Context.MODE_PRIVATE);
		String lastLaunchInfoJson = preferences.getString("lastLaunchInfo", "");
		JSONObject deviceJson = new JSONObject(FormatJson.getDeviceInfo());
		JSONObject clientJson = new JSONObject(FormatJson.getClientInfo());
		// Network type and name come from the client info and are merged into the device info,
		// together with the client id and channel from the application.
		deviceJson.put("networkType", clientJson.opt("networkType"));
		deviceJson.put("networkName", clientJson.opt("networkName"));
		deviceJson.put("clientId", clientId);
		deviceJson.put("appchannel", appchannel);
		String cloudInfo = deviceJson.toString();
		// The summary object gets only the os version, channel, package and app version. Its
		// toString() is what is stored and compared, while the full cloudInfo is what is posted.
		LaunchInfo newLaunchInfo = new LaunchInfo();
		try {
			JSONObject cloudInfoJson = new JSONObject(cloudInfo);
			newLaunchInfo.setOsversion(cloudInfoJson.optString("osversion"));
			newLaunchInfo.setAppchannel(appchannel);
			newLaunchInfo.setApppkg(cloudInfoJson.optString("apppkg"));
			newLaunchInfo.setAppVersion(cloudInfoJson.optString("appVersion"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Preferences are written only after sendLaunchInfo returns, so a JSONException from it
		// leaves the old summary in place and the send is tried again on the next launch.
		if (TextUtils.isEmpty(lastLaunchInfoJson)) {
			sendLaunchInfo(cloudInfo);
			preferences.edit().putString("lastLaunchInfo", newLaunchInfo.toString()).commit();
		} else {
			if (!TextUtils.equals(newLaunchInfo.toString(), lastLaunchInfoJson)) {
				sendLaunchInfo(cloudInfo);
				preferences.edit().putString("lastLaunchInfo", newLaunchInfo.toString()).commit();

			}
		}
	}

	/**
	 * 事件统计分析初始化方法，调用MGAnalitics.logEvent方法之前必须调用此方法。
	 */
	@SuppressLint("NewApi")
	public static void init() {
			// isSDKinited is set right after the launch id is built and before the rest of setup,
			// so a second init() returns at once even when the setup below stopped on an
			// exception.
			if(!SdkUtil.isSDKinited){
				Context applicationContext = MGRuntimeInfoHelper.getApplicationContext();
				TelephonyManager tm = (TelephonyManager) applicationContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Without the phone permission the ids count as absent ("null", as a null id gives).
				String tmDevice = "null";
				String tmSerial = "null";
				try {
					tmDevice = "" + tm.getDeviceId();
					tmSerial = "" + tm.getSimSerialNumber();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
				String androidId = ""
						+ android.provider.Settings.Secure.getString(applicationContext
								.getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);
				// Launch id: the Android id hash is the high 64 bits, and the device id hash
				// shifted left 32 and divided by the SIM serial hash is the low 64 bits, plus a
				// random number below 99999. The result is kept in SdkUtil.launchId.
				UUID deviceUuid = new UUID(androidId.hashCode(),
						((long) tmDevice.hashCode() << 32) / tmSerial.hashCode());
				int number = new Random().nextInt(99999);
				SdkUtil.launchId = deviceUuid.toString() + number;
				SdkUtil.isSDKinited = true;
				try {
					Log.d("filter_sdk","---------Examplesoft Statistic SDK Version=2.1.0_release------------------");
					// The context from MGRuntimeInfoHelper is reduced to its application context,
					// and every step below depends on it.
					if (applicationContext.getApplicationContext() != null) {
						appContext = applicationContext.getApplicationContext();
						sessionTime = SessionTime.getInstance(appContext);
						CrashHandler.getInstance().init(appContext);
						startRepeatAlarm();
						// ActivityLifecycleCallbacks does not exist below API 14, so
						// ActivityStartListener is used there instead.
						if (Build.VERSION.SDK_INT < 14) {
							activityStartListener = ActivityStartListener
									.getInstance();
						}
						// 检测如果存在未上传的log文件，则上传
						try {
							// Cached data is reported before launch info, and its failure is
							// caught here so that launch-info reporting still runs.
							reportCachedData();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// From here the code repeats the steps of reportLaunchInfoIfChanged
						// inline, and its exceptions end up in the outer catch.
						HttpUtil httpUtil = HttpUtil.getInstance();
						String localLaunchInfo = httpUtil.readLaunchInfoData();
						if (!TextUtils.isEmpty(localLaunchInfo)) {
							Logcat.loge("-->localLaunchInfoLength"
									+ localLaunchInfo.length());
							HttpUtil.deleteLaunchInfoData();
							HttpUtil.getInstance().sendLaunchInfoByPost(
									new JSONObject(localLaunchInfo));
						} else {
							Logcat.loge("launchInfo is null");
						}

						String appchannel = MGBaseApplication.getInstance()
								.getChannelId();
						String clientId = MGBaseApplication.getInstance()
								.getClientId();
						SharedPreferences preferences = appContext
								.getSharedPreferences("launchInfoConfigure",
										Context.MODE_PRIVATE);
						String lastLaunchInfoJson = preferences.getString(
								"lastLaunchInfo", "");
						JSONObject deviceJson = new JSONObject(
								FormatJson.getDeviceInfo());
						JSONObject clientJson = new JSONObject(
								FormatJson.getClientInfo());
						deviceJson.put("networkType",
								clientJson.opt("networkType"));
						deviceJson.put("networkName",
								clientJson.opt("networkName"));
						deviceJson.put("clientId", clientId);
						deviceJson.put("appchannel", appchannel);
						String cloudInfo = deviceJson.toString();
						LaunchInfo newLaunchInfo = new LaunchInfo();
						try {
							JSONObject cloudInfoJson = new JSONObject(cloudInfo);
							newLaunchInfo.setOsversion(cloudInfoJson
									.optString("osversion"));
							newLaunchInfo.setAppchannel(appchannel);
							newLaunchInfo.setApppkg(cloudInfoJson
									.optString("apppkg"));
							newLaunchInfo.setAppVersion(cloudInfoJson
									.optString("appVersion"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (TextUtils.isEmpty(lastLaunchInfoJson)) {
							sendLaunchInfo(cloudInfo);
							preferences.edit()	
									.putString("lastLaunchInfo",
											newLaunchInfo.toString()).commit();
						} else {
							if (!TextUtils.equals(newLaunchInfo.toString(),
									lastLaunchInfoJson)) {
								sendLaunchInfo(cloudInfo);
								preferences.edit()
										.putString("lastLaunchInfo",
												newLaunchInfo.toString())
										.commit();
							}
						}

					} else {
						try {
							throw new Exception(
									"inputed Context is null, please check!");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
	}

	/**
	 * Null eventParams are logged and dropped. The caller's map is changed in place to hold
	 * SdkUtil.TYPE and is then queued entry by entry. When eventId is null or empty, no type is
	 * added, but the parameters are still queued.
	 */
	public synchronized static void logEvent(String eventId, Map<String, String> eventParams) {
		int eventCode = -1;
		if (eventParams == null) {
			Logcat.loge("------------eventParams不能为空---------------");
		} else {
			if (!TextUtils.isEmpty(eventId)) {
				// Known event names map to fixed codes through this chain of equals checks. The
				// first match wins and the code is stored as a decimal string, so TOKENREPORT
				// gives "16".
				if (eventId.equals(SdkUtil.LOGIDENTIFY)) {
					eventCode = 4;
				} else if (eventId.equals(SdkUtil.DISCONNECTTOSERVER)) {
					eventCode = 5;
				} else if (eventId.equals(SdkUtil.PROGRAMDOWNLOADFAILED)) {
					eventCode = 8;
				} else if (eventId.equals(SdkUtil.PLAYFAILED)) {
					eventCode = 9;
				} else if (eventId.equals(SdkUtil.FIRSTPAGEDELAY)) {
					eventCode = 10;
				} else if (eventId.equals(SdkUtil.VIDEOPAGELOADED)) {
					eventCode = 11;
				} else if (eventId.equals(SdkUtil.SEARCHPAGELOADDELAY)) {
					eventCode = 12;
				} else if (eventId.equals(SdkUtil.VIDEODOWNLOADSPEED)) {
					eventCode = 14;
				} else if (eventId.equals(SdkUtil.HEARTBEATMESSAGE)) {
					eventCode = 15;
				} else if (eventId.equals(SdkUtil.TOKENREPORT)) {
					eventCode = 16;
				} else if (eventId.equals(SdkUtil.VIDEOPLAYSTATUS)) {
					eventCode = 17;
				} else if (eventId.equals(SdkUtil.PURCHASESTATISTICS)) {
					eventCode = 18;
				} else if (eventId.equals(SdkUtil.PICLOADDELAY)) {
					eventCode = 19;
				} else if (eventId.equals(SdkUtil.PUSHMESSAGESTATISTICS)) {
					eventCode = 20;
				} else if (eventId.equals(SdkUtil.EXITAPP)) {
					eventCode = 21;
				} else if (eventId.equals(SdkUtil.GETPLAYURLDURATION)) {
					eventCode = 22;
				} else if (eventId.equals(SdkUtil.DOWNLOADFLOW)) {
					eventCode = 25;
				} else if (eventId.equals(SdkUtil.PLAYFLOW)) {
					eventCode = 26;
				} else if (eventId.equals(SdkUtil.CRASHEXITDETAIL)) {
					eventCode = 27;
				} else if (eventId.equals(SdkUtil.ERRORLOG)) {
					eventCode = 28;
				} else if (eventId.equals(SdkUtil.LOGINIDETIFYERROR)) {
					eventCode = 29;
				} else if (eventId.equals(SdkUtil.SUBSESSIONDOWNLOADFLOW)) {
					eventCode = 37;
				} else if (eventId.equals(SdkUtil.FIRSTFRAMRESPOSETIME)) {
					eventCode = 56000004;
				} else if (eventId.equals(SdkUtil.PLAYSUBSESSIONINFO)) {
					eventCode = 57000000;
				} else if (eventId.equals(SdkUtil.ERROREVENTREPORT)) {
					eventCode = 58000000;
				} else if (eventId.equals(SdkUtil.STUCKDETAILINFO)) {
					eventCode = 56000015;
				}
				// 未知事件直接以事件名作为类型
				if (eventCode == -1) {
					eventParams.put(SdkUtil.TYPE, eventId);
				} else {
					eventParams.put(SdkUtil.TYPE, String.valueOf(eventCode));
				}
			}
			// Each entry is put into a fresh MapData, the form that addToSessionTime accepts.
			MapData mapData = new MapData();
			Set<Entry<String, String>> entrys = eventParams.entrySet();
			for (Entry<String, String> entry : entrys) {
				mapData.put(entry.getKey(), entry.getValue());
			}
			addToSessionTime(mapData);
		}
	}
}
