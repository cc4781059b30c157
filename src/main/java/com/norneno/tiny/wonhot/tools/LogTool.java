/*
 * Appends a log string to a text file in FileTools' log folder. It writes only when external
 * storage is mounted, FileTools.checkSDCard passes and Resource.currentTime is non-null. The file
 * is named after the current time to the second, so calls within one second share a file and the
 * next second starts a new one.
 */
package com.norneno.tiny.wonhot.tools;

import android.os.Environment;

import com.norneno.tiny.utils.FileTools;
import com.norneno.tiny.utils.Resource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogTool {
    static File file = null;
    static String MYLOG_PATH_SDCARD_DIR = null;

    @SuppressWarnings("unused")
	public static void writeLogToFile(String log) {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
        	if (Resource.currentTime != null && FileTools.checkSDCard()) {
        		SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        		Date nowtime = new Date();

        		MYLOG_PATH_SDCARD_DIR = FileTools.getLogFileDir();
        		File dir = new File(MYLOG_PATH_SDCARD_DIR);
        		if (!dir.exists())
        			dir.mkdirs();
        		
        		RandomAccessFile raf = null;
        		try {
        			// No separator is added between the log folder string and the timestamp, so
        			// the path relies on what getLogFileDir returns.
        			raf = new RandomAccessFile(new File(MYLOG_PATH_SDCARD_DIR + myLogSdf.format(nowtime) + ".txt"), "rw");

        			// 追加到文件末尾
        			long fileLength = raf.length();
        			raf.seek(0);
        			// Seeking to the current length makes the write append rather than overwrite
        			// from offset 0.
        			raf.seek(fileLength);
        			raf.write(log.getBytes("UTF-8"));
        		} catch (Exception e) {
        			// Write errors are printed and dropped; the caller is not told.
        			e.printStackTrace();
        		} finally {
        			if (raf != null) {
        				try {
        					raf.close();
        				} catch (IOException e) {
        					e.printStackTrace();
        				}
        			}
        		}
        	}
        }
    }

}
