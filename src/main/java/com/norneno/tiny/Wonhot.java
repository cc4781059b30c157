/*
 * Runs the launch screen. It records the screen size and time in shared globals, shows today's
 * splash image, loads the cached main EPG in the background, and notes whether the app was opened
 * from a push message. It then shows a no-SIM dialog or a mobile-network warning, or goes straight
 * on to initCreate. initCreate ends in login, which starts the login service and either runs a
 * 3-2-1 countdown on the handler (when a cached index EPG exists) or shows the login panel. A
 * LOGIN_CHANGE local broadcast reports the result: success, or the end of the countdown, opens
 * HomeActivity, while a failure with no cached EPG offers a retry.
 */
package com.norneno.tiny;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.dialog.CommonDialog;
import com.norneno.tiny.dialog.MyAlertDialogFragment;
import com.norneno.tiny.home.BaseFragmentActivity;
import com.norneno.tiny.home.HomeActivity;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.paysdk.tools.SDKConstants;
import com.norneno.tiny.service.LoginService;
import com.norneno.tiny.task.LocalTask;
import com.norneno.tiny.utils.Common;
import com.norneno.tiny.utils.FileTools;
import com.norneno.tiny.utils.ImageUtils;
import com.norneno.tiny.utils.OfflineUtil;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.ScreenResolution;
import com.norneno.tiny.utils.SynClock;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.PushMessage;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.tools.DBUtils;
import com.norneno.tiny.wonhot.tools.TestCheck;
import com.norneno.tiny.wonhot.tools.TimeTool;
import com.norneno.tiny.wonhot.tools.Tools;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * wonhot启动的activity
 **/
public class Wonhot extends BaseFragmentActivity implements MyAlertDialogFragment.doPositiveClick {

	private static final String TAG = "Wonhot";
	private ImageView iv_countdown;
	private LinearLayout countdown_ll;
	/**
	 * Set by each login(). It picks the countdown or the login panel, and it decides whether a
	 * failed login shows the error dialog.
	 */
	private boolean epgExist = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		register();
		// These globals must be set before setSplashBitmap, which decodes the image against
		// Resource.nDisplayHeight.
		Resource.currentTime = Tools.getCurrentSysTime();
		Pair<Integer, Integer> resolutionPair = ScreenResolution.getResolution(this);
		Resource.nDisplayWidth = resolutionPair.first;
		Resource.nDisplayHeight = resolutionPair.second;
		iv_countdown = (ImageView) findViewById(R.id.iv_countdown);
		countdown_ll = (LinearLayout) findViewById(R.id.countdown_ll);
		countdown_ll.setVisibility(View.GONE);

