/*
 * Collects analytics records as JSON text in static StringBuffers and assembles them into one
 * upload payload. Array buffers start as "[]" and object buffers as "{}", and each add inserts at
 * length-1, just before the closing bracket, so a length of 2 means empty; init must run first to
 * create them. Each add that returns an int ends in logSize, which sends through HttpUtil once the
 * counted buffers pass 10240 characters. getJsonString merges the event arrays with device, client
 * and session objects, attaching device and client info only on the first upload of a day or when
 * a stored snapshot differs, and combineJson and getJsonData hand work to a four-thread pool.
 */
package com.valrerex.analitics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valrerex.analitics.bean.BufferDeviceInfo_Part;
import com.valrerex.analitics.bean.BufferSDKSessionInfo;
import com.valrerex.analitics.bean.ClickEventData;
import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.bean.DeviceData;
import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.analitics.bean.JsonBean;
import com.valrerex.analitics.bean.SDKSessionInfo;
import com.valrerex.analitics.bean.TimeStayData;
import com.valrerex.analitics.bean.Type19Data;
import com.valrerex.analitics.bean.UserInfo;
import com.valrerex.analitics.bean.WifiConnectionData;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.analitics.util.UploadJsonListener;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatJson {
	/**
	 * Array of wifi connection objects; logSize does not count it and getJsonString does not place
	 * it in the payload.
	 */
	static StringBuffer wifiConnectionBuffer;
	/**
	 * Each buffer holds raw JSON text created by init: arrays collect one object per event,
	 * objects hold key/value fields. volatile makes a replaced reference visible to other threads,
	 * while single edits rely on StringBuffer's own synchronized methods.
	 */
	private static volatile StringBuffer exceptionBuffer;
	private static volatile StringBuffer deviceInfoBuffer;
	/**
	 * Scratch space for the assembled payload, emptied at the start of every getJsonString call.
	 */
	private static volatile StringBuffer jsonBuffer;
	private static volatile StringBuffer sdkSessionInfoBuffer;
	/**
	 * Not part of the payload; saveUserInfo keeps its text in the "userInfo" preferences file,
	 * where the userId is later read back.
	 */
	private static volatile StringBuffer userInfoBuffer;
	private static volatile StringBuffer timeStayBuffer;
	private static volatile StringBuffer clickEventBuffer;
	private static volatile StringBuffer clientInfoBuffer;
	private static volatile StringBuffer customInfoBuffer;
	/**
	 * Runs CombineJsonTask and JsonDataTask, so combineJson and getJsonData return before their
	 * work is done.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(4);

	synchronized int addWifiConnection(WifiConnectionData wifiConnectionData){
		// A length of 2 means only "[]" is present, so the first entry gets no comma.
		if(wifiConnectionBuffer.length() == 2){
			appendWifiConnection("",wifiConnectionData);
		}else{
			appendWifiConnection(",",wifiConnectionData);
		}
		return logSize();
	}

	/**
	 * SDK客户端异常类
	 * @param exceptionData
	 * @return
	 */
	synchronized int addException(ExceptionData exceptionData){

		appendException(exceptionData);
		return logSize();
	}

	/**
	 * For "[]" the entry goes in at 1, giving "[{...}]"; later entries get a comma before them.
	 * name and reason are quoted and escaped as JSON strings (a null name is written "null").
	 */
	private static void appendException(ExceptionData exceptionData) {
		// ts is written unquoted, so it lands as a JSON number.
		exceptionBuffer.insert(exceptionBuffer.length() - 1, (exceptionBuffer.length() == 2 ? "" : ",")
				+ "{\"name\":" + JSONObject.quote(String.valueOf(exceptionData.getName()))
				+ ",\"reason\":" + JSONObject.quote(String.valueOf(exceptionData.getException()))
				+ ",\"ts\":" + exceptionData.getTimeStamp() + "}");
	}

	/**
	 * 页面停留时长
	 * @param timeStayData
	 * @return
	 */
	synchronized int addTimeStay(TimeStayData timeStayData) {
		// Same empty check as the other arrays: "[]" takes the first object bare, later ones with
		// a leading comma.
		if(timeStayBuffer.length() == 2){
			FormatJson.appendTimeStay("",timeStayData);
		}else{
			FormatJson.appendTimeStay(",",timeStayData);
		}
		return logSize();
	}

	/**
	 * 点击事件
	 * @param clickEvent
	 * @return
	 */
	synchronized int addClickEvent(ClickEventData clickEvent) {
		if (clickEventBuffer.length() == 2) {
			FormatJson.appendClickEvent("", clickEvent);
		} else {
			FormatJson.appendClickEvent(",", clickEvent);
		}
		return logSize();

	}

	/**
	 * 日志的大小管理
	 * 超过10K 传输数据
	 * @return
	 */
	public int logSize(){
		// Only these five buffers count; wifi, session, client and user buffers do not. Lengths
		// are characters of JSON text, so a total of 10241 triggers a send and 10240 does not.
		int size = customInfoBuffer.length() + exceptionBuffer.length() + timeStayBuffer.length()
				+ clickEventBuffer.length() + deviceInfoBuffer.length();
		if(size > 1024 * 10){
			try {

				// Stored data goes out first. The current buffers are then built with resetAfter =
				// true, so SessionTime resets them after the string is taken.
				HttpUtil.getInstance().sendLocalDataToServer();
				String json = this.getJsonString(MGRuntimeInfoHelper.getApplicationContext(), true);
				// If all four event arrays are empty, getJsonString returns "" and new
				// JSONObject("") throws JSONException, which is caught, so only the stored data
				// goes out.
				HttpUtil.getInstance().sendDataByPost(new JSONObject(json));

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The size measured before any send is returned, not the size after the buffers were
		// rebuilt.
		return size;
	}

	/**
	 * 更新用户信息
	 * @param userInfoData
	 */
	synchronized void saveUserInfo(UserInfo userInfoData) {

		try {
			// If deviceInfoBuffer does not parse, the exception comes after the old fields were
			// deleted, so the buffer stays "{}" and that is what gets saved below.
			appendUserInfo(userInfoData);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		//将用户信息存储到sp中
		SharedPreferences sp = MGRuntimeInfoHelper.getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		// fillDeviceInfo and getJsonString parse this saved text to fill the userId device field;
		// commit writes before returning.
		sp.edit().putString("userInfo", userInfoBuffer.toString()).commit();
	}

	/**
	 * 添加客户端基础信息
	 * @param clientInfoData
	 * @return
	 */
	public synchronized int addClientInfo(ClientData clientInfoData) {
		// More than 2 characters means fields exist, so a comma leads. Key and value go in
		// unescaped and a key already present is appended again rather than replaced;
		// updateClientInfo is the path that replaces a key.
		if (clientInfoBuffer.length() > 2) {
			clientInfoBuffer.insert(clientInfoBuffer.length()- 1,",\"" + clientInfoData.getKey() + "\":\""+ clientInfoData.getValue() + "\"");
		} else {
			clientInfoBuffer.insert(clientInfoBuffer.length()- 1, "\"" + clientInfoData.getKey()+ "\":\"" + clientInfoData.getValue() + "\"");
		}
		return logSize();
	}

	/**
	 * 添加SDK会话信息
	 * @param sessionInfo
	 * @return
	 */
	synchronized int addSDKSessionInfo(SDKSessionInfo sessionInfo) {
		// Same rule as addClientInfo: raw concatenation, comma only when fields exist, no
		// duplicate check; updateSDKSessionInfo replaces keys instead.
		if (sdkSessionInfoBuffer.length() > 2) {
			sdkSessionInfoBuffer.insert(sdkSessionInfoBuffer.length() - 1, ",\"" + sessionInfo.getKey() + "\":\"" + sessionInfo.getValue() + "\"");
		} else {
			sdkSessionInfoBuffer.insert(sdkSessionInfoBuffer.length() - 1, "\"" + sessionInfo.getKey() + "\":\"" + sessionInfo.getValue() + "\"");
		}
		return logSize();
	}

	public void combineJson(JsonBean object) {

		// A null bean is only reported by printing a stack trace; nothing is submitted and no
		// exception reaches the caller.
		if (object == null) {
			try {
				throw new Exception("上报的数据不能为空，请确认上传是否正确");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logcat.loge("combineJson\uFF1AcombineJson");
			// The merge happens later on a pool thread, so callers cannot rely on the data being
			// in the buffers when this returns.
			threadPool.submit(new CombineJsonTask(this, object));
		}

	}
	private static void closeUserInfoObject() {
		// Closes the object that openUserInfoObject started, placing "}" just before the buffer's
		// final character.
		userInfoBuffer.insert(userInfoBuffer.length() - 1,"}");
	}
	private static void openUserInfoObject() {
		// The character just before the closing bracket tells whether an object is already there:
		// "}" means yes, so the new one needs a leading comma.
		if(userInfoBuffer.substring(userInfoBuffer.length() - 2, userInfoBuffer.length() - 1).equals("}")){
			userInfoBuffer.insert(userInfoBuffer.length() - 1, ",{");
		}else{
			userInfoBuffer.insert(userInfoBuffer.length() - 1, "{");
		}
	}
	private synchronized void appendWifiConnection(String prefix,WifiConnectionData wifiConnect) {
		// rssi, code and actionway go in unquoted as JSON numbers; the other fields are quoted but
		// not escaped, so a quote inside a value breaks the text.
		wifiConnectionBuffer.insert(wifiConnectionBuffer.length() - 1,
				prefix + "{\"ssid\":\"" + wifiConnect.getSsid()
						+ "\",\"bssid\":\"" + wifiConnect.getBssid()
						+ "\",\"ip\":\"" + wifiConnect.getIp()
						+ "\",\"rssi\":" + wifiConnect.getRssi()
						+ ",\"longitude\":\"" + wifiConnect.getLongitude()
						+ "\",\"latitude\":\"" + wifiConnect.getLatitude()
						+ "\",\"actionname\":\"" + wifiConnect.getActionname()
						+ "\",\"code\":" + wifiConnect.getCode()
						+ ",\"account\":\"" + wifiConnect.getAccount()
						+ "\",\"actionway\":" + wifiConnect.getActionway() + "}");
	}
	private static void appendTimeStay(String prefix, TimeStayData timeStayData) {
		// sts and ets are unquoted numbers; page is quoted without escaping.
		timeStayBuffer.insert(timeStayBuffer.length() - 1, prefix + "{\"page\":\""
						+ timeStayData.getPage() + "\",\"sts\":"
						+ timeStayData.getStartTime() + ",\"ets\":"
						+ timeStayData.getEndTime() + "}");
	}

	private static void appendClickEvent(String prefix, ClickEventData clickEvent) {
		// ct and ts are written as numbers, lc and stid as unescaped strings.
		clickEventBuffer.insert(clickEventBuffer.length() - 1,
				prefix + "{\"ct\":" + clickEvent.getClickType()
						+ ",\"lc\":\"" + clickEvent.getClickLocation()
						+ "\",\"stid\":\"" + clickEvent.getClickEventId()
						+ "\",\"ts\":" + clickEvent.getClickTimeStamp() + "}");
	}


	/**
	 * delete(1, length-1) keeps only the outer braces, e.g. "{\"userId\":\"a\"}" becomes "{}", so
	 * the fields are written fresh instead of added twice. phoneNumber is read from
	 * deviceInfoBuffer; if that key is missing it is written as "". Values are written without
	 * escaping, so a quote in any field makes the text unparseable.
	 */
	private static void appendUserInfo(UserInfo userInfo) throws JSONException {
		if(userInfoBuffer.length() > 2) {
			userInfoBuffer.delete(1, userInfoBuffer.length() - 1);
		}
		userInfoBuffer.insert(userInfoBuffer.length() - 1, "\"userId\":\"" + userInfo.getUserId() + "\","
				+ "\"accountName\":\"" + userInfo.getAccountName() + "\","
				+ "\"accountType\":\"" + userInfo.getAccountType() + "\","
				+ "\"loginType\":\"" + userInfo.getLoginType() + "\","
				+ "\"phoneNumber\":\"" + new JSONObject(deviceInfoBuffer.toString()).optString("phoneNumber") + "\"");
	}

	private static void appendCustomInfo(String prefix, String key, String value){
		// JSONObject.quote escapes both key and value, and String.valueOf turns a null value into
		// the text "null", which is then quoted.
		customInfoBuffer.insert(customInfoBuffer.length() - 1,
				prefix + JSONObject.quote(key) + ":" + JSONObject.quote(String.valueOf(value)));
	}

	private void putNetworkTypeToSession(Context context) {

		try {
			// Same session step getJsonString performs inline: the current network type replaces
			// any earlier networkType field.
			SDKSessionInfo sdkSessionInfo = new SDKSessionInfo("networkType",SessionTime.getInstance(context).getCurrentNetworkType());
			updateSDKSessionInfo(sdkSessionInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void openCustomInfoObject() {

		// For "[]" the character at length-2 is "[", so "{" goes in; for "[{\"a\":\"1\"}]" it is
		// "}", so ",{" keeps the objects comma-separated.
		if(customInfoBuffer.substring(customInfoBuffer.length() - 2, customInfoBuffer.length() - 1).equals("}")){
			customInfoBuffer.insert(customInfoBuffer.length() - 1, ",{");
		}else{
			customInfoBuffer.insert(customInfoBuffer.length() - 1, "{");
		}
	}

	private static void closeCustomInfoObject() {
		customInfoBuffer.insert(customInfoBuffer.length() - 1, "}");
	}


	private void fillDeviceInfo(Context context) {

		TelephonyManager telephoneManager;
		try {
			telephoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The telephony getters can throw SecurityException without phone permission, and only
			// JSONException is caught here; getJsonString catches SecurityException separately.
			updateDeviceInfo(new DeviceData("sim", telephoneManager.getSimSerialNumber()));
			updateDeviceInfo(new DeviceData("imsi", telephoneManager.getSubscriberId()));
            SharedPreferences spUserInfo = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
            String userInfo = spUserInfo.getString("userInfo","");
            JSONObject jsonObject = null;
            String userId = "";
            // userId comes from the text saveUserInfo stored; with nothing stored the field is set
            // to "".
            if(!TextUtils.isEmpty(userInfo)){
                jsonObject = new JSONObject(userInfo);
                Logcat.loge(userInfo);
                userId = jsonObject.optString("userId");
                updateDeviceInfo(new DeviceData("userId", userId));
            }else{
                updateDeviceInfo(new DeviceData("userId", ""));
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 填入客户端基础信息
	 * @param context
	 */
	private void fillClientInfo(Context context) {

		try {
			// uploadTs changes on every call, which is why getJsonString strips it before
			// comparing client info.
			updateClientInfo(new ClientData("networkType", SessionTime.getInstance(context).getCurrentNetworkType()));
			updateClientInfo(new ClientData("networkName",SessionTime.getInstance(context).getNetName(context)));
			updateClientInfo(new ClientData("uploadTs",String.valueOf(System.currentTimeMillis())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Unlike addCustomInfo it does not call logSize, so adding the load record inside
	 * getJsonString cannot start a nested size check and send.
	 */
	private synchronized void appendCustomInfo(HashMap<String, String> pair){
		Logcat.loge("addCustomeInfo："+"addCustomeInfo" + pair);
		// index counts entries so only the first field has no comma; an empty map still adds "{}",
		// turning "[]" into "[{}]".
		int index = 0;
		FormatJson.openCustomInfoObject();
		for(Map.Entry<String, String> entry : pair.entrySet()){
			index++;
			if(index == 1){
				FormatJson.appendCustomInfo("", entry.getKey(), entry.getValue());
			}else{
				FormatJson.appendCustomInfo(",", entry.getKey(), entry.getValue());
			}
		}
		FormatJson.closeCustomInfoObject();
	}



	/**
	 * One call adds one object holding every pair; HashMap iteration order decides the field order
	 * inside it.
	 */
	synchronized int addCustomInfo(HashMap<String, String> pair) {
		Logcat.loge("addCustomeInfo：" + "addCustomeInfo" + pair);
		int index = 0;
		FormatJson.openCustomInfoObject();
		for (Map.Entry<String, String> entry : pair.entrySet()) {
			index++;
			if (index == 1) {
				FormatJson.appendCustomInfo("", entry.getKey(), entry.getValue());
			} else {
				FormatJson.appendCustomInfo(",", entry.getKey(), entry.getValue());
			}
		}
		FormatJson.closeCustomInfoObject();
		return logSize();
	}

	/**
	 * 添加设备信息
	 * @param deviceInfoData
	 * @return
	 */
	synchronized int addDeviceInfo(DeviceData deviceInfoData) {
		Logcat.loge("addDeviceInfo："+"addDeviceInfo" + deviceInfoData);
		// A key already in the buffer (as "key":) is not added again.
		if(!deviceInfoBuffer.toString().contains("\"" + deviceInfoData.getKey() + "\":")){
			// Trace: "{}" takes "\"os\":\"x\"" bare, giving {"os":"x"}; the next key then gets a
			// leading comma.
			if(deviceInfoBuffer.length() == 2){
				FormatJson.appendDeviceField("", deviceInfoData.getKey(), deviceInfoData.getValue());
			}else {
				FormatJson.appendDeviceField(",", deviceInfoData.getKey(), deviceInfoData.getValue());
			}
		}
		return logSize();

	}

	private static void appendDeviceField(String prefix, String key, String value){
		// Key and value are concatenated without escaping, unlike updateDeviceInfo, which writes
		// through JSONObject.
		deviceInfoBuffer.insert(deviceInfoBuffer.length() -1, prefix + "\""+key+"\":\""+value+"\"");
	}


	public void getJsonData(UploadJsonListener uploadJsonListener,Context context,boolean resetAfter,boolean saveOnly) {

		// The payload is built on a pool thread by JsonDataTask, which receives the listener
		// together with the resetAfter and saveOnly flags.
		threadPool.submit(new JsonDataTask(this, context,resetAfter,uploadJsonListener,saveOnly));
	}


	public synchronized String getJsonString(Context context,boolean resetAfter) {
		SharedPreferences.Editor edit = context.getSharedPreferences("loadInfoConfigure", Context.MODE_PRIVATE).edit();
	    SharedPreferences sp = context.getSharedPreferences("loadInfoConfigure", Context.MODE_PRIVATE);

		String uploadDataString = "";
        Type19Data data = Type19Data.getInstance();
		// A nonzero number marks a pending load record; adding it to customInfoBuffer also makes
		// that array non-empty, so the payload below is built and the record cleared.
		if(data.getNumber() != 0) {

            HashMap <String, String> map = new HashMap<>();
            map.put("type" , data.getType());
            map.put("timestamp" , data.getTimestamp());
            map.put("loadTime" , data.getLoadTime() + "");
            map.put("number" , data.getNumber() + "" );

            appendCustomInfo(map);
		}

		// Cleared so an older payload is never returned; if nothing is built, the method returns
		// "".
		jsonBuffer.delete(0, jsonBuffer.length());

		// The payload is built only if at least one event array has an entry; device, client and
		// session data alone produce "".
		if(timeStayBuffer.length() != 2 || clickEventBuffer.length() != 2
				|| customInfoBuffer.length() != 2 || exceptionBuffer.length() != 2) {

			jsonBuffer.append("{}");

			//填充设备信息
			try {
				TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				try {
					// These updates replace existing keys, and a null value is stored as "".
					updateDeviceInfo(new DeviceData("sim", telephoneManager.getSimSerialNumber()));
					updateDeviceInfo(new DeviceData("imsi", telephoneManager.getSubscriberId()));
				} catch (SecurityException e) {
					// no phone permission: sim and imsi stay as they are
					e.printStackTrace();
				}



                JSONObject jsonObject = null;
                String userId = "";
                SharedPreferences spUserInfo = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
                String userInfo = spUserInfo.getString("userInfo","");
                if(!TextUtils.isEmpty(userInfo)){
                    jsonObject = new JSONObject(userInfo);
                    Logcat.loge(userInfo);
                    userId = jsonObject.optString("userId");
                    updateDeviceInfo(new DeviceData("userId", userId));
                }else{
                    updateDeviceInfo(new DeviceData("userId", ""));
                }


			} catch (JSONException e) {

				e.printStackTrace();
			}

			//填充客户端信息
			try {
				// networkType and networkName come from SessionTime; uploadTs is the current time
				// in milliseconds.
				updateClientInfo(new ClientData("networkType", SessionTime.getInstance(context).getCurrentNetworkType()));
				updateClientInfo(new ClientData("networkName",SessionTime.getInstance(context).getNetName(context)));
				updateClientInfo(new ClientData("uploadTs",String.valueOf(System.currentTimeMillis())));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			//将当前的网络类型保存到SDKSessionInfo中
			try {
				SDKSessionInfo sdkSessionInfo = new SDKSessionInfo("networkType",SessionTime.getInstance(context).getCurrentNetworkType());
				updateSDKSessionInfo(sdkSessionInfo);
			} catch (JSONException e1) {
                e1.printStackTrace();
			}

			boolean isFirstUploadToday = false;

			//判断当天第一次上传的数据里面，加上设备信息和客户端信息；对于其他的数据，若有变更，也上传；
            //创建并判断是否当天进行了第一次上传
            Date date = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String today = df.format(date);
            // today is formatted as yyyy-MM-dd in the default time zone; no stored day or a
            // different one marks the first upload of the day.
            String lastUploadDay = sp.getString("isFirstUploadInDay_ClientInfo","");

            if(!today.equals(lastUploadDay)) {
                isFirstUploadToday = true;
            }


            //1.clientInfo
			//获取上一次存在sp中的clientInfo
            String lastClientInfo = sp.getString("isNoChangeOfClientInfo","");

			//获取此次数据
            String currentClientInfoWithoutUploadTs = "";
            try {
                // uploadTs is removed before comparing because it is new on every call; left in,
                // the text would never match the saved snapshot.
                JSONObject jsonObject = new JSONObject(clientInfoBuffer.toString());
                if (jsonObject.has("uploadTs")) {
                    jsonObject.remove("uploadTs");
                }
                currentClientInfoWithoutUploadTs = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            boolean isChangedOfClientInfo = false;
            //进行判断数值是否改变(相同则未改变，否则为改变)
            if(!lastClientInfo.equals(currentClientInfoWithoutUploadTs)) {
                //若改变，赋值，上报此数据
                isChangedOfClientInfo = true;
            }

            //2.SDKSessionInfo
            //通过判断SDKSessionInfo中的几个参数是否发生了改变
            boolean isChangedOfSDKSessionInfo = false;

            // Six session fields are copied into a bean whose toString is compared with
            // SdkUtil.flagOfSDKSessionInfo, which lives only in memory and is null until first
            // set, so the first check in a process counts as changed.
            BufferSDKSessionInfo bufferSDKSessionInfoNew = null;
            try {
                JSONObject jsonObject = new JSONObject(sdkSessionInfoBuffer.toString());
                bufferSDKSessionInfoNew = new BufferSDKSessionInfo();

                bufferSDKSessionInfoNew.setApppkg(jsonObject.optString("apppkg"));
                bufferSDKSessionInfoNew.setAppVersion(jsonObject.optString("appVersion"));
                bufferSDKSessionInfoNew.setClientId(jsonObject.optString("clientId"));
                bufferSDKSessionInfoNew.setImei(jsonObject.optString("imei"));
                bufferSDKSessionInfoNew.setNetworkType(jsonObject.optString("networkType"));
                bufferSDKSessionInfoNew.setSessionId(jsonObject.optString("sessionId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(SdkUtil.flagOfSDKSessionInfo == null) {
                isChangedOfSDKSessionInfo = true;
            } else {
                if(!SdkUtil.flagOfSDKSessionInfo.equals(bufferSDKSessionInfoNew.toString())) {
                    isChangedOfSDKSessionInfo = true;
                }
            }

            //3.DeviceInfo
            //通过SP得到上次DeviceInf
            String lastDeviceInfo = sp.getString("isChangedOfDeviceInfo","");
            boolean isDeviceInfoChangedNow = false;

            // Seven device fields form the snapshot compared with the text saved under
            // "isChangedOfDeviceInfo".
            BufferDeviceInfo_Part bufferDeviceInfo_part = new BufferDeviceInfo_Part();
            try {
                JSONObject jsonObject = new JSONObject(deviceInfoBuffer.toString());

                bufferDeviceInfo_part.setAppchannel(jsonObject.optString("appchannel"));
                bufferDeviceInfo_part.setAppkey(jsonObject.optString("appkey"));
                bufferDeviceInfo_part.setImsi(jsonObject.optString("imsi"));
                bufferDeviceInfo_part.setLanguage(jsonObject.optString("language"));
                bufferDeviceInfo_part.setOsversion(jsonObject.optString("osversion"));
                bufferDeviceInfo_part.setSim(jsonObject.optString("sim"));
                bufferDeviceInfo_part.setUserId(jsonObject.optString("userId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //进行判断
            if(!lastDeviceInfo.equals(bufferDeviceInfo_part.toString())){
                isDeviceInfoChangedNow = true;
            }

            //同步需要的数据
            String deviceInfoDataToSync = "{}";
            String clientInfoDataToSync = "{}";

            // On the first upload of a day or on a change, the full device object is sent and the
            // new snapshot saved, so an unchanged device sends "{}" next time.
            if(isFirstUploadToday) {
                deviceInfoDataToSync = deviceInfoBuffer.toString();
                edit.putString("isChangedOfDeviceInfo",bufferDeviceInfo_part.toString()).commit();
            } else {
                if(isDeviceInfoChangedNow) {

                    deviceInfoDataToSync = deviceInfoBuffer.toString();
                    edit.putString("isChangedOfDeviceInfo",bufferDeviceInfo_part.toString()).commit();
                }
            }



            //获取当前需要同步的数据
            if(isFirstUploadToday) {

                //将今天的上报时间信息存储
                clientInfoDataToSync = clientInfoBuffer.toString();
                edit.putString("isFirstUploadInDay_ClientInfo",today).commit();
                SdkUtil.flagOfSDKSessionInfo = bufferSDKSessionInfoNew.toString();
            } else {
                if(isChangedOfClientInfo) {

                    Logcat.loge("-----------isChangedOfClientInfo----------");
                    clientInfoDataToSync = clientInfoBuffer.toString();
                    edit.putString("isNoChangeOfClientInfo",currentClientInfoWithoutUploadTs).commit();
                    SdkUtil.flagOfSDKSessionInfo = bufferSDKSessionInfoNew.toString();
                }else if(isChangedOfSDKSessionInfo) {

                    Logcat.loge("-----------isChangedOfSDKSessionInfo----------");
                    clientInfoDataToSync = clientInfoBuffer.toString();
                    SdkUtil.flagOfSDKSessionInfo = bufferSDKSessionInfoNew.toString();
                }
            }


            // Inserting at length-1 of "{}" yields {"deviceInfo":...,"clientInfo":...}, with the
            // arrays and objects copied as they currently stand.
            jsonBuffer.insert(jsonBuffer.length() - 1,"\"deviceInfo\":"+ deviceInfoDataToSync +",\"timeInfo\":"+ timeStayBuffer.toString() + ",\"eventInfo\":" + clickEventBuffer.toString() +",\"customInfo\":" + customInfoBuffer.toString() + ",\"exception\":"+ exceptionBuffer.toString() + ",\"sdkSessionInfo\":" + sdkSessionInfoBuffer.toString() +",\"clientInfo\":" + clientInfoDataToSync);



			//页面数据
			uploadDataString = jsonBuffer.toString();
			// The load record has already gone into customInfoBuffer, so its fields are cleared to
			// stop it being added again on the next call.
			if(data.getNumber() != 0) {
                data.setType("");
                data.setLoadTime(0);
                data.setTimestamp("");
                data.setNumber(0);
			}

			// The SessionTime reset happens only when resetAfter is true.
			if(resetAfter) {
				SessionTime.getInstance(context).resetJsonData();
			}

        }
		// Either the assembled payload or "" when every event array was empty.
		return uploadDataString;
	}

	public void init() {
		// Repeated calls empty the arrays back to "[]" but keep the object buffers, so device,
		// client, session and user fields survive init.
		if(wifiConnectionBuffer == null){
			wifiConnectionBuffer = new StringBuffer("[]");
		}else{
			wifiConnectionBuffer.delete(1, wifiConnectionBuffer.length() -1);
		}

		if(timeStayBuffer == null){
			timeStayBuffer = new StringBuffer("[]");
		}else{
			timeStayBuffer.delete(1, timeStayBuffer.length() -1);
		}
		if(clickEventBuffer == null){
			clickEventBuffer = new StringBuffer("[]");
		}else{
			clickEventBuffer.delete(1, clickEventBuffer.length() -1);
		}
		if(customInfoBuffer == null){
			customInfoBuffer = new StringBuffer("[]");
		}else{
			customInfoBuffer.delete(1, customInfoBuffer.length() -1);
		}
		if(userInfoBuffer == null){
			userInfoBuffer = new StringBuffer("{}");
		}
		if(sdkSessionInfoBuffer == null){
			sdkSessionInfoBuffer = new StringBuffer("{}");
		}
		if(clientInfoBuffer == null){
			clientInfoBuffer = new StringBuffer("{}");
		}

		if(exceptionBuffer == null){
			exceptionBuffer = new StringBuffer("[]");
		}else{
			exceptionBuffer.delete(1, exceptionBuffer.length()  -1);
		}

		if(jsonBuffer == null){
			jsonBuffer = new StringBuffer("{}");
		}

		if(deviceInfoBuffer == null){
			deviceInfoBuffer = new StringBuffer("{}");
		}
	}

	public static String getDeviceInfo(){
		// Returns the current JSON text of the buffer; later edits do not change the returned
		// String.
		return deviceInfoBuffer.toString();
	}

	public static String getClientInfo(){
		return clientInfoBuffer.toString();
	}

	public static String getSdkSessionInfo(){
		return sdkSessionInfoBuffer.toString();
	}

	/**
	 * 更新客户端基础信息
	 * @param clientInfo
	 */
	public synchronized void updateClientInfo(ClientData clientInfo) throws JSONException{
		// Parses the buffer, replaces the key and rewrites it with JSONObject.toString, which
		// escapes values; throws JSONException if the buffer text does not parse.
		JSONObject jsonObject = new JSONObject(clientInfoBuffer.toString());
		if(jsonObject.has(clientInfo.getKey())) {
			jsonObject.remove(clientInfo.getKey());
		}
		jsonObject.put(clientInfo.getKey(), clientInfo.getValue());
		clientInfoBuffer.delete(0, clientInfoBuffer.length());
		clientInfoBuffer.append(jsonObject.toString());
	}

	public synchronized void updateDeviceInfo(DeviceData deviceInfo) throws JSONException{
		JSONObject jsonObject = new JSONObject(deviceInfoBuffer.toString());
		if(jsonObject.has(deviceInfo.getKey())) {
			jsonObject.remove(deviceInfo.getKey());
		}
		// A null value or the literal text "null" is stored as "", for example a null subscriber
		// id becomes "imsi":"".
		if(deviceInfo.getValue() != null && !deviceInfo.getValue().equals("null")) {
			jsonObject.put(deviceInfo.getKey(), deviceInfo.getValue());
		} else {
			jsonObject.put(deviceInfo.getKey(), "");
		}
		deviceInfoBuffer.delete(0, deviceInfoBuffer.length());
		deviceInfoBuffer.append(jsonObject.toString());
	}

	public synchronized void updateSDKSessionInfo(SDKSessionInfo sessionInfo) throws JSONException{
		// Same parse, replace and rewrite as updateClientInfo, so a repeated key such as
		// networkType keeps only its latest value.
		JSONObject jsonObject = new JSONObject(sdkSessionInfoBuffer.toString());
		if(jsonObject.has(sessionInfo.getKey())) {
			jsonObject.remove(sessionInfo.getKey());
		}
		jsonObject.put(sessionInfo.getKey(), sessionInfo.getValue());
		sdkSessionInfoBuffer.delete(0, sdkSessionInfoBuffer.length());
		sdkSessionInfoBuffer.append(jsonObject.toString());
	}
}
