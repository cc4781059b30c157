/*
 * Reads wht0110.properties from the app's files folder to switch debug logging and to optionally
 * override the host in Resource.
 */
package com.norneno.tiny.wonhot.tools;

import android.content.Context;

import com.norneno.tiny.utils.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class TestCheck {

	/** Reads wht0110.properties from the app's own files folder, which other apps can't write. */
	public static void CheckTest(Context context) {
		try {
			Properties properties = new Properties();
			File configFile = new File(context.getFilesDir(), "wht0110.properties");
			FileInputStream in = new FileInputStream(configFile);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			String wbscIP = properties.getProperty("wbsc");
			String logPrint = properties.getProperty("logprint");
			properties.getProperty("printToFile");
			// Logging turns on only for the exact text "true"; a missing or unreadable file turns
			// it off through the catch.
			if ("true".equals(logPrint))
				Resource.printInf = true;
			else
				Resource.printInf = false;

			// The host is replaced only when the value is longer than four characters; otherwise
			// the existing Resource.WBSC_MOBILE_HOST stays.
			if (wbscIP != null && wbscIP.length() > 4) {
				Resource.WBSC_MOBILE_HOST = wbscIP;
			}
		} catch (Exception e) {
			Resource.printInf = false;
		}
	}

}
