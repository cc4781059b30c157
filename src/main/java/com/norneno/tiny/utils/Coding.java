/*
 * Turns a string into lowercase hex text of its UTF-8 bytes and turns such text back into a
 * string, so hex2bin(bin2hex(s)) gives s again.
 */
package com.norneno.tiny.utils;

import java.io.UnsupportedEncodingException;

/**
 * 字符串(UTF-8)与十六进制文本互转, 互为逆运算; null 原样返回
 */
public class Coding {

	public static String bin2hex(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : str.getBytes("UTF-8")) {
				// OR-ing in 0x100 forces three hex digits, and substring(1) then keeps a
				// zero-padded pair: byte 0x0a gives "10a", kept as "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static String hex2bin(String hex) {
		if (hex == null) {
			return null;
		}
		// An odd length drops the last character, and a pair that is not hex makes parseInt throw
		// NumberFormatException to the caller.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
