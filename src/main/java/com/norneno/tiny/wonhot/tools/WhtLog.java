/*
 * Mirrors Android Log calls to logcat when Resource.printInf is set, and queues tag and message to
 * WriteLogToFileQueue whatever that flag says. The overloads taking a Throwable hand it to logcat
 * only. Mark reports where the given class sits in the current call stack.
 */
package com.norneno.tiny.wonhot.tools;

import android.util.Log;

import com.norneno.tiny.utils.Resource;

public class WhtLog {
	public static void i(String tag, String msg) {
		if (Resource.printInf) {
			// Concatenating with "" turns a null msg into the text "null", so Log always receives
			// a non-null string.
			Log.i(tag, "" + msg);
		}
		// Queued for the log file even when printInf is false.
		WriteLogToFileQueue.getInstance().WriteLog(tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (Resource.printInf) {
			Log.i(tag, "" + msg, tr);
		}
		WriteLogToFileQueue.getInstance().WriteLog(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (Resource.printInf) {
			Log.d(tag, "" + msg);
		}
		WriteLogToFileQueue.getInstance().WriteLog(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (Resource.printInf && msg!=null) {
			Log.e(tag, "" + msg);
		}
		WriteLogToFileQueue.getInstance().WriteLog(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (Resource.printInf) {
			Log.e(tag, "" + msg, tr);
		}
		WriteLogToFileQueue.getInstance().WriteLog(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (Resource.printInf) {
			Log.v(tag, "" + msg);
		}
		WriteLogToFileQueue.getInstance().WriteLog(tag, msg);
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (Resource.printInf) {
			Log.v(tag, "" + msg, tr);
		}
		WriteLogToFileQueue.getInstance().WriteLog(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (Resource.printInf) {
			Log.w(tag, "" + msg);
		}
		WriteLogToFileQueue.getInstance().WriteLog(tag, msg);
	}

	/**
	 * Unlike the other levels, both Throwable overloads of w skip the file queue.
	 */
	public static void w(String tag, Throwable tr) {
		if (Resource.printInf) {
			Log.w(tag, tr);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (Resource.printInf) {
			Log.w(tag, "" + msg, tr);
		}
	}

	/**
	 * 当前位置stackTrace信息
	 */
	public static String Mark(Class<?> cl, String more) {
		try {
			StackTraceElement[] sts = Thread.currentThread().getStackTrace();

			if (sts == null) {
				return null;
			}
			String logs;
			// Every non-native frame of cl yields its own warning, so recursion or nested calls
			// print several lines.
			for (StackTraceElement st : sts) {
				if (st.isNativeMethod())
					continue;
				// Drops the Thread.getStackTrace frame that the call above adds.
				if (st.getClassName().equals(Thread.class.getName()))
					continue;
				if (!st.getClassName().equals(cl.getName())) {
					continue;
				}
				logs = "[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + " ]";
				if (Resource.printInf) {
					Log.w("LogWithMark", logs + more);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null on every path; output goes only to logcat.
		return null;
	}
}
