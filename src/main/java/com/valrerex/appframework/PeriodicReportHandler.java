/*
 * Handler behind the 60-second report cycle. Each message it handles schedules the next one
 * through the owning MGBaseApplication's reportHandler and reportMessageWhat. It then sends
 * locally stored analytics data and asks SessionTime to build an upload.
 */
package com.valrerex.appframework;

import android.os.Handler;
import android.os.Message;

import com.valrerex.analitics.core.Logcat;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.HttpUtil;

/**
 * 定时上报的Handler
 * 
 * @see MGBaseApplication
 *
 */
final class PeriodicReportHandler extends Handler {

	final MGBaseApplication application;
	PeriodicReportHandler(MGBaseApplication application) {
		this.application = application;
	}

	@Override
	public final void handleMessage(Message msg) {
		Logcat.loge("定时上报  60 s ");
		// 重新安排下一次上报
		if (!this.application.reportHandler.hasMessages(this.application.reportMessageWhat)) {
			this.application.reportHandler.sendEmptyMessageDelayed(this.application.reportMessageWhat, 60000L);
		}
		try {
			HttpUtil.getInstance().sendLocalDataToServer();
		} catch (Exception e) {
			e.printStackTrace();
		}

		SessionTime bgSession = SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext());
		bgSession.getUploadJson(true, false);
	}
}
