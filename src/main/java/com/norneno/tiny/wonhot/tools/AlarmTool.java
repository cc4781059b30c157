/*
 * Schedules and cancels one-shot wall-clock alarms that broadcast to PushReceiver with a fixed
 * action, carrying a NewProg so the receiver can post a reminder. Both methods build an intent
 * with the same target class and action, so a cancel matches the alarm that setAlarm created with
 * the same request code, which is the program id.
 */
package com.norneno.tiny.wonhot.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norneno.tiny.wonhot.model.NewProg;

public class AlarmTool {

	private Context mContext = null;

	public AlarmTool(Context context) {
		this.mContext = context;
	}

	/**
	 * 设置预约提醒
	 */
	public void setAlarm(Object mObject) {
		// 声明PendingItent和Intent
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(mContext, PushReceiver.class);
		intent.setAction("cn.com.cnyoung.gvideo.ALARM_ACTION");
		NewProg newProg = (NewProg) mObject;

		Bundle bundle = new Bundle();
		bundle.putSerializable("zhibo", newProg);
		intent.putExtra("zhibo", bundle);

		// The request code is newProg.id parsed as an int, so each program gets its own pending
		// intent; a non-numeric id throws NumberFormatException.
		PendingIntent sender = PendingIntent.getBroadcast(mContext,
				Integer.parseInt(newProg.id), intent,
				PendingIntent.FLAG_ONE_SHOT);

		long time = Long.parseLong(newProg.timeDesc);
		// timeDesc holds epoch milliseconds. A start more than 300000 ms (five minutes) away rings
		// five minutes early: a start 20 minutes ahead rings at 15. A start 3 minutes ahead rings
		// at the start itself.
		if (time - System.currentTimeMillis() > 1000 * 60 * 5) { // 时间大于5分钟
			time = Long.parseLong(newProg.timeDesc) - 1000 * 60 * 5;
		} else {
			time = Long.parseLong(newProg.timeDesc);
		}

		am.set(AlarmManager.RTC, time, sender);
	}

	/**
	 * 取消预约提醒
	 */
	public void cancelAlarm(int intentID) {
		// 声明取消的PendingItent和Intent
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, PushReceiver.class);

		intent.setAction("cn.com.cnyoung.gvideo.ALARM_ACTION");

		PendingIntent sender = PendingIntent.getBroadcast(mContext, intentID,
				intent, PendingIntent.FLAG_ONE_SHOT);
		am.cancel(sender);
	}
}
