/*
 * Formats and parses date strings with SimpleDateFormat in the default time zone, creating a new
 * formatter on every call. It also decides whether a program is within five minutes of its start.
 */
package com.norneno.tiny.wonhot.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeTool {
	static final String TAG = "TimeFormat";

	public static String formatDate(long timeInMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(timeInMillis));
	}

	/**
	 * 返回当前日期YYYY-MM-DD
	 * 
	 * @return
	 */
	public static String getTodayDate() {
		Calendar today = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(today.getTime());
	}

	/**
	 * 格式化时间 YYYY-MM-DD HOUR:MIN 如2011-12-01 10:32
	 * 
	 * @param timeInMillis
	 * @return
	 */
	public static String formatTime(long timeInMillis) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(timeInMillis));
	}

	public static long SwapStampToTimeMS() {

		return new Date().getTime();
	}

	/**
	 * The pattern expects the date immediately followed by the hour, with no space between them.
	 * Text that fails to parse returns 0.
	 */
	public static long dateToMillisecond(String by) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddHH:mm");
		long mi = 0;
		Date date;
		try {
			date = format.parse(by);
			mi = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return mi;
	}

	/**
	 * SimpleDateFormat.format receives the boxed long here and treats it as epoch milliseconds.
	 */
	public static String getNowDate(long l) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(l);
	}

	public static String getNowTime(long l) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(l);
	}

	public static String getCurrLongTime(long l) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(l);
	}

	public static String getWeek() {
		String week = "";
		Calendar ca = Calendar.getInstance();
		int dayOfWeek = ca.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); the default branch returns Monday's
		// label.
		switch (dayOfWeek) {
		case 1:
			week = "星期日";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		default:
			week = "星期一";
		}

		return week;
	}
	
	//判断节目即将直播
	public static boolean isBeAboutToLive(String serverTime , String progStime){
		long serverlongTime = TimeTool.dateToMillisecond(serverTime);
		long progTimeS =  TimeTool.dateToMillisecond(progStime);
		// Integer division truncates toward zero: 7 min 30 s ahead gives 7, so false, while 5 min
		// 59 s gives 5, so true. A program already started gives a negative count and true. An
		// unparseable time counts as 0 ms, so the result then rests on the other value alone.
		long minutesToStart = (progTimeS-serverlongTime)/1000/60;
		if(minutesToStart<=5){
			return true;
		}else{
			return false;
		}
	}

	public static long getTodayDateS() {
		Calendar today = Calendar.getInstance();
		// Returns the current moment in seconds since the epoch, not the start of today.
		return today.getTimeInMillis() / 1000;
	}
}
