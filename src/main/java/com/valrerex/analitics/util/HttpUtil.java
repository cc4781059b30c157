/*
 * Sends launch info and report JSON by HTTP POST on a single background thread. Reports that fail
 * are appended to a file in the app files directory, separated by a marker, so that
 * sendLocalDataToServer can read, delete and queue them again. The target host comes from a
 * properties file in the same directory, falling back to a local address, while the path comes
 * from the fixed SdkUtil URL. Every file read, write and delete takes the class lock, and launch
 * info is kept in a second file that each save overwrites.
 */
package com.valrerex.analitics.util;

import android.text.TextUtils;

import com.valrerex.analitics.core.Logcat;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报启动信息和统计数据 (POST JSON)。发送失败的数据保存在本地, 下次上报时再发送。
 */
public class HttpUtil {
	/**
	 * Appended after every saved record. It contains no regex metacharacters, so String.split
	 * treats it literally.
	 */
	private static final String BOARDER = "###boarderline###";
	private static final String REPORTED_FILE = "mg_reported_data";
	private static final String LAUNCH_INFO_FILE = "mg_launch_info";
	private static HttpUtil instance = new HttpUtil();
	/**
	 * One worker thread, so posts run one after another in the order they are queued.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	private HttpUtil() {
	}

	public static HttpUtil getInstance() {
		return instance;
	}

	public void sendLaunchInfoByPost(JSONObject launchInfo) {
		// The launch upload is queued on the same executor as the report posts.
		executor.execute(new JsonUploadTask(this, launchInfo));
	}

	void sendJsonDataToServer(JSONObject launchInfo) throws IOException {
		post(SdkUtil.HTTP_LAUNCHINFO, launchInfo);
	}

	public void sendDataByPost(final JSONObject data) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A non-200 reply is thrown as IOException by post, so it is saved for a retry
					// just like a network failure.
					post(SdkUtil.HTTP_DESTINATE, data);
				} catch (IOException e) {
					Logcat.loge("------------上报失败，保存数据-----------" + e);
					try {
						saveReportedData(data);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}

	public void sendLocalDataToServer() throws IOException, JSONException {
		String data;
		// Reading and deleting under the class lock means no record can be appended between the
		// two steps and then lost with the file.
		synchronized (HttpUtil.class) {
			data = readReportedData();
			reportedFileDelete();
		}
		if (!TextUtils.isEmpty(data)) {
			// Trailing empty strings are dropped by split, so
			// "a###boarderline###b###boarderline###" yields two items. Each item is queued again
			// and is saved again if it still fails.
			for (String item : data.split(BOARDER)) {
				sendDataByPost(new JSONObject(item));
			}
		}
	}

	/**
	 * 地址取自应用自己的 files 目录中 wht0110.properties 的 wbsc (与 TestCheck 相同的设置), 没有时为本机;
	 * SdkUtil 中的固定主机不使用, 只取其路径。
	 */
	private static String address(String fixedUrl) throws IOException {
		// Used when the properties file, its wbsc key or the URL in it is missing or invalid; a
		// missing key makes new URL throw, which the catch below handles.
		String host = "http://127.0.0.1:7090";
		try {
			Properties properties = new Properties();
			InputStream in = new FileInputStream(file("wht0110.properties"));
			properties.load(in);
			in.close();
			URL wbsc = new URL(properties.getProperty("wbsc"));
			host = wbsc.getProtocol() + "://" + wbsc.getAuthority();
		} catch (Exception e) {
			Logcat.loge("no wbsc setting: " + e);
		}
		return host + new URL(fixedUrl).getPath();
	}

	private static void post(String fixedUrl, JSONObject json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address(fixedUrl)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(json.toString().getBytes("UTF-8"));
		out.close();
		// getResponseCode waits for the reply, up to the read timeout, and the connection is
		// closed before the status is checked.
		int code = conn.getResponseCode();
		conn.disconnect();
		// Only 200 counts as success, so other 2xx codes such as 204 are also treated as failures.
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code);
		}
	}

	private static File file(String name) {
		return new File(MGRuntimeInfoHelper.getApplicationContext().getFilesDir(), name);
	}

	private static synchronized String read(String name) throws IOException {
		File file = file(name);
		// A missing file returns null rather than an empty string, which the callers test with
		// TextUtils.isEmpty.
		if (!file.exists()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	private static synchronized void write(String name, String text, boolean append) throws IOException {
		OutputStream out = new FileOutputStream(file(name), append);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	public static void saveReportedData(JSONObject data) throws IOException {
		// Appends, so failed reports accumulate until sendLocalDataToServer deletes the file.
		write(REPORTED_FILE, data.toString() + BOARDER, true);
	}

	public static String readReportedData() throws IOException {
		return read(REPORTED_FILE);
	}

	public static synchronized void reportedFileDelete() {
		file(REPORTED_FILE).delete();
	}

	static void saveLaunchInfoData(JSONObject launchInfo) throws IOException {
		// Overwrites, so only the latest launch info is kept.
		write(LAUNCH_INFO_FILE, launchInfo.toString(), false);
	}

	public String readLaunchInfoData() throws IOException {
		return read(LAUNCH_INFO_FILE);
	}

	public static synchronized void deleteLaunchInfoData() {
		file(LAUNCH_INFO_FILE).delete();
	}
}
