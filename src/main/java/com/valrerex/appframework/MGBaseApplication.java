/*
 * Application base that stores itself as a static instance, schedules a first report message 60
 * seconds after start through PeriodicReportHandler, registers lifecycle callbacks and initializes
 * MGAnalitics, in that order.
 */
package com.valrerex.appframework;

import android.app.Application;
import android.os.Handler;

import com.nordetra.util.MySdkActivityLifecycleCallbacks;
import com.valrerex.analitics.MGAnalitics;

/**
 * 统计 SDK 在这里启动: 定时上报, 前后台切换上报, MGAnalitics.init()
 */
public class MGBaseApplication extends Application {
	private static MGBaseApplication instance;
	Handler reportHandler;
	int reportMessageWhat = 1;

	public static MGBaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else runs, so getInstance returns null until onCreate has begun.
		instance = this;
		reportHandler = new PeriodicReportHandler(this);
		reportHandler.sendEmptyMessageDelayed(reportMessageWhat, 60000L);
		registerActivityLifecycleCallbacks(new MySdkActivityLifecycleCallbacks());
		MGAnalitics.init();
	}

	public String getChannelId() {
		// Channel and client ids are empty here; a subclass can override these methods to supply
		// them.
		return "";
	}

	public String getClientId() {
		return "";
	}
}
