/*
 * Runs login, session-refresh and push-message requests as background WhtAsyncTask jobs, keyed by
 * action code, and handles their results. Callers start it through startTaskService with an
 * "action" extra. onStartCommand picks the URL and parameter and keeps at most one running task
 * per code in sparseArray. The listener callbacks then act on the result. A login success saves
 * prefs, broadcasts the change, triggers splash work through the handler and may queue a
 * third-party login. A login failure retries through the handler. Action 14 stores a new session
 * id, and action 15 feeds push messages into de-duplication and notification display.
 */
package com.norneno.tiny.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norneno.tiny.Actions;
import com.norneno.tiny.App;
import com.norneno.tiny.Session;
import com.norneno.tiny.Wonhot;
import com.norneno.tiny.http.NetAccessHelper;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.utils.FileTools;
import com.norneno.tiny.utils.ImageUtils;
import com.norneno.tiny.utils.MD5Util;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.utils.XMLUtils;
import com.norneno.tiny.wonhot.model.PushMessage;
import com.norneno.tiny.wonhot.model.SessionDao;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.network.WonLogonResponse;
import com.norneno.tiny.wonhot.tools.DBUtils;
import com.norneno.tiny.wonhot.tools.SharedPreferencesHelper;
import com.norneno.tiny.wonhot.tools.TimeTool;
import com.norneno.tiny.wonhot.tools.Tools;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each task created here passes this service as its listener, so start, onSuccess, onError and
 * cancel receive the action code as method.
 */
public class LoginService extends Service implements WhtAsyncTask.ApiRequestListener {
	/**
	 * Both control codes are negative, so they never collide with the request codes 1, 14 and 15
	 * that onStartCommand turns into tasks.
	 */
	public static final int CANCEL_TASK = -3;
	public static final int INIT_VITAMIO_TASK = -4;
	/**
	 * Preference store name used by putcomparID and getcomparID to persist the ids of pushes
	 * already shown.
	 */
	private static final String dbName = "push_message";
	private static final String keyName = "pm_id";
	private static final String TAG = LoginService.class.getSimpleName();
	/**
	 * Static so isLoggingIn can be read without an instance. It is set in start() and cleared on
	 * success, error, cancel and CANCEL_TASK.
	 */
	private static boolean loggingIn = false;
	/**
	 * Maps an action code to its most recent task. Every read and write is synchronized on this
	 * object in retryLogin and onStartCommand.
	 */
	private SparseArray<WhtAsyncTask> sparseArray = new SparseArray<WhtAsyncTask>();
	/**
	 * Counts consecutive login failures. It is reset only when onStartCommand starts a fresh
	 * login.
	 */
	private int loginRetry = 0;
	/**
	 * Set when a login task starts and passed to saveLoginLog on every outcome.
	 */
	private long loginTime;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				retryLogin();
				break;

