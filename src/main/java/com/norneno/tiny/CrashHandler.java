/*
 * Uncaught-exception handler for the process. On a crash it relaunches the Wonhot activity, writes
 * the stack trace to a log file when Resource.printInf is set, uploads an XML error report and
 * kills the process. uncaughtException stores the message and trace in static fields, and
 * makeErrorParam reads them from there, so wonError has to run after both are set. A crash within
 * 60 seconds of the last handled one only kills the process.
 */
package com.norneno.tiny;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.utils.FileTools;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.tools.Tools;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.concurrent.TimeUnit;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	public static final String TAG = "CrashHandler";
	private static String errorMessage;
	private static String errorinfo;
	/**
	 * The context argument is not stored.
	 */
	public CrashHandler(Context pContext)
	{
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		
		WhtLog.e(TAG, "uncaughtException throw! message="+ex.getMessage());
		ex.printStackTrace();

        // The time of the last handled crash is persisted through Tools. Example: a crash 45000 ms
        // after the previous one gives diffTime 45000, which is not above 60000, so the process is
        // killed with no restart and no report.
        long oldTime = Tools.getErrorTime();
        long newTime = System.currentTimeMillis();
        long diffTime = newTime - oldTime;

        // 距上次崩溃超过一分钟才重启并上报
        long minInterval = 60000L;
        if(diffTime > minInterval) {
            // Saved before the relaunch, so a crash in the relaunched activity within a minute
            // falls into the kill-only branch.
            Tools.saveErrorTime(newTime);

            Intent i = new Intent(App.getInstance_2(), Wonhot.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance_2().startActivity(i);

            errorMessage = ex.getMessage();
            errorinfo    = getErrorInfo(ex);

            if (Resource.printInf) {
                FileTools.writeFile(FileTools.getLogFileDir() + "crash_" + Tools.getCurrentTime() + ".txt",
                        errorinfo);
            }

            // wonError blocks for up to 10 seconds waiting for the upload before the process is
            // killed.
            wonError();
            Process.killProcess(Process.myPid());
        }else{
            Process.killProcess(Process.myPid());
        }

	}
	
	
	/**
	 * 获取错误的信息
	 */
	private String getErrorInfo(Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		pw.close();
		return writer.toString();
	}
	
	
	//#############---wontError---####################################################
	
		/**
		 * 功  能：软件错误日志上传
		 */
		public static void wonError(){
				String url = Utils.getUrl(Resource.WBSC_MOBILE_HOST, Resource.Wont_ERROR);
				
				WhtAsyncTask mWhtAsyncTask = new WhtAsyncTask(App.getInstance_2(), 20, null, makeErrorParam(), url,false);
				CommonUtils.executeAsyncTask(mWhtAsyncTask, new Void[0]);
				// Timeouts and other failures from get are ignored, so the caller always goes on.
				try {
					mWhtAsyncTask.get(10, TimeUnit.SECONDS); // 上报完成后再结束进程
				} catch (Exception e) {
				}
		}
	
	/**
	 * 构建软件错误日志上传时请求报文的内容
	 * 
	 * @return String
	 */
	public static String makeErrorParam()
	{
		// Both texts are wrapped in CDATA sections. A null message becomes a single space, while a
		// null errorinfo passes through escapeCdata as null and is appended as the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=" + '\"' + "1.0" + '\"' + " encoding="
				+ '\"' + "utf-8" + '\"' + "?>");
		sb.append("<ClientErrorLogRequest>");
		if(errorMessage == null){
			errorMessage = " ";
		}
		sb
				.append("<errorMessage><![CDATA[" + escapeCdata(errorMessage)
						+ "]]></errorMessage>");
		sb
		.append("<errorInfo><![CDATA[" + escapeCdata(errorinfo)
				+ "]]></errorInfo>");
		sb.append("</ClientErrorLogRequest>");
		WhtLog.i(TAG, "error ="+ sb.toString());
		return sb.toString();
	}

	// 拆分文本中的 "]]>"，避免提前结束 CDATA 段
	private static String escapeCdata(String text)
	{
		// Example: a]]>b becomes a]]]]><![CDATA[>b, which an XML parser reads back as a]]>b across
		// two CDATA sections.
		return text == null ? null : text.replace("]]>", "]]]]><![CDATA[>");
	}

}
