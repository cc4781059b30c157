/*
 * General helpers: lenient number parsing with defaults, url joining, lowercase hex MD5, a network
 * check, and AsyncTask status checks and cancelling. This getMD5 is the one that MD5Util,
 * FileTools and Common call for ids and file names.
 */
package com.norneno.tiny.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.security.MessageDigest;

public class Utils {

	public static int StringToInt(String value, int def) {
		try {
			// trim allows spaces around the number; null, empty, non-numeric or out-of-range input
			// returns def, so " 42 " gives 42 and "4.2" gives def.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static long StringToLong(String value, long def) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 服务器地址 + 接口路径 */
	public static String getUrl(String host, String path) {
		return host + path;
	}

	/** 地址前缀为 null 时直接返回 url */
	public static String buildURL(String prefix, String url) {
		return prefix == null ? url : prefix + url;
	}

	/** 32 位小写 MD5, 离线缓存文件名也用它 */
	public static String getMD5(String str) {
		try {
			// Any failure, including a null str, returns null instead of throwing.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each of the 16 digest bytes becomes a zero-padded pair, so the result is always
				// 32 characters.
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, and that counts as unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@SuppressWarnings("rawtypes")
	public static boolean taskIsRunning(AsyncTask task) {
		// A task that is pending or running and not cancelled counts as running; null counts as
		// not running.
		return task != null && task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled();
	}

	@SuppressWarnings("rawtypes")
	public static void cancelTask(AsyncTask... tasks) {
		if (tasks == null) {
			return;
		}
		for (AsyncTask task : tasks) {
			if (taskIsRunning(task)) {
				// true lets the call interrupt a task already in doInBackground; null entries are
				// skipped because taskIsRunning returns false for them.
				task.cancel(true);
			}
		}
	}
}
