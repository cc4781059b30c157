/*
 * Static app helpers that schedule two repeating broadcasts to PushReceiver, derive a bind id,
 * read the device number from sent MMS addresses, convert dp to pixels and edit the sessionID and
 * channelID query parameters of urls. Both alarm methods go through setRepeatingAlarm and differ
 * only in action and interval. getSessionUrl adds the current session parameter and
 * parseSessionUrl removes it again.
 */
package com.norneno.tiny.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.tools.PushReceiver;
import com.norneno.tiny.wonhot.tools.TimeTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {
	/**
	 * The action set on each alarm intent is what tells the two repeating broadcasts apart.
	 */
	public static final String PUSHALARM_ACTION = "cn.com.cnyoung.gvideo.PUSHALARM_ACTION";
	public static final String ACTIONSUMALARM_ACTION = "cn.com.cnyoung.gvideo.ACTIONSUMALARM_ACTION";

	/** 定时获取推送消息 */
	public static void enablePushAlert(Context context) {
		setRepeatingAlarm(context, PUSHALARM_ACTION, AlarmManager.INTERVAL_FIFTEEN_MINUTES);
	}

	/** 定时上传用户操作日志 */
	public static void enableActionSumAlert(Context context) {
		setRepeatingAlarm(context, ACTIONSUMALARM_ACTION, AlarmManager.INTERVAL_HOUR);
	}

	private static void setRepeatingAlarm(Context context, String action, long interval) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, PushReceiver.class);
		intent.setAction(action);
		// The same receiver class and request code with a given action yield the same
		// PendingIntent, so enabling an alarm again replaces the earlier alarm instead of adding a
		// second one.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// RTC does not wake the device; the first broadcast comes one interval from now and then
		// again after every interval.
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, sender);
	}

	public static String createBindId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The current time is appended, so each call returns a different hash even on the same
		// device.
		return Utils.getMD5(androidId + System.currentTimeMillis());
	}

	/** 从已发彩信的发送方地址取本机号码, 取不到返回 null */
	public static String getPhoneNoFromMMs(Context context) {
		Cursor cursor = null;
		try {
			// A failed query or any other exception is printed and the method falls through to
			// null, and the finally block closes the cursor in every case.
			cursor = context.getContentResolver().query(Uri.parse("content://mms/addr"),
					new String[] { "address" }, "type=137", null, null);
			while (cursor != null && cursor.moveToNext()) {
				String address = cursor.getString(0);
				// Only seven or more digits with an optional leading plus are taken, so
				// non-numeric placeholder addresses are skipped and the first matching row wins.
				if (address != null && address.matches("\\+?\\d{7,}")) {
					return address;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static String showTime() {
		return TimeTool.formatTime(System.currentTimeMillis());
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int StringToInt(String value, int def) {
		return Utils.StringToInt(value, def);
	}

	/** 按图片等级取图片地址 */
	public static String getImgUrl(String url, String level) {
		// Plain concatenation, with no separator between url and level.
		return url + level;
	}

	/** 地址后加上当前 sessionID */
	public static String getSessionUrl(String url) {
		if (url == null) {
			return null;
		}
		// The separator is '?' when the url has no query yet and '&' otherwise: "a/b" gives
		// "a/b?sessionID=S" and "a/b?x=1" gives "a/b?x=1&sessionID=S".
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "sessionID=" + SystemInfo.initSystemInfo().sessionID;
	}

	/** 去掉地址里已有的 sessionID */
	public static String parseSessionUrl(String url) {
		if (url == null) {
			return null;
		}
		// Each sessionID pair is removed together with its following '&', and then a dangling '?'
		// or '&' is trimmed: "a?x=1&sessionID=S" gives "a?x=1&" and then "a?x=1", while
		// "a?sessionID=S&x=1" gives "a?x=1".
		String result = url.replaceAll("sessionID=[^&]*&?", "");
		if (result.endsWith("?") || result.endsWith("&")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	public static String getChannelIDFromUrl(String url) {
		if (url == null) {
			return null;
		}
		Matcher m = Pattern.compile("channelID=([^&]*)").matcher(url);
		// Returns the first channelID value, which may be empty, or null when the url has no such
		// parameter.
		return m.find() ? m.group(1) : null;
	}
}
