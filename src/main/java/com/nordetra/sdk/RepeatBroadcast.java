/*
 * Alarm receiver that keeps itself going. Each delivery first schedules the same intent to fire
 * again after the "repeat" extra's number of seconds. It then uploads locally stored data and the
 * session upload JSON.
 */
package com.nordetra.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.HttpUtil;

/**
 * 定时上报的闹钟 (nordetra.report.broadcast): 上报数据, 再设下一次闹钟
 */
public class RepeatBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaults to 60 when the extra is absent: 60 gives a next alarm at elapsedRealtime() +
		// 60000 ms.
		int repeat = intent.getIntExtra("repeat", 60);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_IMMUTABLE);
		alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + repeat * 1000L, sender);
		try {
			// Re-arming comes first, so an exception from the upload, caught here, cannot stop the
			// schedule.
			HttpUtil.getInstance().sendLocalDataToServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SessionTime.getInstance(context.getApplicationContext()).getUploadJson(true, false);
	}
}
