/*
 * Downloads files over HttpURLConnection with 20 second timeouts. updateAPKDownLoad streams an
 * update package to saveLocalPath/fileName and reports through empty handler messages: 0 when
 * writing starts, 1 after each chunk, 2 when the byte count equals the advertised length, and 3
 * for no length, a mismatch or any exception. totalFileSize and downloadSize are static, so the
 * code handling those messages can read progress from them. iconZipDownload fetches through
 * Utils.buildURL, unzips the body when the server answers with gzip, and writes nothing on a
 * non-200 status.
 */
package com.norneno.tiny.http;

import android.os.Handler;
import android.widget.Toast;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.App;
import com.norneno.tiny.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class NetAccessHelper {
	public static final String TAG = "NetAccessHelper";
	/**
	 * Milliseconds, used for both the connect and read timeouts: 20000 ms is 20 s.
	 */
	private final static int REQUEST_TIME_OUT = 20000;
	/**
	 * Both counters are reset to 0 at the start of each updateAPKDownLoad, so readers see the
	 * latest download's values.
	 */
	public static long totalFileSize;
	public static long downloadSize;

	/**
	 * @param actionUrl
	 *            下载链接
	 * @param saveLocalPath
	 *            保存路径
	 * @param fileName
	 *            保存文件名
	 * @param handler
	 *            更新下载进度
	 */
	public static void updateAPKDownLoad(String actionUrl, String saveLocalPath, String fileName, final Handler handler) {
		totalFileSize = 0;
		downloadSize = 0;
		URL url;
		HttpURLConnection connection = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try {
			url = new URL(actionUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setRequestMethod("GET");
			connection.setUseCaches(false);
			connection.setConnectTimeout(REQUEST_TIME_OUT);
			connection.setReadTimeout(REQUEST_TIME_OUT);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			// identity asks for an unencoded body, so the bytes read can match getContentLength in
			// the size check below.
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.connect();
			is = connection.getInputStream();
			bis = new BufferedInputStream(is);
			// getContentLength gives -1 when the length is unknown; like 0, this ends the download
			// before any file is created.
			totalFileSize = connection.getContentLength();
			if (totalFileSize <= 0 )
			{
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(App.getInstance_2(), App.getInstance_2().getString(R.string.updateexist), Toast.LENGTH_LONG).show();
					}
				});
				// The toast runs later on the handler's thread through post, while message 3 is
				// queued right away.
				handler.sendEmptyMessage(3);
				return;
			}
			handler.sendEmptyMessage(0);
			fos = new FileOutputStream(new File(saveLocalPath + "/" + fileName));
			byte[] buf = new byte[1024 * 10];
			int len;
			while ((len = bis.read(buf)) != -1) {
				fos.write(buf, 0, len);
				downloadSize += len;
				// One message for each read. A 1,048,576-byte file read in full 10,240-byte chunks
				// gives 103 messages, and shorter reads give more.
				handler.sendEmptyMessage(1);
			}
			// If the stream ends before the advertised length, message 3 is sent and the partial
			// file stays on disk.
			if (totalFileSize == downloadSize) {
				fos.flush();
				handler.sendEmptyMessage(2);
			}else{
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(3);
		} finally {
			// The nested finally closes fos even when closing bis throws; closing bis also closes
			// the stream it wraps.
			try {
				if (bis != null) {
					bis.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static void iconZipDownload(String actionUrl, File saveFile) {
		InputStream is = null;
		FileOutputStream fileOut = null;
		try {
			URL url = new URL(Utils.buildURL(null, actionUrl));
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.setConnectTimeout(REQUEST_TIME_OUT);
			urlConnection.setReadTimeout(REQUEST_TIME_OUT);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Charset", "UTF-8");
			urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			urlConnection.connect();
			// Any status other than 200 leaves saveFile untouched and returns without an error.
			if (urlConnection.getResponseCode() == 200) {
				is = urlConnection.getInputStream();
				String content_encode = urlConnection.getContentEncoding();
				// Exact match on gzip; getContentEncoding is null when the server sends no such
				// header.
				if ("gzip".equals(content_encode)) {
					is = new GZIPInputStream(is);
				}
				fileOut = new FileOutputStream(saveFile);
				byte[] buf = new byte[1024 * 10];
				int len;
				while ((len = is.read(buf)) != -1) {
					fileOut.write(buf, 0, len);
				}
				fileOut.flush();
			}
		} catch (IOException exception) {
			exception.printStackTrace();
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
