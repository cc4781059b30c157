/*
 * Delegates MD5 hashing of a string to Utils.getMD5 and returns its result unchanged.
 */
package com.norneno.tiny.wonhot.tools;

import com.norneno.tiny.utils.Utils;

public class MD5 {

	public static String toMD5(String str) {
		return Utils.getMD5(str);
	}
}
