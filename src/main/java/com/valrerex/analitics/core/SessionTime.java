/*
 * Collects device, network and app identity fields when the singleton is built, and funnels them,
 * plus click, exception, connection, page-stay and load-time events, into one shared FormatJson
 * buffer. getInstance must be called first with a non-null Context, because it also sets the
 * static appContext that the network, Wi-Fi and MAC helpers read. Event entry points pass their
 * data to json.combineJson, except short type "19" load-time records, which are folded into the
 * Type19Data singleton. getUploadJson hands the buffer to FormatJson with this object as listener,
 * and upload posts or stores the returned text through HttpUtil.
 */
package com.valrerex.analitics.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valrerex.analitics.bean.ClickEventData;
import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.bean.DeviceData;
import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.bean.SDKSessionInfo;
import com.valrerex.analitics.bean.TimeStayData;
import com.valrerex.analitics.bean.Type19Data;
import com.valrerex.analitics.bean.WifiConnectionData;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.UploadJsonListener;
import com.valrerex.appframework.MGBaseApplication;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTime implements UploadJsonListener {

    /**
     * Public codes whose values match TelephonyManager's NETWORK_TYPE constants of the same names;
     * the switches below compare against TelephonyManager's own constants instead.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;
    /**
     * Private categories returned by the network helpers. NETWORK_UNKNOWN equals
     * NETWORK_UNAVAILABLE (-1) and NETWORK_WIFI equals NETWORK_WIFI_RAW (-101), so for Wi-Fi and
     * for no connection the raw code and the category code are the same number.
     */
    private final static int NETWORK_UNKNOWN = -1;
    private final static int NETWORK_OTHER = 0;
    private final static int NETWORK_2G = 1;
    private final static int NETWORK_3G = 2;
    private final static int NETWORK_4G = 3;
    private final static int NETWORK_WIFI = -101;
    private final static int NETWORK_WIFI_RAW = -101;
    private final static int NETWORK_UNAVAILABLE = -1;
    /**
     * Singleton slot, set by getInstance and replaced by resetSession.
     */
    private static SessionTime instance = null;
    /**
     * Shared by all static helpers; getInstance overwrites it on every call, so it holds the
     * context of the latest caller.
     */
    private static Context appContext = null;
    private static String isBTB = null;
    /**
     * Read by resetJsonData and written as the client "backCount" field after each reset.
     */
    private static String isBack = null;
    /**
     * Open page-stay records keyed by the Context's class name, added by onLayoutStarted and
     * removed by onLayoutEnded.
     */
    private HashMap<String, TimeStayData> layoutTimes = new HashMap<String, TimeStayData>();
    /**
     * Receives every record this class produces; setJson can swap it out.
     */
    private FormatJson json;
    @SuppressLint("NewApi")
    private SessionTime(Context cxt) {
        // The buffer is initialized before the permission check, so even an early return leaves a
        // usable, empty json.
        json = new FormatJson();
        json.init();
        // On API 23 and later without READ_PHONE_STATE the constructor stops here, so the instance
        // exists but no device, client or session fields are recorded for it.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (cxt.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager pm = cxt.getPackageManager();
        cxt.getResources().getDisplayMetrics();
        String macID = getMacID();
        String deviceId = tm.getDeviceId();
        String simSerial = tm.getSimSerialNumber();
        String subscriberId = tm.getSubscriberId();
        String mode = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String apppkg = cxt.getPackageName();
        String networkType = getCurrentNetworkType();
        String networkName = getNetName(cxt);
        String lang = cxt.getResources().getConfiguration().locale.getLanguage();
        String uploadTs = String.valueOf(System.currentTimeMillis());
        // Starts empty and is filled only from manifest meta-data below.
        String appkey = "";
        // Default channel; it is replaced by the APP_CHANNEL meta-data entry whenever the
        // application has any meta-data bundle.
        String appchannel = MGBaseApplication.getInstance().getChannelId();
        getIp(cxt);



        // The udid is persisted under "getUdid" in the "loadInfoConfigure" preferences, so it is
        // generated only when none is stored and read back afterwards; getUdid and
        // collectDeviceInfo use the same key.
        SharedPreferences preferences = cxt.getSharedPreferences("loadInfoConfigure", Context.MODE_PRIVATE);
        String udid = preferences.getString("getUdid", "");
        if (TextUtils.isEmpty(udid)) {
            final TelephonyManager tm1 = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, androidId;
            // String concatenation turns a null device id into the text "null", so the hashCode
            // call below never sees null.
            tmDevice = "" + tm1.getDeviceId();
            androidId = "" + android.provider.Settings.Secure.getString(cxt.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            UUID deviceUuid;
            // The high 64 bits come from the Android ID hash, sign-extended to long; the low 64
            // bits hold the device id hash shifted up 32, leaving the lowest 32 bits zero. For
            // example, a device id hash of 1 gives low bits 0x0000000100000000.
            deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32));
            Random random = new Random();
            // A random number from 0 to 999999998 is appended as decimal text after the UUID
            // string, so two devices with the same identifiers still get different udids.
            int startNum = random.nextInt(999999999);
            udid = deviceUuid.toString() + startNum;
            // commit writes synchronously, so the value is stored before the fields below are
            // recorded.
            preferences.edit().putString("getUdid", udid).commit();
        }

        int osVersion = android.os.Build.VERSION.SDK_INT;
        String phoneNumber = tm.getLine1Number();
        String versionName = "";
        try {
            if (cxt.getPackageManager().getApplicationInfo(apppkg,
                    PackageManager.GET_META_DATA).metaData != null) {
                // If the bundle exists but lacks the key, getString yields null, which
                // setDeviceInfo later turns into an empty string.
                appkey = cxt.getPackageManager()
                        .getApplicationInfo(apppkg, PackageManager.GET_META_DATA)
                        .metaData.getString("APP_KEY");
                // Overrides the channel taken from MGBaseApplication; when the bundle has no
                // APP_CHANNEL entry the channel becomes null and is recorded as empty.
                appchannel = cxt.getPackageManager()
                        .getApplicationInfo(apppkg, PackageManager.GET_META_DATA)
                        .metaData.getString("APP_CHANNEL");
            } else {
                appkey = "";
            }
            versionName = pm.getPackageInfo(cxt.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Each setter turns null and the literal "null" into empty before passing the pair to
        // json.combineJson; device, client and session fields go in as separate record types.
        setDeviceInfo("imei", deviceId);
        setDeviceInfo("imsi", subscriberId);
        setDeviceInfo("sim", simSerial);
        setDeviceInfo("macId", macID);
        setDeviceInfo("appVersion", versionName);
        setDeviceInfo("phoneMode", mode);
        setDeviceInfo("phoneBrand", brand);
        setDeviceInfo("phoneNumber", phoneNumber);
        setDeviceInfo("apppkg", apppkg);
        setDeviceInfo("language", lang);
        setDeviceInfo("uploadTs", uploadTs);
        setDeviceInfo("appkey", appkey);
        setDeviceInfo("appchannel", appchannel);
        // The SDK version and the "AD" os marker are fixed strings, not read from the device.
        setDeviceInfo("sdkversion", "2.1.0_release");
        setDeviceInfo("osversion", String.valueOf(osVersion));
        setDeviceInfo("os", "AD");
        setDeviceInfo("udid", udid);

        setClientInfo("networkType", networkType);
        setClientInfo("networkName", networkName);

        setSDKSessionInfo("clientId", MGBaseApplication.getInstance().getClientId());
        setSDKSessionInfo("udid", udid);
        setSDKSessionInfo("imei", deviceId);
        setSDKSessionInfo("appVersion", versionName);
        setSDKSessionInfo("apppkg", apppkg);
        setSDKSessionInfo("networkType", networkType);

        // Besides the combineJson call above, the os field is also applied through
        // updateDeviceInfo; a JSONException there is only printed.
        try {
            json.updateDeviceInfo(new DeviceData("os", "AD"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the version name through MGRuntimeInfoHelper's application context rather than
     * appContext, and returns empty when the package lookup fails.
     */
    private static String getAppVersionName() {
        String versionName = "";
        Context context = MGRuntimeInfoHelper.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." + (0xFF & ipAddress >> 8) + "."
                + (0xFF & ipAddress >> 16) + "." + (0xFF & ipAddress >> 24);
    }

    /**
     * Repeats the constructor's collection and recording steps on the given Context, but without
     * the READ_PHONE_STATE check, so on API 23 and later that permission must already be granted
     * before this is called.
     */
    private void collectDeviceInfo(Context cxt) {
        TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager pm = cxt.getPackageManager();
        cxt.getResources().getDisplayMetrics();
        String macID = getMacID();
        String deviceId = tm.getDeviceId();
        String simSerial = tm.getSimSerialNumber();
        String subscriberId = tm.getSubscriberId();
        String mode = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String apppkg = cxt.getPackageName();
        String networkType = getCurrentNetworkType();
        String networkName = getNetName(cxt);
        String lang = cxt.getResources().getConfiguration().locale.getLanguage();
        String uploadTs = String.valueOf(System.currentTimeMillis());
        String appkey = "";
        String appchannel = MGBaseApplication.getInstance().getChannelId();
        getIp(cxt);



        SharedPreferences preferences = cxt.getSharedPreferences(
                "loadInfoConfigure", Context.MODE_PRIVATE);
        String udid = preferences.getString("getUdid", "");
        if (TextUtils.isEmpty(udid)) {
            final TelephonyManager tm1 = (TelephonyManager) cxt
                    .getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, androidId;
            tmDevice = "" + tm1.getDeviceId();
            androidId = ""
                    + android.provider.Settings.Secure.getString(
                    cxt.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            UUID deviceUuid;
            deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32));
            Random random = new Random();
            int startNum = random.nextInt(999999999);
            udid = deviceUuid.toString() + startNum;
            preferences.edit().putString("getUdid", udid).commit();
        }

        int osVersion = android.os.Build.VERSION.SDK_INT;
        String phoneNumber = tm.getLine1Number();
        String versionName = "";
        try {
            if (cxt.getPackageManager().getApplicationInfo(apppkg,
                    PackageManager.GET_META_DATA).metaData != null) {
                appkey = cxt.getPackageManager()
                        .getApplicationInfo(apppkg, PackageManager.GET_META_DATA)
                        .metaData.getString("APP_KEY");
                appchannel = cxt.getPackageManager()
                        .getApplicationInfo(apppkg, PackageManager.GET_META_DATA)
                        .metaData.getString("APP_CHANNEL");
            } else {
                appkey = "";
            }
            versionName = pm.getPackageInfo(cxt.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setDeviceInfo("imei", deviceId);
        setDeviceInfo("imsi", subscriberId);
        setDeviceInfo("sim", simSerial);
        setDeviceInfo("macId", macID);
        setDeviceInfo("appVersion", versionName);
        setDeviceInfo("phoneMode", mode);
        setDeviceInfo("phoneBrand", brand);
        setDeviceInfo("phoneNumber", phoneNumber);
        setDeviceInfo("apppkg", apppkg);
        setDeviceInfo("language", lang);
        setDeviceInfo("uploadTs", uploadTs);
        setDeviceInfo("appkey", appkey);
        setDeviceInfo("appchannel", appchannel);
        setDeviceInfo("sdkversion", "2.1.0_release");
        setDeviceInfo("osversion", String.valueOf(osVersion));
        setDeviceInfo("os", "AD");
        setDeviceInfo("udid", udid);

        setClientInfo("networkType", networkType);
        setClientInfo("networkName", networkName);

        setSDKSessionInfo("clientId", MGBaseApplication.getInstance().getClientId());
        setSDKSessionInfo("udid", udid);
        setSDKSessionInfo("imei", deviceId);
        setSDKSessionInfo("appVersion", versionName);
        setSDKSessionInfo("apppkg", apppkg);
        setSDKSessionInfo("networkType", networkType);

        try {
            json.updateDeviceInfo(new DeviceData("os", "AD"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the active network from appContext and reduces it to a category. No connection maps to
     * NETWORK_UNKNOWN and Wi-Fi to NETWORK_WIFI. Mobile maps to 2G, 3G or 4G by TelephonyManager's
     * subtype, and anything else to NETWORK_OTHER. For example, a mobile LTE connection yields raw
     * 13 and returns NETWORK_4G (3).
     */
    private static int getNetworkTypeCode() {
        int nettype = NETWORK_UNKNOWN;
        ConnectivityManager connectivityManager;
        NetworkInfo netInfo = null;
        try {
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is present but not connected counts the same as no network.
            if (netInfo == null || !netInfo.isAvailable() || !netInfo.isConnected()) {
                nettype = NETWORK_UNAVAILABLE;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                nettype = NETWORK_WIFI_RAW;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                nettype = telManager.getNetworkType();
            } else {
                nettype = NETWORK_OTHER;
            }
        } catch (Exception e) {
            nettype = NETWORK_OTHER;
            e.printStackTrace();
        }
        // Same mapping as getNetworkCategory, applied to the raw code just read; mobile subtypes
        // that are not listed, including NETWORK_TYPE_UNKNOWN (0), fall to NETWORK_OTHER.
        switch (nettype) {
            case NETWORK_WIFI_RAW:
                return NETWORK_WIFI;
            case NETWORK_UNAVAILABLE:
                return NETWORK_UNKNOWN;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_OTHER;
        }
    }

    /**
     * Pure mapping from a raw code to a category, with no system access. For example,
     * TelephonyManager.NETWORK_TYPE_HSPAP (15) returns NETWORK_3G (2), and -101 returns
     * NETWORK_WIFI.
     */
    private static int getNetworkCategory(int networkCode) {
        switch (networkCode) {
            case NETWORK_WIFI_RAW:
                return NETWORK_WIFI;
            case NETWORK_UNAVAILABLE:
                return NETWORK_UNKNOWN;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_OTHER;
        }
    }

    /**
     * Returns the persisted udid. When none is stored yet, it generates one with the same
     * UUID-plus-random recipe as the constructor and commits it.
     */
    private static String getUdid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "loadInfoConfigure", Context.MODE_PRIVATE);
        String udid = preferences.getString("getUdid", "");
        if (TextUtils.isEmpty(udid)) {
            String tmDevice = "";
            tmDevice = "" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            String androidId = "" + android.provider.Settings.Secure.getString(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            UUID deviceUuid;
            deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32));
            Random random = new Random();
            int startNum = random.nextInt(999999999);
            udid = deviceUuid.toString() + startNum;
            preferences.edit().putString("getUdid", udid).commit();
        }
        return udid;
    }

    /**
     * Returns the connected Wi-Fi SSID without its surrounding double quotes. It returns empty
     * when the active network is not Wi-Fi or is disconnected, or when any lookup fails. For
     * example, the reported value "\"Office\"" becomes Office.
     */
    private static String getWifiSsid() {
        String wifiSsid = "";
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                wifiSsid = "";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                android.net.wifi.WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    wifiSsid = wi.getSSID();
                    if (wifiSsid == null) {
                        wifiSsid = "";
                    }
                    wifiSsid = wifiSsid.replaceAll("\"", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiSsid;
    }

    /**
     * Maps the subscriber ID's leading five digits to one of three fixed carrier labels, or to the
     * fallback label when no prefix matches or the ID is null. Unlike getNetName it does not catch
     * SecurityException.
     */
    private static String getCarrierName(Context cxt) {
        TelephonyManager telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        String thisIMSI = telephonyManager.getSubscriberId();
        String netName = "";
        if (thisIMSI != null
                && (thisIMSI.startsWith("46000") || thisIMSI
                .startsWith("46002") || thisIMSI.startsWith("46007"))) {
            netName = "中国移动";
        } else if (thisIMSI != null
                && (thisIMSI.startsWith("46001") || thisIMSI
                .startsWith("46006"))) {
            netName = "中国联通";
        } else if (thisIMSI != null
                && (thisIMSI.startsWith("46003") || thisIMSI
                .startsWith("46005"))) {
            netName = "中国电信";
        } else {
            netName = "未知";
        }
        return netName;
    }

    /**
     * Creates the singleton on first use. A null context on that first call prints a stack trace
     * and returns null without creating anything; later calls return the existing instance
     * whatever the argument.
     */
    public static SessionTime getInstance(Context context) {
        // Assigned before the null check, so every call, even one passing null, replaces the
        // context used by the static helpers.
        appContext = context;
        if (instance == null) {
            if (context == null) {
                try {
                    throw new Exception(
                            "context is null, please check it!");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            instance = new SessionTime(context);
        }
        return instance;
    }

    /**
     * Routes one record. Type "19" with a whole-number loadTime from 0 to 3000 is merged into the
     * Type19Data singleton. Type "19" with an out-of-range or empty loadTime, and every other
     * type, goes to json.combineJson unchanged. A null map is ignored.
     */
    public void addClientData(MapData mapData) {
        if (mapData != null) {
            String type = mapData.get("type");
            if (!TextUtils.isEmpty(type) && type.equals("19")) {
                String loadTime = mapData.get("loadTime");
                if (!TextUtils.isEmpty(loadTime)) {
                    try {
                        // Long.valueOf rejects decimals and non-numeric text, so a loadTime such
                        // as "12.5" throws, is caught below, and the record is dropped entirely.
                        long loadTimeMillis = Long.valueOf(loadTime);
                        if (loadTimeMillis < 0L || loadTimeMillis > 3000L) {
                            json.combineJson(mapData);
                        } else {
                            // Removes every key except type, loadTime, number and timestamp from
                            // the caller's own map, so the caller sees the stripped map
                            // afterwards.
                            for (Iterator<Map.Entry<String, String>> it = mapData.entrySet().iterator(); it.hasNext(); ) {
                                Map.Entry<String, String> item = it.next();
                                String key = item.getKey();
                                if (!key.equals("type") && !key.equals("loadTime") && !key.equals("number") && !key.equals("timestamp")) {
                                    it.remove();
                                }
                            }
                            Type19Data type19Data = Type19Data.getInstance();
                            type19Data.setType(mapData.get("type"));
                            // Keeps a running sum and count. For example, with sum 300 and number
                            // 1, a loadTime of 1200 makes the sum 1500 and number 2. The timestamp
                            // stays the one from the first merged record, because it is set only
                            // while number is 0.
                            float loadTimeSum = type19Data.getLoadTime();
                            loadTimeSum += Float.parseFloat(mapData.get("loadTime"));
                            type19Data.setLoadTime(loadTimeSum);
                            if (type19Data.getNumber() == 0) {
                                type19Data.setTimestamp(mapData.get("timestamp"));
                            }
                            type19Data.setNumber(type19Data.getNumber() + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    json.combineJson(mapData);
                }
            } else {
                json.combineJson(mapData);
            }
        }
    }

    /**
     * Turns the category from getNetworkTypeCode into a label: "WIFI", "2G", "3G" or "4G", and
     * "UNKNOWN" for no connection and for other types.
     */
    public String getCurrentNetworkType() {
        String network = "unknown";
        int networkCode = getNetworkTypeCode();
        switch (networkCode) {
            case NETWORK_WIFI:
                network = "WIFI";
                break;
            case NETWORK_2G:
                network = "2G";
                break;
            case NETWORK_3G:
                network = "3G";
                break;
            case NETWORK_4G:
                network = "4G";
                break;
            case NETWORK_UNKNOWN:
            case NETWORK_OTHER:
                network = "UNKNOWN";
                break;
            default:
                network = "unknown";
        }
        return network;
    }

    /**
     * With Wi-Fi enabled, formats the Wi-Fi connection's address through intToIp. Otherwise it
     * scans the network interfaces and returns the first non-loopback address found, which may be
     * IPv6, or empty if there is none.
     */
    public String getIp(Context context) {
        String ip = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            ip = intToIp(wifiManager.getConnectionInfo().getIpAddress());
        } else {
            try {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                // The inner break leaves only the address loop. The outer loop then ends because
                // ip is no longer empty, or at the explicit break when the interfaces run out.
                do {
                    if (!en.hasMoreElements()) {
                        break;
                    }
                    NetworkInterface intf = en.nextElement();
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ip = inetAddress.getHostAddress();
                            break;
                        }
                    }
                } while (ip.equals(""));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ip;
    }

    public String getIsBack() {
        return isBack;
    }

    public FormatJson getJson() {
        return json;
    }

    /**
     * Reports json.logSize, or 0 when no buffer is set.
     */
    public int getLogSize() {
        if (null != json) {
            return json.logSize();
        }
        return 0;
    }

    /**
     * First reads the wlan0 address file through a shell cat and keeps its first line, trimmed. If
     * that yields nothing, it falls back to WifiInfo.getMacAddress with colons removed. The two
     * sources differ in format: colons are kept from the file and stripped from the fallback.
     */
    public String getMacID() {
        String macId = null;
        String line = "";
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; null != line; ) {
                line = input.readLine();
                if (line != null) {
                    macId = line.trim();
                    break;
                }
            }
            input.close();
            process.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (TextUtils.isEmpty(macId)) {
            // Uses the static appContext, so getInstance must have run before this fallback can
            // succeed.
            WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            macId = wi.getMacAddress();
            if (macId == null) {
                macId = "";
            }
            macId = macId.replace(":", "");
        }
        return macId;
    }

    /**
     * On Wi-Fi returns the SSID. Otherwise it maps the subscriber ID prefix to a carrier label as
     * getCarrierName does, treating a missing phone-state permission as an unknown carrier.
     */
    public String getNetName(Context cxt) {
        String netName = "";
        if ("WIFI".equalsIgnoreCase(getCurrentNetworkType())) {
            netName = getWifiSsid();
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) cxt
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String thisIMSI = null;
            try {
                thisIMSI = telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                // no phone permission: the carrier is unknown
                e.printStackTrace();
            }
            if (thisIMSI != null
                    && (thisIMSI.startsWith("46000") || thisIMSI
                    .startsWith("46002") || thisIMSI.startsWith("46007"))) {
                netName = "中国移动";
            } else if (thisIMSI != null
                    && (thisIMSI.startsWith("46001") || thisIMSI
                    .startsWith("46006"))) {
                netName = "中国联通";
            } else if (thisIMSI != null
                    && (thisIMSI.startsWith("46003") || thisIMSI
                    .startsWith("46005"))) {
                netName = "中国电信";
            } else {
                netName = "未知";
            }
        }
        return netName;
    }

    /**
     * Passes this instance as the UploadJsonListener to json.getJsonData, along with appContext
     * and both flags; any exception is printed and swallowed.
     */
    public void getUploadJson(boolean resetAfter, boolean saveOnly) {
        try {
            json.getJsonData(this, appContext, resetAfter, saveOnly);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onClickEvent(ClickEventData clickEvent) {
        json.combineJson(clickEvent);
    }

    public void onConnectionInfo(WifiConnectionData connect) {
        json.combineJson(connect);
    }

    public void onExceptionInfo(ExceptionData exceptionData) {
        json.combineJson(exceptionData);
    }

    /**
     * Closes the page-stay record opened for this Context's class: it stamps the end time, hands
     * the record to json and removes it. Nothing happens if no record is open for that class.
     */
    public void onLayoutEnded(Context context) {
        if (context != null) {
            if (layoutTimes.containsKey(context.getClass().getName())) {
                TimeStayData data = layoutTimes.get(context.getClass().getName());
                data.setEndTime(System.currentTimeMillis());
                json.combineJson(data);
                layoutTimes.remove(context.getClass().getName());
            }
        }
    }

    public void onLayoutStarted(Context context, String activityName) {
        if (context != null) {
            // The end time starts at 0 and is set by onLayoutEnded; a second start for the same
            // class before an end replaces the earlier record.
            TimeStayData layoutTime = new TimeStayData(activityName, System.currentTimeMillis(), 0l);
            layoutTimes.put(context.getClass().getName(), layoutTime);
        }
    }

    /**
     * Clears the buffer by re-running init, then writes a fresh uploadTs device field and the
     * current isBack value as the client backCount field.
     */
    public void resetJsonData() {
        Logcat.loge("=========resetJsonData========");
        if (json != null) {
            json.init();
        } else {
            // Reached only when json is null; it replaces the singleton but leaves this object's
            // own json field as it was.
            resetSession();
        }
        updateDevice(new DeviceData("uploadTs", String
                .valueOf(System.currentTimeMillis())));
        updateClient(new ClientData("backCount", isBack));
    }

    /**
     * Builds a new singleton from the stored appContext; existing references to the old instance
     * keep their old buffer.
     */
    public void resetSession() {
        instance = null;
        instance = new SessionTime(appContext);
    }

    /**
     * Null or the literal "null" becomes empty, so the record never carries a null value.
     */
    public void setClientInfo(String key, String value) {
        if (value == null || "null".equals(value)) {
            value = "";
        }
        json.combineJson(new ClientData(key, value));
    }

    public void setDeviceInfo(String key, String value) {
        if (value == null || "null".equals(value)) {
            value = "";
        }
        json.combineJson(new DeviceData(key, value));
    }

    public void setIsBTB(String value) {
        isBTB = value;
    }

    public void setIsBack(String value) {
        isBack = value;
    }

    public void setJson(FormatJson json) {
        this.json = json;
    }

    public void setSDKSessionInfo(String key, String value) {
        if (value == null || "null".equals(value)) {
            value = "";
        }
        json.combineJson(new SDKSessionInfo(key, value));
    }

    /**
     * A null or "null" value only prints a stack trace, and the write still happens. Passing null
     * to putString removes the entry, while "null" is stored as that text.
     */
    public void setUserInfo(String userInfo) {
        if (userInfo == null || "null".equals(userInfo)) {
            try {
                throw new Exception("userInfo can not be null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MGRuntimeInfoHelper.getApplicationContext().getSharedPreferences("userInfo",
                Context.MODE_PRIVATE)
                .edit().putString("userInfo", userInfo).commit();
    }

    /**
     * Applies a single client field through updateClientInfo; a JSONException is only printed.
     */
    public void updateClient(ClientData data) {
        try {
            json.updateClientInfo(data);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies a single device field through updateDeviceInfo; resetJsonData uses it to refresh
     * uploadTs.
     */
    public void updateDevice(DeviceData data) {
        try {
            json.updateDeviceInfo(data);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies a single session field through FormatJson; a JSONException is only printed.
     */
    public void updateSDKSessionInfo(SDKSessionInfo sdkSessionInfo) {
        try {
            json.updateSDKSessionInfo(sdkSessionInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void upload(String backInfo, boolean saveOnly) {
        // Local variable that shadows the json field; it holds the parsed payload only within this
        // method.
        JSONObject json = null;
        try {
            json = new JSONObject(backInfo);
            // saveOnly false posts the payload now; true only stores it through saveReportedData.
            if (!saveOnly) {
                HttpUtil.getInstance().sendDataByPost(json);
            } else {
                HttpUtil.saveReportedData(json);
            }

        } catch (JSONException e) {
            // json is still null when the text itself failed to parse, so a malformed backInfo is
            // neither sent nor saved.
            if (json != null) {
                try {
                    HttpUtil.saveReportedData(json);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
