/*
 * Shows short or long toasts through the application context from App.getInstance_2(), so callers
 * need no Context of their own; Toast.makeText needs a thread with a Looper.
 */
package com.norneno.tiny.utils;

import android.widget.Toast;

import com.norneno.tiny.App;

public class ToastUtils {

	public static void showShort(int resId) {
		Toast.makeText(App.getInstance_2(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(String text) {
		Toast.makeText(App.getInstance_2(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(String text) {
		Toast.makeText(App.getInstance_2(), text, Toast.LENGTH_LONG).show();
	}
}
