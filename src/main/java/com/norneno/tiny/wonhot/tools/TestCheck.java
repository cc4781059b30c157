package com.norneno.tiny.wonhot.tools;

import android.os.Environment;

import com.norneno.tiny.utils.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class TestCheck {

	public static void CheckTest() {
		try {
			Properties properties = new Properties();
			File configFile = new File(Environment.getExternalStorageDirectory(), "wht0110.properties");
			properties.load(new FileInputStream(configFile));
			String wbscIP = properties.getProperty("wbsc");
			String LogPrint = properties.getProperty("logprint");
			properties.getProperty("printToFile");
			if ("true".equals(LogPrint))
				Resource.printInf = true;
			else
				Resource.printInf = false;

			if (wbscIP != null && wbscIP.length() > 4) {
				Resource.WBSC_MOBILE_HOST = wbscIP;
			}
		} catch (Exception e) {
			Resource.printInf = false;
		}
	}

}
