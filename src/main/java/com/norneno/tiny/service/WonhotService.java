/*
 * Runs one-off background requests handed over by intent. addTask packs a Task's fields into
 * extras and starts the service. onStartCommand rebuilds the request, swapping in a fixed
 * mobile-host url for methods 17 and 22, and runs a WhtAsyncTask on the thread pool with this
 * service as its listener. Only a successful method 32 answer is acted on: the user info goes into
 * the Session and the auto-login success broadcast is sent; errors are ignored.
 */
package com.norneno.tiny.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.norneno.tiny.Actions;
import com.norneno.tiny.Session;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.UserDao;

/**
 * 后台任务服务: 17 开机上报, 22 登录后上报, 32 已保存帐号的自动登录
 */
public class WonhotService extends Service implements WhtAsyncTask.ApiRequestListener {
	private static final String BOOT_PATH = "/boot";
	private static final String LOGIN_REPORT_PATH = "/loginreport";

	/**
	 * Plain holder for one request; its fields travel as intent extras, not as the object itself.
	 */
	public static class Task {
		public int method;
		public String param;
		public String url;

		public Task(int method, String param, String url) {
			this.method = method;
			this.param = param;
			this.url = url;
		}
	}

	public static void addTask(Context context, Task task) {
		Intent intent = new Intent(context, WonhotService.class);
		intent.putExtra("method", task.method);
		intent.putExtra("param", task.param);
		intent.putExtra("url", task.url);
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can be handed a null intent, which runs no task.
		if (intent != null) {
			int method = intent.getIntExtra("method", 0);
			String url = intent.getStringExtra("url");
			// For 17 and 22 the url passed in is ignored; for example, method 17 always goes to
			// the host's /boot path.
			if (method == 17 || method == 22) {
				url = Utils.getUrl(Resource.WBSC_MOBILE_HOST, method == 17 ? BOOT_PATH : LOGIN_REPORT_PATH);
			}
			CommonUtils.executeAsyncTask(new WhtAsyncTask(getApplicationContext(), method, this,
					intent.getStringExtra("param"), url, false));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onSuccess(int method, int mType, Object obj, Object... param) {
		// retCode 0 is the success check; any other code or result type is dropped without notice.
		if (method == 32 && obj instanceof UserDao && ((UserDao) obj).retCode == 0) {
			Session.get(getApplicationContext()).setUserInfo(((UserDao) obj).userInfo);
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
					new Intent(Actions.BROADCAST_AUTO_THIRDLOGIN_SUCCESS));
		}
	}

	@Override
	public void onError(int method, int mType, int statusCode, Object... param) {
	}

	@Override
	public void cancel(int method, int mType) {
	}

	@Override
	public void start(int method, int mType) {
	}
}