		loginll = findViewById(R.id.loginll);
		loginll.setVisibility(View.GONE);
		setSplashBitmap();
		getLocalMainEpg();
		// Cleared before the push message and program tip from this intent are stored, so stale
		// values from an earlier launch do not remain.
		SystemInfo.initSystemInfo().clear();
		Intent intent = getIntent();
		if (intent != null) {
			// 接收推送信息和动态信息
			PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("pushMessage");
			NewProg progTip = (NewProg) intent.getSerializableExtra("newProg");

			SystemInfo.initSystemInfo().pushMessage = pushMessage;
			SystemInfo.initSystemInfo().progTip = progTip;

			if (pushMessage != null) {
				// 接收到了推送 这里打印日志算作一次显示接收
				WhtLog.e(TAG, pushMessage.toString());
				// "1" marks a launch from a push notification, "0" any other launch.
				Resource.loginForm = "1";
				// 表示从推送页面过来的
				long currTime = SynClock.getInstance().getTime();
				// For push id 12 the log entry reads "Tpush_P12_Z" followed by the formatted time
				// and "_Aclick".
				Tools.saveUserLog("Tpush_P" + pushMessage.id + "_Z" + TimeTool.getCurrLongTime(currTime) + "_Aclick", null);
			} else {
				// 清空从通知栏进来的动作
				Resource.loginForm = "0";
			}

		}
		Resource.netWType = Tools.getAPNType(this);
		// A missing SIM takes precedence. APN types 2 or 3 show the network warning unless the
		// user earlier chose not to be reminded. Only the last branch continues without user
		// input.
		if (!Tools.hasSIMCard(this)) {
			showNoSimDialog();
		} else if ((Resource.netWType == 2 || Resource.netWType == 3) && !mSession.isNoReminder()) {
			// 提示3G用户
			showNoWifiDlg();
		} else {
			initCreate();
		}

	}

	/**
	 * Removing any earlier dialog with the same tag in the same transaction keeps a second call
	 * from stacking dialogs. The dialog cannot be cancelled. The activity implements its callback,
	 * onPositiveClick, which finishes.
	 */
	private void showNoSimDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("no_sim_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		DialogFragment newFragment = MyAlertDialogFragment.newInstance(getString(R.string.wb_tip), "未检测到SIM卡,请插入卡后重试!", getString(R.string.exit));
		newFragment.setCancelable(false);
		newFragment.show(ft, "no_sim_dialog");
	}

	private void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Actions.LOGIN_CHANGE);
		// Registered on the application-wide LocalBroadcastManager and removed in onDestroy.
		LocalBroadcastManager.getInstance(App.getInstance_2()).registerReceiver(receiver, intentFilter);
	}

	private View loginll;
	// 倒计时 3 -> 2 -> 1 后进入首页
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				iv_countdown.setImageResource(R.drawable.countdown_1);
				handler.sendEmptyMessageDelayed(5, 500);
				break;
			case 2:
				iv_countdown.setImageResource(R.drawable.countdown_2);
				handler.sendEmptyMessageDelayed(1, 1000);
				break;
			case 3:
				iv_countdown.setImageResource(R.drawable.countdown_3);
				handler.sendEmptyMessageDelayed(2, 1000);
				break;

			case 5:
				// After showEpgActivity has called finish(), a late message 5, for example from a
				// success broadcast, no longer opens the home screen a second time.
				if (!isFinishing()) { // 倒计时已进入首页后到达的登录成功不再进入
					ShowStudyOrUploadAppPackage();
				}
				// Drops any pending countdown steps so they cannot post another 5.
				handler.removeCallbacksAndMessages(null);
				break;
			default:
				break;
			}
		};
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Actions.LOGIN_CHANGE.equals(action)) {
				// The login panel is hidden for either result.
				loginll.setVisibility(View.GONE);
				boolean isSuccess = mSession.isLoginSucceed();
				if (isSuccess) {
					handler.sendMessage(handler.obtainMessage(5));
				} else {
					// When a cached EPG exists, a failed login shows nothing, and the running
					// countdown still leads to the home screen.
					if (!epgExist) {
						showLoginErrorDialog();
					}
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	/**
	 * The retry button calls login(), which clears the handler and starts the login service again.
	 * The exit button finishes.
	 */
	protected void showLoginErrorDialog() {
		CommonDialog dlg = new CommonDialog(this, getString(R.string.dialog_loginerro_title), 0, getString(R.string.dialog_loginerro_des), new View.OnClickListener() {
			/**
			 * 重新登录
			 */
			@Override
			public void onClick(View v) {
				login();
			}
		}, new View.OnClickListener() {
			/**
			 * 退出
			 */
			@Override
			public void onClick(View v) {
				finish();
			}
		}, getString(R.string.cmd_active), getString(R.string.exit));
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean back = false;
				// The back key closes the activity and consumes the event, unlike onBackPressed,
				// which ignores it.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					finish();
					back = true;
				}
				return back;
			}
		});
		if (!dlg.isShowing()) {
			dlg.show();
		}
	}

	private void getLocalMainEpg() {
		Context context = getApplicationContext();
		// Method code 3 names the main-EPG load. The callback stores the list on App, and any
		// result that is not a list stores null.
		LocalTask localTask = new LocalTask(context, 3, new LocalTask.LocalListener() {

			@Override
			public void onLocalStart(int method) {

			}

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onLocalBack(int method, Object results) {
				if (method == 3) {
					if (results instanceof ArrayList<?>) {
						App.getInstance_2().setMainEpg((ArrayList) results);
					} else {
						// 为了防止返回结果不为arraylist的情况
						App.getInstance_2().setMainEpg(null);
					}
				}
			}
		}, WhtAsyncTask.MAINEPG_LOCALNAME);
		localTask.execute();
	}

	/**
	 * Uses the splash path stored for today. If there is no path, the file is missing, decoding
	 * fails or the width is 0, the layout's own image stays.
	 */
	private void setSplashBitmap() {
		ImageView start_page_view = (ImageView) findViewById(R.id.start_page_view);
		Context context = getApplicationContext();
		String picPath = DBUtils.getTodaySplash(context);
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(picPath)) {
			File imgFile = FileTools.getImageLocalPath(picPath);
			if (imgFile != null && imgFile.exists()) {
				try {
					bitmap = ImageUtils.decodeImage(getContentResolver(), Uri.fromFile(imgFile), Resource.nDisplayHeight);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			if (null != bitmap) {
				if (bitmap.getWidth() > 0) {
					start_page_view.setImageBitmap(bitmap);
				}
			}
		}
	}

	private void initCreate() {
		// Order: add the shortcut once, using the "shortcut" flag; enable the push and action-sum
		// alerts; clear the order channel ids; then log in.
		TestCheck.CheckTest(this);
		// 创建快捷方式
		if (!hasShortcut()) {
			addShortcut();
		}
		// 启动push推送
		Common.enablePushAlert(this);
		// 启动 actionSum
		Common.enableActionSumAlert(this);
		SDKConstants.OrderChannelID.clear();// 初始化orderids
		login();
	}

	private void login() {
		// Clearing pending messages first stops a retry from running two countdowns at once.
		handler.removeCallbacksAndMessages(null);
		// 登录 Token
		LoginService.startTaskService(this, 1);
		epgExist = indexEpgExist();
		if (epgExist) {
			countdown_ll.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(3, 1000);
		} else {
			countdown_ll.setVisibility(View.GONE);
			loginll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(App.getInstance_2()).unregisterReceiver(receiver);
	}

	/**
	 * CLEAR_TOP together with finish() leaves HomeActivity on top in place of this screen.
	 */
	public void showEpgActivity() {
		Intent intent = new Intent();
		intent.setClass(Wonhot.this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * A non-empty offline file, keyed by the MD5 of the index EPG name, counts as cached; null or
	 * zero length does not.
	 */
	private static boolean indexEpgExist() {
		String cacheKey = Utils.getMD5(WhtAsyncTask.INDEXEPG_LOCALNAME);
		byte[] buffer = OfflineUtil.loadFile(cacheKey);
		if (buffer != null && buffer.length > 0) {
			return true;
		}
		return false;
	}

	public void ShowStudyOrUploadAppPackage() {
		String lastVersion = mSession.getLastVersion();
		// The stored version is compared with the running version name, ignoring case. When they
		// differ, the new name is saved before the home screen opens. Both branches open it.
		if (!lastVersion.equalsIgnoreCase(mSession.getVersionName())) {
			ArrayList<Pair<String, Object>> versionPrefs = new ArrayList<Pair<String, Object>>();
			Pair<String, Object> versionPref = new Pair<String, Object>("PREFS_KEY_IS_NEW_APPVERSION", mSession.getVersionName());
			versionPrefs.add(versionPref);
			mSession.savePrefs(versionPrefs);
			showEpgActivity();
		} else {
			showEpgActivity();
		}
	}

	/**
	 * add shortcut
	 */
	public void addShortcut() {
		// Removes an existing shortcut first, sends the launcher install broadcast with duplicates
		// disabled, then stores "true" so hasShortcut skips this step on later launches.
		WhtLog.d(TAG, "shortcut addShortcut() ");
		if (this.hasShortcut()) {
			delShortCut();
		}
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, App.getInstance_2().getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		new ComponentName(App.getInstance_2().getPackageName(), "." + this.getLocalClassName());
		Intent shortcutIntent = new Intent(this, this.getClass()).setAction(Intent.ACTION_MAIN);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		App.getInstance_2().getSystemService(ALARM_SERVICE);
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(App.getInstance_2(), R.drawable.wonhot);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		App.getInstance_2().sendBroadcast(shortcut);
		addSharedPreferences("true");
	}

	/**
	 * delete shortcut
	 */
	public void delShortCut() {
		WhtLog.d(TAG, "shortcut delShortcut() ");
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, App.getInstance_2().getString(R.string.app_name));
		Intent shortcutIntent = new Intent(this, this.getClass()).setAction(Intent.ACTION_MAIN);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		this.sendBroadcast(shortcut);
	}

	/**
	 * judge if there is a shortcut
	 * 
	 */
	private boolean hasShortcut() {
		// Reads only this app's own "shortcut" flag; the launcher is not queried.
		boolean hasShortcut = false;
		SharedPreferences sp = getSharedPreferences("shortcut", Context.MODE_PRIVATE);
		String name = sp.getString("name", "false");
		if ("true".equals(name)) {
			hasShortcut = true;
		}
		WhtLog.d(TAG, "shortcut hasShortcut() " + hasShortcut);
		return hasShortcut;
	}

	/**
	 * save shortcut in SharedPreferences
	 * 
	 * @param value
	 */
	public void addSharedPreferences(String value) {
		WhtLog.d(TAG, "shortcut addSharedPreferences() value " + value);
		// Storing "false" also sends the uninstall broadcast.
		if ("false".equals(value)) {
			delShortCut();
		}
		SharedPreferences sp = getSharedPreferences("shortcut", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("name", value);
		editor.commit();
	}

	private void showNoWifiDlg() {
		// Both buttons continue to initCreate. The second first saves the no-reminder choice, so
		// later launches skip this dialog.
		CommonDialog dlg = new CommonDialog(this, getString(R.string.dialog_title_network), 0, getString(R.string.login_tip_config_nowifi), new View.OnClickListener() {
			/**
			 * 继续观看
			 */
			@Override
			public void onClick(View v) {
				initCreate();
			}
		}, new View.OnClickListener() {
			/**
			 * 不再提示并继续
			 */
			@Override
			public void onClick(View v) {
				mSession.saveNoReminder(true);
				initCreate();
			}
		}, getString(R.string.login_nowifi_go), getString(R.string.login_nowifi_notip));
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean back = false;
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					finish();
					back = true;
				}
				return back;
			}
		});
		if (!dlg.isShowing()) {
			dlg.show();
		}

	}

	@Override
	public void onPositiveClick() {
		finish();
	}
}
