/*
 * Writes error messages under the tag MGAnalitics, and drops them when SdkUtil.DEBUG is false.
 */
package com.valrerex.analitics.core;

import android.util.Log;

import com.valrerex.analitics.util.SdkUtil;

/**
 * SDK 日志, 只在测试环境(SdkUtil.DEBUG)输出
 */
public class Logcat {
	public static void loge(String msg) {
		if (SdkUtil.DEBUG) {
			Log.e("MGAnalitics", msg);
		}
	}
}
