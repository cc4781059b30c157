/*
 * Once init has run, catches uncaught exceptions from any thread and turns each into an
 * ExceptionData with the message, a millisecond timestamp and stack traces. It hands that record
 * to SessionTime, calls getUploadJson(true, true), then forwards the throwable to the previous
 * default handler if there was one. init must run first so the stored context is set.
 */
package com.valrerex.analitics.core;

import android.content.Context;

import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private volatile static CrashHandler instance = null;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {

    }

    /**
     * Looks up SessionTime through the application context from MGRuntimeInfoHelper; when none is
     * returned it prints a stack trace instead of throwing, so crash handling goes on.
     */
    private static void reportException(ExceptionData exceptionData) {
        SessionTime sessionTime = SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext());
        if (sessionTime != null) {
            sessionTime.onExceptionInfo(exceptionData);
        } else {
            try {
                throw new Exception("SDK's SessionTime maybe not inited!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理异常
     */
    private boolean handleException(Throwable throwable) {
        throwable.printStackTrace();
        //上传错误信息,
        ExceptionData exceptionData = new ExceptionData();
        exceptionData.setName(throwable.getMessage());
        exceptionData.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        Throwable cause = throwable;
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = writer.toString();
        printWriter.close();
        exceptionData.setException(result);
        reportException(exceptionData);
        SessionTime.getInstance(context).getUploadJson(true, true);
        return true;
    }

    private static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        Throwable t = tr;
        while (t != null) {
            t.printStackTrace(pw);
            t = t.getCause();
        }
        String result = sw.toString();
        pw.close();
        return result;
    }


    /**
     * The class-level lock together with the volatile field makes concurrent first calls create
     * only one instance.
     */
    public static CrashHandler getInstance() {
        synchronized (CrashHandler.class) {
            if (instance == null) {
                instance = new CrashHandler();
            }
        }
        return instance;
    }


    //初始化
    public void init(Context context) {
        // Keeps the application context rather than the one passed in, and saves the previous
        // default handler before replacing it so it can still be called later.
        this.context = context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    //Thread.UncaughtExceptionHandler
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        //上传错误信息,
        ExceptionData exceptionData = new ExceptionData();
        exceptionData.setName(ex.getMessage());
        exceptionData.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        // Prints the throwable and then each cause in turn into one string; for A caused by B the
        // text holds A's trace followed by B's.
        Throwable cause = ex;
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = writer.toString();
        printWriter.close();
        exceptionData.setException(result);
        reportException(exceptionData);
        SessionTime.getInstance(context).getUploadJson(true, true);

        // Forwarding lets the previously installed handler run its own handling after the report.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
