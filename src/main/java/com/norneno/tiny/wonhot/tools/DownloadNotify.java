/*
 * Shows an ongoing status-bar notification while an update APK downloads on a background thread,
 * then opens the package installer when it finishes. Constructing the object builds the handler,
 * posts the notification at 0% and starts the thread. The thread passes that handler, the target
 * folder and the file name to NetAccessHelper.updateAPKDownLoad. Progress is read from
 * NetAccessHelper's static downloadSize and totalFileSize fields, not from the message.
 * Resource.isDownloading is cleared on both error and completion.
 */
package com.norneno.tiny.wonhot.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.App;
import com.norneno.tiny.http.NetAccessHelper;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.wonhot.model.SystemInfo;

import java.io.File;

public class DownloadNotify {
	private Context context;
	private NotificationManager manager;
	private Notification notification;
	private final static int NOTIFICATION_ID = 4097;
	private Handler handler;
	/**
	 * Set when the integer percentage lands on one of the chosen marks, so the notification is
	 * redrawn only at those steps; it is reset after each redraw.
	 */
	private boolean flag = false;

	public DownloadNotify(final Context context) {
		this.context = context;
		init(context);
	}

	private void init(final Context mContext) {
		// The download thread sends its messages to this handler. what 3 means a network error and
		// what 2 means done; any other value is treated as a progress tick.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 3) {
					manager.cancel(NOTIFICATION_ID);
					Toast.makeText(mContext, mContext.getString(R.string.neterror),
							Toast.LENGTH_LONG).show();
					Resource.isDownloading = false;
					return;
				}
				// Percent uses integer division, e.g. 30720 of 102400 bytes gives 3072000 / 102400
				// = 30, a mark, so it redraws; 31000 bytes also gives 30, so every tick inside a
				// marked percent redraws again. The marks are 3 and each multiple of ten up to
				// 100.
				if (NetAccessHelper.downloadSize * 100
						/ NetAccessHelper.totalFileSize == 3) {
					flag = true;
				} else if (NetAccessHelper.downloadSize * 100
						/ NetAccessHelper.totalFileSize == 10) {
					flag = true;
				} else if (NetAccessHelper.downloadSize * 100
						/ NetAccessHelper.totalFileSize == 20) {
					flag = true;
				} else if (NetAccessHelper.downloadSize * 100
						/ NetAccessHelper.totalFileSize == 30) {
					flag = true;
				} else if (NetAccessHelper.downloadSize * 100
						/ NetAccessHelper.totalFileSize == 40) {
					flag = true;
				} else if (NetAccessHelper.downloadSize * 100
						/ NetAccessHelper.totalFileSize == 50) {
					flag = true;
				} else if (NetAccessHelper.downloadSize * 100
						/ NetAccessHelper.totalFileSize == 60) {
					flag = true;
				} else if (NetAccessHelper.downloadSize * 100
						/ NetAccessHelper.totalFileSize == 70) {
					flag = true;
				} else if (NetAccessHelper.downloadSize * 100
						/ NetAccessHelper.totalFileSize == 80) {
					flag = true;
				} else if (NetAccessHelper.downloadSize * 100
						/ NetAccessHelper.totalFileSize == 90) {
					flag = true;
				} else if (NetAccessHelper.downloadSize * 100
						/ NetAccessHelper.totalFileSize == 100) {
					flag = true;
				}

				if (flag) {
					// The bar's maximum and position are the raw byte counts cast to int.
					notification.contentView.setProgressBar(R.id.downpb,
							(int) NetAccessHelper.totalFileSize,
							(int) NetAccessHelper.downloadSize, false);
					notification.contentView.setTextViewText(R.id.downCount,
							NetAccessHelper.downloadSize * 100
									/ NetAccessHelper.totalFileSize + "%");
					manager.notify(NOTIFICATION_ID, notification);
					flag = false;
				}

				// A completion message first passes through the progress block above, so the 100%
				// mark may be drawn just before the notification is cancelled.
				if (msg.what == 2) { // 下载完成
					manager.cancel(NOTIFICATION_ID);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(
							Uri.parse("file://" + getPath() + "/"
									+ getFileName()),
							"application/vnd.android.package-archive");
					App.getInstance_2().startActivity(intent);
					Resource.isDownloading = false;
					WhtLog.d(getClass().getName(), "111");
				}
			}
		};
		setNotify();
	}

	public void setNotify() {
		int icon = android.R.drawable.stat_sys_download;
		/**
		 * 设置状态栏中的小图片，尺寸一般建议在24×24， 这个图片同样也是在下拉状态栏中所显示，如果在那边要显示更大的图标，应该 使用setLargeIcon(Bitmap
		 * icon)
		 */

		CharSequence tickerText = ""; // 状态栏显示的通知文本提示
		long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
		notification = new Notification(icon, tickerText, when);

		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ongoing flag keeps the user from swiping the notification away while the download
		// runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.number++;

		RemoteViews remote = new RemoteViews(context.getPackageName(),
				R.layout.downloadnotify);
		notification.contentView = remote;
		remote.setTextViewText(R.id.fileName, getFileName());
		// The content intent wraps an Intent with no component or action set.
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;

		notification.contentView.setProgressBar(R.id.downpb, 100, 0, false);
		notification.contentView.setTextViewText(R.id.downCount, "0%");
		manager.notify(NOTIFICATION_ID, notification);
		// start is called from here, so each new DownloadNotify begins a new download.
		start();

	}

	/**
	 * The name is the text after the last "/" of SystemInfo.updateurl when the URL contains
	 * ".apk", otherwise "update.apk"; e.g. ".../files/app-2.apk" gives "app-2.apk".
	 */
	private static String getFileName() {
		SystemInfo s = SystemInfo.initSystemInfo();
		String filename;
		String url = s.updateurl;
		if (url.indexOf(".apk") == -1)
			filename = "update.apk";
		else
			filename = url.substring(url.lastIndexOf("/") + 1, url.length());

		return filename;
	}

	/**
	 * Uses the external storage path plus "/wonhot/update" when storage is mounted, else the app's
	 * internal files folder, creating the folder if missing. The thread and the handler both call
	 * it, so both resolve the same location.
	 */
	public static String getPath() {

		String path = null;
		boolean flag = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (flag)
			path = new StringBuilder()
					.append(Environment.getExternalStorageDirectory().getPath())
					.append("/wonhot/update").toString();
		else
			path = App.getInstance_2().getFilesDir().getPath();

		File file = new File(path);
		if (!file.exists())
			file.mkdirs();

		return (path);
	}

	public void start() {
		new DownloadThread().start();
	}

	class DownloadThread extends Thread {
		@Override
		public void run() {
			SystemInfo s = SystemInfo.initSystemInfo();
			NetAccessHelper.updateAPKDownLoad(s.updateurl, getPath(),
					getFileName(), handler);

		}
	}
}
