/*
 * Tracks whether the app is in the foreground by counting started activities, and keeps the
 * session id in SdkUtil. onActivityStarted raises the count and, when it goes from zero to one
 * outside a configuration change, marks the client as being in the foreground. onActivityStopped
 * lowers the count and, at zero, stores the time it went to the background in the "appBack"
 * preferences and triggers an upload through HttpUtil and SessionTime. The stored background time
 * lets the next foreground entry decide whether to count a return, and pauseTime lets the next
 * start decide whether to begin a new session id. The counters are instance fields, so they are
 * only right if this one instance receives every activity's callbacks.
 */
package com.nordetra.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.util.Random;
import java.util.UUID;

/**
 * 基于ActivityLifecycleCallbacks的实现,只是简单的计数器
 */
@TargetApi(14)
public class MySdkActivityLifecycleCallbacks implements
        Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means no activity
     * of the app is visible.
     */
    private  int activityCount;
    /**
     * Set by each stop to whether that activity is being recreated, so the start of the recreated
     * activity does not count as entering the foreground.
     */
    private  boolean configChanging;
    private long startTime;
    /**
     * Wall-clock milliseconds of the latest pause; it stays 0 until the first pause, and the
     * session check in onActivityStarted relies on that.
     */
    private long pauseTime;
    
    /**
     * The UUID's high 64 bits are the Android id's hash and its low 64 bits hold the device id's
     * hash in their upper half. A random number in [0, 999999999) is appended with no separator,
     * so calls on one device share the UUID part and differ only in the suffix.
     */
    private static String generateSessionId() {
        TelephonyManager tm = (TelephonyManager) MGRuntimeInfoHelper.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // String concatenation turns a null id into the text "null", so hashCode() never sees
        // null; without the phone permission the id is taken as null too.
        String tmDevice = "null";
        try {
            tmDevice = "" + tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        String androidId = ""
                + android.provider.Settings.Secure.getString(MGRuntimeInfoHelper.getApplicationContext().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32));
        int number = new Random().nextInt(999999999);
        return deviceUuid.toString() + number;
    }

    /**
     * The stored background time defaults to 0, so a first entry always counts as a return after
     * more than 3 seconds. Example: stored 10,000 and now 12,500 gives 2,500 ms, so only isBTB is
     * reset to n and no backCount is sent.
     */
    private static void recordEnterForeground(Activity activity) {
        long back_stime;

        SharedPreferences preferences = getAppBackPreferences(activity);
        back_stime = preferences.getLong("back_stime", 0);        
        SessionTime sessionTime = SessionTime.getInstance(activity);
        sessionTime.updateClient(new ClientData("isBTB", "n"));
        // 在后台停留至少3秒才算一次切回前台
        if (System.currentTimeMillis() - back_stime >= 3000L && sessionTime != null) {
            sessionTime.updateClient(new ClientData("backCount", "1"));
        }
    }

    /**
     * The background time is stored first, and commit() writes it synchronously so that
     * recordEnterForeground can read it on the next start. The client is then flagged as in the
     * background, stored local data is pushed and SessionTime is asked for an upload JSON.
     */
    private static void recordEnterBackground(Activity activity) {

        SharedPreferences preferences = getAppBackPreferences(activity);
        preferences.edit().putLong("back_stime", System.currentTimeMillis())
                .commit();
        SessionTime sessionTime = SessionTime.getInstance(activity);
        sessionTime.updateClient(new ClientData("isBTB", "y"));
        if (sessionTime != null) {
            try {
                HttpUtil.getInstance().sendLocalDataToServer();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            SessionTime.getInstance(activity)
                    .setIsBack("2");
			SessionTime.getInstance(activity).getUploadJson(
					true, false);
        } else {
            try {
                throw new Exception(
                        "sesionTime object is null,please check it!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static SharedPreferences getAppBackPreferences(Activity activity) {
        return activity.getSharedPreferences("appBack", Context.MODE_PRIVATE);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    	
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    	pauseTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counting per activity means that moving between two of the app's activities, where the
        // next one starts before the previous one stops, does not drop the count to zero.
        activityCount++;
        if(activityCount == 1){
            if(!configChanging){
            	recordEnterForeground(activity);
            }
        }
        configChanging = false;
		// The test below is false while pauseTime is still 0, so the very first start never
		// regenerates the id. Example: a pause at 1,000,000 ms and a start at 1,031,000 ms give
		// 31,000 > 30,000 and a new id.
		startTime = System.currentTimeMillis();
		// The first start in the process creates the session id once, guarded by the static flag
		// in SdkUtil.
		if(SdkUtil.isFirstOpen){
			SdkUtil.sesionId = generateSessionId();
			SdkUtil.isFirstOpen = false;
		}
		
		// 距上次暂停超过30秒则开始新的会话
		if((startTime - pauseTime) > 30000L  && (startTime - pauseTime) != startTime){
			SdkUtil.sesionId = generateSessionId();
		
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if(activityCount == 0 && !activity.isChangingConfigurations()){
        	// The background record and upload run only when the last started activity stops,
        	// and not when it stops only to be recreated for a configuration change.
        	recordEnterBackground(activity);
        }
        // Kept for the next onActivityStarted, which clears it again after using it.
        configChanging = activity.isChangingConfigurations();
    }

}
