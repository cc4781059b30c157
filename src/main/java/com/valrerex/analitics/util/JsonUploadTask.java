/*
 * Runnable that sends one JSON object to the server through HttpUtil. If the send throws, it
 * stores that object locally with HttpUtil.saveLaunchInfoData instead.
 */
package com.valrerex.analitics.util;

import com.valrerex.analitics.core.Logcat;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

/**
 * 上传服务器或保存LaunchInfo数据
 *
 */
final class JsonUploadTask implements Runnable {
	final JSONObject jsonData;
	final HttpUtil httpUtil;
	JsonUploadTask(HttpUtil httpUtil, JSONObject jsonData) {
		this.httpUtil=httpUtil;
		this.jsonData=jsonData;
	}

	/**
	 * 上传服务器，失败时保存到本地
	 */
	@Override
	public final void run() {
		try {
			this.httpUtil.sendJsonDataToServer(this.jsonData);
		} catch (Exception e) {
			try {
				if (e instanceof SocketException || e instanceof SocketTimeoutException) {
					Logcat.loge("------------不能连接到服务器，进行保存LaunchInfo数据-----------");
				}
				// Any exception leads here, not only socket errors; if saving also fails, the
				// error is only printed and the data is dropped.
				HttpUtil.saveLaunchInfoData(this.jsonData);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}
	
	}
}
