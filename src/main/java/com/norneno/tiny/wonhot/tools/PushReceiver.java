/*
 * Handles system broadcasts and the app's own alarm actions. Boot, connectivity and phone-state
 * broadcasts re-enable push alerts; boot also queues service task 17 and re-arms program reminders
 * from the database. When an AlarmTool alarm fires, the NewProg carried in its extras becomes a
 * notification that opens Wonhot, and that program's row is deleted. Two other app actions start
 * login service task 15 or upload user actions.
 */
package com.norneno.tiny.wonhot.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.Wonhot;
import com.norneno.tiny.service.LoginService;
import com.norneno.tiny.service.WonhotService;
import com.norneno.tiny.utils.Common;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.NewProg;

import java.util.ArrayList;
import java.util.Iterator;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = PushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        WhtLog.i(TAG, "xxx---onReceive:" + Tools.getCurrentSysTime() + "," + action);
        // AlarmManager alarms are lost on reboot, so on boot the appointments DBUtils returns for
        // the current time are scheduled again.
        if(Intent.ACTION_BOOT_COMPLETED.equals(action)){  //开机自动启动应用程序
            Common.enablePushAlert(context);

            WonhotService.addTask(context, new WonhotService.Task(17, null, null));
            setAlarmClock(context);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Common.enablePushAlert(context);
        } else if ("android.intent.action.PHONE_STATE".equals(action)) {
            Common.enablePushAlert(context);
        } else if (Common.PUSHALARM_ACTION.equals(action)) { //闹钟提醒
            LoginService.startTaskService(context, 15);
        } else if ("cn.com.cnyoung.gvideo.ALARM_ACTION".equals(action)) { //闹钟响了
            setNotification(context, intent);
        } else if (Common.ACTIONSUMALARM_ACTION.equals(action)) { //闹钟提醒用户操作
            Tools.uploadUserAction(true);
        }
    }
    
	private void setAlarmClock(Context context) {
		AlarmTool alarm = new AlarmTool(context);

		ArrayList<NewProg> progs = DBUtils.getAppointmentProgram(context, System.currentTimeMillis());

		Iterator<NewProg> iterator = progs.iterator();
		NewProg newProg;
		while (iterator.hasNext()) {
			newProg = iterator.next();
			alarm.setAlarm(newProg);
			WhtLog.e(TAG, "newProg xxxxxxxxxxxx" + newProg.name);
		}

		// Runs after the alarms are armed; System.currentTimeMillis is read again, so this call
		// uses a slightly later time than the query above.
		DBUtils.deleteAppointmentProgramByCurrentTime(context, System.currentTimeMillis());
	}
	
	/**
	 * 闹钟响了则设置通知
	 */
	private void setNotification(Context context, Intent intent) {
		// Reads the nested Bundle that AlarmTool stored under "zhibo", and then the NewProg stored
		// inside it under the same key.
		Bundle bundle = intent.getBundleExtra("zhibo");

		NewProg newProg = (NewProg) bundle.getSerializable("zhibo");

		WhtLog.e(TAG, "newProg *******************" + newProg.name);

		showAlarmNotification(context, R.drawable.wonhot, context.getString(R.string.live_remind), "您预定的《" + newProg.name + "》开始直播", newProg);

		// 通知完毕之后删除数据库
		DBUtils.deleteAppointmentProgram(context, newProg.id);

	}
	
	/**
	 * 预约通知提示
	 * @param context
	 * @param icon
	 * @param tickerText
	 * @param content
	 * @param newProg
	 */
	private void showAlarmNotification(final Context context, int icon, String tickerText, String content, final NewProg newProg) {

        // 跳转
        Intent newIntent = new Intent(context, Wonhot.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("newProg", newProg);
        newIntent.putExtras(mBundle);
        
        // Falls back to 0 when the id is not numeric. The value is both the notification id and
        // the PendingIntent request code, so each program gets its own notification;
        // FLAG_UPDATE_CURRENT refreshes the extras when an id repeats.
        int pushID = Utils.StringToInt(newProg.id, 0);

        // Auto-cancel removes the notification once tapped; DEFAULT_ALL adds the default sound,
        // vibration and lights.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(tickerText)
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, pushID, newIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(tickerText)
                .bigText(content);
        mBuilder.setStyle(bigTextStyle);
        
        NotificationManager mNotificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(pushID, mBuilder.build());
	}
}
