/*
 * Reads the default display's metrics for an activity and returns its width and height in pixels
 * as a pair.
 */
package com.norneno.tiny.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Pair;

public class ScreenResolution {

	/** first 宽, second 高 */
	public static Pair<Integer, Integer> getResolution(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new Pair<Integer, Integer>(dm.widthPixels, dm.heightPixels);
	}
}
