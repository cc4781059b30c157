/*
 * Gathers app-wide helpers: time strings from TimeTool, network and SIM checks from system
 * services, and small values kept in one private SharedPreferences file. saveUserLog appends user
 * action logs to a single comma-separated preference, uploadUserAction sends them as one request,
 * and removeUserLog trims them after success. Both writers are static synchronized methods, so
 * they share the class lock and a save cannot interleave with a trim. differDays and the error
 * time helpers keep their timestamps in the same file.
 */
package com.norneno.tiny.wonhot.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norneno.tiny.App;
import com.norneno.tiny.Session;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.UserLogRes;

import org.w3c.dom.Node;

import java.util.Arrays;

public class Tools {
	private static final String PREFS_NAME = "wonhot_tools";
	private static final String KEY_USER_LOG = "user_log";
	private static final String KEY_ERROR_TIME = "error_time";
	private static final String KEY_UPDATE_TIP_TIME = "update_tip_time";
	/** 用户日志上传请求 */
	public static final int USER_LOG_ACTION = 25;

	/**
	 * A null context falls back to the application instance, which lets background callers such as
	 * removeUserLog read preferences without a Context.
	 */
	private static SharedPreferences getPrefs(Context context) {
		if (context == null) {
			context = App.getInstance_2();
		}
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getCurrentSysTime() {
		return TimeTool.getNowTime(System.currentTimeMillis());
	}

	/** yyyyMMddHHmmss, 可用于文件名 */
	public static String getCurrentTime() {
		return TimeTool.getCurrLongTime(System.currentTimeMillis());
	}

	/** -1 无网络, 1 wifi, 2 cmwap, 3 cmnet */
	public static int getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// A mobile connection counts as cmnet only when its extra info equals "cmnet",
			// ignoring case. Every other mobile APN, and a null extra info, gives 2.
			return "cmnet".equalsIgnoreCase(info.getExtraInfo()) ? 3 : 2;
		}
		// Any other active type, for example ethernet or bluetooth, is reported as -1, the same as
		// no network.
		return -1;
	}

	public static boolean hasSIMCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int state = tm.getSimState();
		// Every state other than absent or unknown counts as a SIM present, including PIN-locked
		// or not-ready states.
		return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
	}

	/** 记下一条用户操作日志, 等 uploadUserAction 上传; 多条以逗号分隔 */
	public static synchronized void saveUserLog(String log, Context context) {
		if (TextUtils.isEmpty(log)) {
			return;
		}
		SharedPreferences sp = getPrefs(context);
		String acts = sp.getString(KEY_USER_LOG, "");
		// Example: stored "" plus "a" gives "a"; stored "a" plus "b" gives "a,b". commit writes
		// synchronously, so the value is on disk before the lock is released.
		sp.edit().putString(KEY_USER_LOG, acts.length() == 0 ? log : acts + "," + log).commit();
	}

	/**
	 * 上传已记下的用户操作日志(UserLogRequest)
	 * 
	 * @param clear 上传成功后是否删除已上传的日志
	 */
	public static void uploadUserAction(final boolean clear) {
		Context context = App.getInstance_2();
		// The exact string sent is captured here, so that only this snapshot is removed later,
		// even if new logs are saved while the request runs.
		final String acts = getPrefs(context).getString(KEY_USER_LOG, "");
		if (acts.length() == 0) {
			return;
		}
		String url = Utils.getUrl(Resource.WBSC_MOBILE_HOST, Resource.Wont_USERLOG);
		WhtAsyncTask task = new WhtAsyncTask(context, USER_LOG_ACTION, new WhtAsyncTask.ApiRequestListener() {
			@Override
			public void start(int requestAction, int type) {
			}

			@Override
			public void onSuccess(int requestAction, int type, Object object, Object... params) {
				// Logs are dropped only when clear is set and the result object is not an Integer;
				// otherwise they stay stored and are sent again by the next upload.
				if (clear && !(object instanceof Integer)) {
					removeUserLog(acts);
				}
			}

			@Override
			public void onError(int requestAction, int type, int errorCode, Object... params) {
			}

			@Override
			public void cancel(int requestAction, int type) {
			}
		}, UserLogRes.getParam(acts), url, false);
		CommonUtils.executeAsyncTask(task);
	}

	/** 删除已上传的日志, 上传期间新记下的保留 */
	private static synchronized void removeUserLog(String uploaded) {
		SharedPreferences sp = getPrefs(null);
		String acts = sp.getString(KEY_USER_LOG, "");
		// Removes the sent prefix plus one comma. Example: stored "a,b,c" after uploading "a,b"
		// becomes ",c" and then "c". If the stored text no longer starts with the sent text,
		// nothing is changed.
		if (acts.startsWith(uploaded)) {
			acts = acts.substring(uploaded.length());
			if (acts.startsWith(",")) {
				acts = acts.substring(1);
			}
			sp.edit().putString(KEY_USER_LOG, acts).commit();
		}
	}

	/** 距上次普通升级提示的天数; 满一天时记下本次时间 */
	public static int differDays(long now) {
		SharedPreferences sp = getPrefs(null);
		// Whole days by integer division, so 36 hours gives 1 and 23 hours gives 0. With no stored
		// time the base is 0, so the first call returns a large count and stores now. A clock set
		// back gives 0 or less and stores nothing.
		int days = (int) ((now - sp.getLong(KEY_UPDATE_TIP_TIME, 0L)) / (24L * 60 * 60 * 1000));
		if (days >= 1) {
			sp.edit().putLong(KEY_UPDATE_TIP_TIME, now).commit();
		}
		return days;
	}

	/** 用户等级("0" 或 "0,1")中是否有 level */
	public static boolean checkUserHasPermission(int level) {
		String userlevel = Session.get(App.getInstance_2()).getUserlevel();
		// Exact element match after splitting on commas: "0,1" with level 1 is true, but "10" with
		// level 1 is false. A null user level would throw here.
		return Arrays.asList(userlevel.split(",")).contains(String.valueOf(level));
	}

	/** 节点的文本, 没有时为 null */
	public static String getNodeValue(Node node) {
		Node child = node.getFirstChild();
		// Only the first child is read, so text split over several child nodes comes back in part.
		// The node itself must not be null.
		return child == null ? null : child.getNodeValue();
	}

	public static long getErrorTime() {
		return getPrefs(null).getLong(KEY_ERROR_TIME, 0L);
	}

	public static void saveErrorTime(long time) {
		getPrefs(null).edit().putLong(KEY_ERROR_TIME, time).commit();
	}
}