			case 1023:
				// Deletion runs on its own thread, concurrently with the lookup below, so the main
				// thread is not blocked.
				new Thread(delSplashRunnable).start(); // 删除过期的闪屏
				// 有图片,是否可以显示
				String picPath = DBUtils.getTodaySplash(getApplicationContext());
				if (!TextUtils.isEmpty(picPath)) { // 预读取
					File imgFile = FileTools.getImageLocalPath(picPath);
					if (imgFile != null) {
						Bitmap bitmap = null;
						if (imgFile.exists()) {
							// A zero-length file counts as missing, so the bitmap stays null and
							// the image is downloaded again.
							if (imgFile.length() > 0) {
								try {
									bitmap = ImageUtils.decodeImage(
											getContentResolver(),
											Uri.fromFile(imgFile),
											Resource.nDisplayHeight);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
						// Reached when the file is absent, empty, undecodable or throws
						// FileNotFoundException. All of these lead to an asynchronous download.
						if (bitmap == null) { // 本地文件不存在，那么就异步下载图片
							new Thread(new DownLoadSplashRunnable(picPath))
									.start();
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Throws instead of ignoring a null context. The action is carried in the "action" extra that
	 * onStartCommand reads.
	 */
	public static synchronized void startTaskService(Context context,
			int action) {
		if (context == null) {
			throw new RuntimeException("startTaskService：context is null !!!");
		}
		Intent intent = new Intent(context, LoginService.class);
		intent.putExtra("action", action);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	private void initVitamio(Context context) {
	}

	public static boolean isLoggingIn() {
		return loggingIn;
	}

	/**
	 * Reruns the code-1 login request. It skips if the previous login task is still running and
	 * does not reset loginRetry, so onError keeps counting.
	 */
	protected void retryLogin() {
		synchronized (sparseArray) {
			String param = WonLogonResponse.makeLoginParam();
			String url = Utils.getUrl(Resource.WBSC_MOBILE_HOST,
					Resource.Wont_LOGIN_PATH);
			WhtAsyncTask runningTask = sparseArray.get(1, null);
			if (!Utils.taskIsRunning(runningTask)) {
				WhtAsyncTask asyncTask = new WhtAsyncTask(getApplicationContext(),
						1, this, param, url,false);
				CommonUtils.executeAsyncTask(asyncTask);
				sparseArray.put(1, asyncTask);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int action = intent.getIntExtra("action", 0);
			synchronized (sparseArray) {
				// Cancels only the task under code 1 and clears loggingIn at once rather than
				// waiting for a callback.
				if (action == CANCEL_TASK) { // 取消当前任务
					WhtAsyncTask runningTask = sparseArray.get(1, null);
					Utils.cancelTask(runningTask);
					sparseArray.put(1, null);
					loggingIn = false;
				} else if (action == INIT_VITAMIO_TASK) {
					initVitamio(getApplicationContext()); // 初始化VITAMIO
				} else {
					// Any other action code leaves url null, so the emptiness check below starts
					// nothing.
					String param = null;
					String url = null;
					if (action == 1) {
						param = WonLogonResponse.makeLoginParam();
						url = Utils.getUrl(Resource.WBSC_MOBILE_HOST,
								Resource.Wont_LOGIN_PATH);
					} else if (action == 14) {
						param = WonLogonResponse.makeLoginParam();
						url = Utils.getUrl(Resource.WBSC_MOBILE_HOST,
								Resource.Wont_SessionRequest);
					} else if (action == 15) {
						param = "";
						url = Utils.getUrl(Resource.WBSC_MOBILE_HOST,
								Resource.Wont_Message);
					}
					if (!TextUtils.isEmpty(url)) {
						// 相同类型只能唯一执行,如果两个以上的执行，请修改下面的代码
						WhtAsyncTask runningTask = sparseArray.get(action, null);
						// Only one task per action code may run, so a repeated request arriving
						// while the previous one is running is dropped.
						if (!Utils.taskIsRunning(runningTask)) {
							WhtAsyncTask asyncTask = new WhtAsyncTask(getApplicationContext(),
									action, this, param, url,false);
							CommonUtils.executeAsyncTask(asyncTask);
							sparseArray.put(action, asyncTask);
							// Only a newly started login resets the retry counter, which gives
							// each user-initiated login its own retry budget.
							if (action==1)loginRetry = 0;
						}
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Handles the result of action 15. Code "102" starts a session refresh (action 14). Otherwise
	 * a push with a title and content is shown once per id.
	 */
	protected void doPush(Object obj) {
		if (obj instanceof PushMessage) {
			PushMessage pm = (PushMessage) obj;
			String comparID = getcomparID(keyName, null);
			if (pm.code != null && pm.code.equalsIgnoreCase("102")) { // 重新获取sessionid
				startTaskService(this, 14);
			} else if (!TextUtils.isEmpty(pm.title)
					&& !TextUtils.isEmpty(pm.content)) {
				if (TextUtils.isEmpty(comparID))
					comparID = "-1321231";
				// Shown ids are stored as a "#"-joined string. Appending "#" and searching for
				// "#id#" matches whole ids only. For example, with stored "...#7#12" and id 1, the
				// search for "#1#" in "...#7#12#" fails, so the push is shown. The title must also
				// be longer than one character.
				if (!(comparID + "#").contains("#" + pm.id + "#") && pm.title.length() > 1) {
					// For example, a 34-character list keeps its last 30 characters before the new
					// id is appended. The first fragment has no leading "#", so it can never
					// match.
					if (comparID.length() > 30) { // 只保留最后30个字符
						comparID = comparID.substring(comparID.length() - 30);
					}
					comparID += "#" + pm.id;
					putcomparID(keyName, comparID);
					showNotification(pm); // 显示推送消息
					// Stays 0 when the push has no server time. The value is passed to TimeTool
					// for the receive log entry.
					long serverTime = 0;
					if (pm.serverTime != null) {
						serverTime = Long.parseLong(pm.serverTime);
					}
					Tools.saveUserLog("Tpush_P" + pm.id + "_Z"
							+ TimeTool.getCurrLongTime(serverTime) + "_Areceive", null);
				} else {
					WhtLog.i(TAG, "no show");
				}
			}
		}
	}
	/**
	 * 显示推送消息
	 */
	private void showNotification(PushMessage pushMessage) {
		// Only the listed types produce a notification. Any other type is silently ignored.
		String type = pushMessage.type;
		//通知栏的处理控制
		if ("0".equals(type) || "1".equals(type) || "3".equals(type)
				|| "5".equals(type) || "8".equals(type) || "a".equalsIgnoreCase(type)) {
			Intent intent = new Intent();
			// Type 8 opens the push URL in a viewer with the SIM value appended. The separator
			// depends on an existing query: "/page" becomes "/page?imsi=…", and "/page?a=1"
			// becomes "/page?a=1&imsi=…". Other types open Wonhot with the whole PushMessage as an
			// extra.
			if ("8".equals(type)) {
				Session mSession = Session.get(getApplicationContext());
				String imsi = mSession.getSim();
				String url = pushMessage.url;
				if(url.contains("?")){
					url=url.concat("&imsi=");
				}else{
					url=url.concat("?imsi=");
				}
				url=url.concat(imsi);
				WhtLog.i(TAG, "xxmessage30 Web Url:"+url);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
			} else {
				intent.setClass(getApplicationContext(),Wonhot.class);
				intent.putExtra("pushMessage", pushMessage);
			}
			// NEW_TASK is needed because the activity is launched from a service context rather
			// than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			if (!TextUtils.isEmpty(pushMessage.picIconUrl)) {
				ImageSize minImageSize = new ImageSize(256, 192);
				ImageBetter.getInstance().loadImage(pushMessage.picIconUrl,
						minImageSize, ImageOptions.getLoadImageOptions(),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap bitmap) {
								// Uses the custom layout with the image only when a non-empty
								// bitmap arrived. Otherwise it falls back to a text notification.
								if (bitmap!=null&&bitmap.getRowBytes()*bitmap.getHeight()>0) {
									NotificationManager nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
									NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
										.setAutoCancel(true)
										.setDefaults(Notification.DEFAULT_ALL)
										.setSmallIcon(R.drawable.wonhot)
										.setContentIntent(makeContentIntent(getApplicationContext(), intent));
									RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), 
											R.layout.notice);
									contentView.setTextViewText(R.id.tv_title, pushMessage.title);
									contentView.setTextViewText(R.id.tv_desc, pushMessage.content);
									contentView.setImageViewBitmap(R.id.img, bitmap);
									Notification notify = builder.build();
									notify.contentView = contentView;
									// Both notification paths use id 1, so each new push replaces
									// the one currently shown.
									nm.notify(1, notify);
								}else{
									sendTextNotification(pushMessage, intent);
								}
							}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								sendTextNotification(pushMessage, intent);
							}
						});
			} else {
				sendTextNotification(pushMessage, intent);
			}
		}
	}

	/**
	 * Builds a plain notification whose BigTextStyle lets long content expand.
	 */
	private void sendTextNotification(PushMessage pushMessage,Intent intent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
		.setSmallIcon(R.drawable.wonhot)
		.setContentTitle(pushMessage.title)
		.setContentText(pushMessage.content)
		.setDefaults(Notification.DEFAULT_ALL)
		.setAutoCancel(true)
		.setContentIntent(makeContentIntent(getApplicationContext(), intent));
		NotificationCompat.BigTextStyle bigText=new NotificationCompat.BigTextStyle()
				.setBigContentTitle(pushMessage.title)
				.bigText(pushMessage.content);
		builder.setStyle(bigText);
		NotificationManager nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		nm.notify(1, builder.build());
	}
	/**
	 * With request code 0 and FLAG_UPDATE_CURRENT, an existing PendingIntent for an equal intent
	 * is reused with its extras replaced by the newest ones.
	 */
	private PendingIntent makeContentIntent(Context context, Intent intent) {
		return PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// 保存已显示的推送消息id
	private void putcomparID(String key, String value) {
		// Creates a new helper on each call and commits right away, so the id list persists before
		// the notification is shown.
		SharedPreferencesHelper sp = new SharedPreferencesHelper(getApplicationContext(), dbName);
		sp.putValue(key, value);
		sp.commit();
	}

	private String getcomparID(String key, String defValue) {
		SharedPreferencesHelper sp = new SharedPreferencesHelper(getApplicationContext(), dbName);
		return sp.getValue(key, defValue);
	}

	private void saveLoginLog(boolean success, long time) {
		WonLogonResponse.saveLoginLog(success, time);
	}

	@Override
	public void onSuccess(int method, int mType, Object obj, Object... param) {
		// The method value is the action code the task was created with in onStartCommand or
		// retryLogin.
		if (method == 1) {
			loggingIn = false;
			Session mSession = Session.get(getApplicationContext());
			ArrayList<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();
			list.add(new Pair<String, Object>("PREFS_KEY_LAST_LOGIN_40",
					Resource.CurrentLoginTime));
			list.add(new Pair<String, Object>("imglevel", Resource.Rimglevel));
			mSession.savePrefs(list);
			saveLoginLog(true, loginTime);
			sendLoginChangeBroadcast();
			// Splash cleanup and preload run only after a successful login.
			handler.sendEmptyMessage(1023);
			if (mSession.getAutologin()) {
				autoThirdLogin();
			}
		} else if (method == 14) {
			if (obj instanceof SessionDao) {
				SessionDao sessionDao = (SessionDao) obj;
				// Stores the refreshed session id in the SystemInfo object returned by
				// initSystemInfo.
				SystemInfo.initSystemInfo().sessionID = sessionDao.sessionID;
			}
		} else if (method == 15) {
			doPush(obj);
		}
	}

	/**
	 * Runs only when both account and password are saved. It sends the MD5 of the password and
	 * queues the request to WonhotService as task 32 instead of running it here.
	 */
	private void autoThirdLogin() {
		Session mSession = Session.get(getApplicationContext());
		String account = mSession.getAccount();
		String password = mSession.getPassword();
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("appType", "1");
			hashMap.put("oauthType", "0");
			hashMap.put("userName", account);
			hashMap.put("password", MD5Util.MD5(password));
			String param = XMLUtils.createXMLParam("OauthLoginRequest", hashMap);
			String url = Utils.getUrl(Resource.WBSC_MOBILE_HOST,
					Resource.URL_OAUTHLOGIN50);
			WonhotService.Task task = new WonhotService.Task(
					32, param, url);
			WonhotService.addTask(this, task);
		}
	}

	private void sendLoginChangeBroadcast() {
		LocalBroadcastManager.getInstance(App.getInstance_2()).sendBroadcast(new Intent(Actions.LOGIN_CHANGE));
	}

	@Override
	public void onError(int method, int mType, int statusCode, Object... param) {
		if (method == 1) {
			loginRetry++;
			loggingIn = false;
			// From a fresh start with loginRetry at 0, failures 1 and 2 schedule a retry 200 ms
			// later. Failure 3 stops retrying and broadcasts the login change instead.
			if (loginRetry < 3) {
				handler.sendEmptyMessageDelayed(1, 200);
			}else{
				sendLoginChangeBroadcast();
			}
			// Every failed attempt is logged, including the ones that are retried.
			saveLoginLog(false, loginTime);
		}
	}

	@Override
	public void cancel(int method, int mType) {
		if (method == 1) {
			loggingIn = false;
			saveLoginLog(false, loginTime);
			sendLoginChangeBroadcast();
		}
	}

	@Override
	public void start(int method, int mType) {
		// Marks the login as in progress and records its start time for saveLoginLog.
		if (method == 1) {
			loggingIn = true;
			loginTime = System.currentTimeMillis();
		}
	}

	/**
	 * Only broadcasts UPDATE_SESSIONID locally and does not itself start a session request.
	 */
	public static void updateSessionId() {
		Intent intent = new Intent(Actions.UPDATE_SESSIONID);
		LocalBroadcastManager.getInstance(App.getInstance_2()).sendBroadcast(intent);
	}

	/**
	 * Downloads the splash image to the same local path the handler checked, so a later preload
	 * can find it.
	 */
	protected class DownLoadSplashRunnable implements Runnable {
		private String picPath;

		public DownLoadSplashRunnable(String path) {
			picPath = path;
		}

		@Override
		public void run() {
			File imgFile = FileTools.getImageLocalPath(picPath);
			NetAccessHelper.iconZipDownload(picPath, imgFile);
		}
	}

	/**
	 * Removes splash entries by time. It runs on a background thread started from message 1023.
	 */
	private Runnable delSplashRunnable = new Runnable() {
		@Override
		public void run() {
			DBUtils.delSplashByTime(getApplicationContext());
		}
	};

}
