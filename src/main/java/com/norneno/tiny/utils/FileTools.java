/*
 * Builds the app's storage paths through a single helper, getDir, which picks the storage root and
 * creates the folder. Image files are named by the MD5 of their url, so a given url always maps to
 * the same file. deleteTempFileDir empties the offline cache folder.
 */
package com.norneno.tiny.utils;

import android.os.Environment;

import com.norneno.tiny.App;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 应用目录: 有 SD 卡时在 SD 卡的 wonhot/ 下, 否则在应用自己的 files 目录下. 返回的目录都以 "/" 结尾并已创建.
 */
public class FileTools {

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdDirectory() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	private static String getDir(String name) {
		File dir = checkSDCard() ? new File(getSdDirectory() + "wonhot/" + name)
				: new File(App.getInstance_2().getFilesDir(), name);
		// The result of mkdirs is not checked, so the path comes back whether the folder already
		// existed or was just made.
		dir.mkdirs();
		return dir.getPath() + "/";
	}

	public static String getLogFileDir() {
		return getDir("log");
	}

	/** 离线缓存目录 */
	public static String getTempFileDir() {
		return getDir("temp");
	}

	public static void deleteTempFileDir() {
		File[] files = new File(getTempFileDir()).listFiles();
		if (files != null) {
			for (File f : files) {
				// Only direct entries are removed; File.delete fails on a subfolder that is not
				// empty, and that subfolder stays.
				f.delete();
			}
		}
	}

	/** 推荐应用下载目录 */
	public static String getAppFileDir() {
		return getDir("app");
	}

	/** 图片地址对应的本地文件, 保存和读取用同一个 */
	public static File getImageLocalPath(String url) {
		if (url == null) {
			return null;
		}
		return new File(getDir("image"), Utils.getMD5(url) + ".jpg");
	}

	public static boolean writeFile(String path, String content) {
		FileOutputStream fos = null;
		try {
			// Parent folders are created first, and any exception here, including a path with no
			// parent, is caught and gives false.
			new File(path).getParentFile().mkdirs();
			fos = new FileOutputStream(path);
			// Replaces any existing file with the UTF-8 bytes of content.
			fos.write(content.getBytes("UTF-8"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
