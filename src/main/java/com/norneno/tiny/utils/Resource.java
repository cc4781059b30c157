/*
 * Holds process-wide settings in static fields: fixed endpoint paths that Utils.getUrl joins to
 * the changeable host, plus runtime values such as screen size, network type and login times that
 * other code reads and writes directly.
 */
package com.norneno.tiny.utils;

/**
 * 全局资源: 服务器地址、接口路径和运行时状态
 */
public class Resource {
	/** 服务器地址, 可由 wht0110.properties 的 wbsc 覆盖(TestCheck) */
	public static String WBSC_MOBILE_HOST = "http://127.0.0.1:8080";

	public static final String Wont_LOGIN_PATH = "/login";
	public static final String Wont_SessionRequest = "/session";
	public static final String Wont_Message = "/message";
	public static final String Wont_ERROR = "/error";
	public static final String Wont_FEEDBACK = "/feedback";
	public static final String Wont_PROGSEARCH = "/search";
	public static final String Wont_USERLOG = "/userlog";
	public static final String URL_OAUTHLOGIN50 = "/oauthlogin";

	public static final String PRODUCT = "wonhot";
	public static String SERVICE;
	public static String platform;
	public static String batchnumber;

	public static boolean printInf = false;
	public static String currentTime;

	public static int nDisplayWidth;
	public static int nDisplayHeight;
	/** 1 wifi, 2 cmwap, 3 cmnet */
	public static int netWType;
	/** 0 正常启动, 1 从推送启动 */
	public static String loginForm = "0";

	/** 图片等级 */
	public static String Rimglevel;
	/** web / wap */
	public static String Rbrowseablity;
	public static String newVersion;
	public static boolean isDownloading = false;

	public static long CurrentLoginTime;
	public static long CurrentOnlineTime;
	/**
	 * Boxed Long, unlike the current-time fields, so these stay null until they are first set.
	 */
	public static Long LastLoginTime;
	public static Long LastOnlineTime;

	/** 免费试看分钟数(节目没有给出时) */
	public static int defaultFreeTryMinutes = 0;
}
