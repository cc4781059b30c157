/*
 * Delegates to Utils.getMD5, so its results match that method exactly.
 */
package com.norneno.tiny.utils;

public class MD5Util {

	public static String MD5(String str) {
		return Utils.getMD5(str);
	}
}
