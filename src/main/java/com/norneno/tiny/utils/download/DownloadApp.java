/*
 * Queues app downloads in a single shared instance and downloads them one at a time on a
 * background thread. downLoadVideoFromNet adds a bean to listNowDownLaod and its stored record,
 * then starts downLoadVideo unless isDownLoad is set. The worker asks for the size with
 * getAllLength and hands off to down, which resumes from the file's current length with an HTTP
 * Range request and saves progress through updateBean and iDownCallBack. When a run ends by
 * finishing, pausing or deleting, down posts NEXT to mHandler. The handler then starts the next
 * queued bean through downLoadVideoFromNet and shows the toasts the worker asks for.
 */
package com.norneno.tiny.utils.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.App;
import com.norneno.tiny.Session;
import com.norneno.tiny.ui.WonhotDialog;
import com.norneno.tiny.utils.FileTools;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.tools.DBUtils;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lint suppression covers the anonymous Handler subclass assigned to mHandler.
 */
@SuppressLint("HandlerLeak")
public class DownloadApp {

	/**
	 * 下一个
	 */
	private static final int NEXT = 0;

	/**
	 * Only the context passed on the first getInstance call is kept, because later calls skip the
	 * assignment.
	 */
	static Context context;

	private static DownloadApp instance = null;

	int downloadingSize;

	private boolean pause = false, isDelete;
	String nowUrl = "";
	AppBean nowAppBean = null;

	/**
	 * Holds queued downloads and the one in progress, matched by appId. The synchronized wrapper
	 * is needed because both the worker thread and the handler change the list.
	 */
	private List<AppBean> listNowDownLaod = Collections.synchronizedList(new ArrayList<AppBean>());

	/**
	 * Set while a worker thread runs, so downLoadVideoFromNet only queues a bean instead of
	 * starting a second download.
	 */
	boolean isDownLoad = false;

	IDownCallBack iDownCallBack;

	public static DownloadApp getInstance(Context context) {

		if (instance == null) {
			DownloadApp.context = context;
			instance = new DownloadApp();
		}

		return instance;
	}

	/**
	 * A bean already queued under the same appId is not added or stored again, but it can still be
	 * started if nothing is running.
	 */
	public void downLoadVideoFromNet(AppBean appBean) {
			if(appBean!=null){
				WhtLog.i("tag","checkIsHave and 还没添加 videoBean.id=="+appBean.appId);
				if(!checkIsHave(appBean.appId)){
					WhtLog.i("tag","checkIsHave and 已经添加");
					listNowDownLaod.add(appBean);
					
					addBean(appBean);
				}
				
				if (isDownLoad) {
					return;
				}
				downLoadVideo(appBean);
			}

	}

	/**
	 * 在后台线程中下载
	 * 
	 * @param appBean
	 */
	private void downLoadVideo(final AppBean appBean) {

		nowAppBean = appBean;
		new Thread() {

			public void run() {
				isDownLoad = true;
				pause = false;

				// allLength is above zero for a usable size, 0 for an empty URL or any connection
				// error, and -1 when the server gives no length.
				long allLength = getAllLength(nowAppBean.downUrl);

				if (allLength > 0) {

					if (FileUtil.isEnoughSize(allLength)) {
						down(nowAppBean, allLength);
					} else {
						isDownLoad = false;
						Message message = new Message();
						message.what = 5;
						message.obj = context
								.getString(R.string.down_sd_size);
						mHandler.sendMessage(message);
					}
				} else if (allLength == 0) { // 下载地址无效或获取大小失败

					isDownLoad = false;
					if (listNowDownLaod != null) {
						int i = getAtPosition(nowAppBean);
						if (i != -1) {
							listNowDownLaod.remove(i);
							WhtLog.i("tag","downLoadVideo remove在队列和正下载里删除"+ "allLength=" + allLength);
						}
					}
					mHandler.sendEmptyMessage(4);
					deleteBean(nowAppBean.appId);

				} else if (allLength == -1) {

					isDownLoad = false;
					Message message = new Message();
					message.what = 5;
					message.obj = context.getString(R.string.down_net_otime);

					mHandler.sendMessage(message);
				}
			}

		}.start();

	}
	
	
	/**
	 * The non-wifi toast is shown at most once in this instance's lifetime, because nothing sets
	 * isFirst back to true.
	 */
	private boolean isFirst=true;

	private void down(AppBean appBean, long allLength) {
		WhtLog.i("tag","down方法" );
		HttpURLConnection connection = null;
		RandomAccessFile randomAccessFile = null;
		InputStream inputStream = null;
		try {

			try {
				// If this throws, connection stays null, and its first use below throws into the
				// outer catch.
				connection = (HttpURLConnection) new URL(appBean.downUrl).openConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String appFileDir = FileTools.getAppFileDir();

			// 无法获取存储目录
			if (appFileDir == null) {
				WhtLog.i("tag", "zzx stringPath1 null");
				isDownLoad = false;
				mHandler.sendEmptyMessage(2);
				return;
			}
			// For example, an appFileDir of "/d/apps/" and appId "abc" give "/d/apps/abc.apk".
			String savePath = appFileDir + fileName(appBean);
			File file = new File(savePath);
			// Working the check: "/d/apps/" + ".apk" has parent "/d/apps", so an appId such as
			// "../x" gives a different canonical parent and the bean fails here.
			if (!isInAppFileDir(appFileDir, file)) {
				throw new IOException("Invalid app id: " + appBean.appId);
			}
			appBean.path = savePath;
            
			updateBean(appBean);

			WhtLog.i("tag", "zxdownfile==" + file);
			WhtLog.i("tag", "zxdownfile=downUrl=" + appBean.downUrl);
			randomAccessFile = new RandomAccessFile(file, "rw");

			// The bytes already on disk are the resume point. Writing starts there, and the Range
			// header asks only for the rest.
			long offset = file.length();
			randomAccessFile.seek(offset);

			// 已经下载好了
			if (offset >= allLength) {

				int position = getAtPosition(appBean);
				if (position != -1)
					listNowDownLaod.remove(position);
				appBean.isAlreadyDown = "alreadyDown";

				WhtLog.i("tag", "alreadyDown updateVideo");
				updateBean(appBean);
				if (iDownCallBack != null) {
					iDownCallBack.onFinish(appBean.appId, appBean.path);
				}
				isDownLoad = false;
				mHandler.sendEmptyMessage(NEXT);
				WhtLog.i("tag", "zzx alreadyDown updateVideo");
				return;
			}

			connection.setConnectTimeout(4 * 1000); // 连接超时
			connection.setAllowUserInteraction(true);
			connection.setRequestProperty("Range", "bytes=" + offset + "-"
					+ allLength);

			connection.setRequestProperty("sessionID", SystemInfo
					.initSystemInfo().sessionID);

			connection.setDoOutput(false);
			connection.connect();
			inputStream = connection.getInputStream();
			// remainingLength is only logged.
			long remainingLength = connection.getContentLength();

			byte buffer[] = new byte[1024];

			WhtLog.i("tag", "write前2222offset==//allLength///allLength2还有多少没下载=="
					+ offset + "//" + allLength + "///" + remainingLength);

			long curPosition = offset;
			long downloadSize = 0;

			long process = 0;

			// Starts from the resumed percentage, so progress is reported only when it changes.
			// For example, 512000 of 1024000 bytes gives 50.
			if (offset > 0) {
				process = offset * 100 / allLength;
			}
			while (offset < allLength) {

				int numRead = inputStream.read(buffer);

				if (numRead == -1 || isDelete) {

					break;
				}

				randomAccessFile.write(buffer, 0, numRead);
				offset += numRead;
				// Integer percent. For example, offset 1024 of 2000 gives 51, and the callback and
				// database update happen only when this value changes.
				if (offset * 100 / allLength != process) {

					process = offset * 100 / allLength;
					
					//下载进度
					if (iDownCallBack != null) {
						iDownCallBack.onProcessAndId(process, allLength,
								appBean.appId);
					}

					appBean.processValue = process + "";
					updateBean(appBean);

					// The toast is posted only when the session's wifi setting is off and
					// Resource.netWType is not 1.
					if (!Session.get(App.getInstance_2()).getWifiDownLoad()
							&& Resource.netWType != 1) {
						WhtLog.i("tag", "mHandler弹出对话框111" );
						if(isFirst){
						isFirst=false;
							mHandler.sendEmptyMessage(1);
						}
					
					}

					// Reaching 100 marks the bean done, and the check at the end of the method
					// then posts NEXT.
					if (process >= 100) {

						int position = getAtPosition(appBean);
						if(position!=-1){
							listNowDownLaod.remove(position);
						}
						appBean.isAlreadyDown = "alreadyDown";
						WhtLog.i("tag", "alreadyDown updateVideo");
						updateBean(appBean);
						if (iDownCallBack != null) {
							iDownCallBack.onFinish(appBean.appId,
									appBean.path);
						}
					}
					WhtLog.i("tag", "downloadSize  process==" + process );
				}

				curPosition += numRead;
				downloadSize += numRead;

				// Pause is checked only after a chunk is written, so a pause takes effect after at
				// most one more 1024-byte read.
				if (pause) {
					break;
				}
			}
			randomAccessFile.close();
			inputStream.close();
			connection.disconnect();

		} catch (Exception e) {
			// Any failure counts as a pause: the bean leaves the queue, a toast is shown and
			// onOtherError fires. Because pause is set, the tail below still moves the queue on.
			WhtLog.i("tag", "下载异常" );
			pause=true;
			pauseCancelList(appBean);
			
			Message message = new Message();
			message.what = 5;
			message.obj = context.getString(R.string.down_net_otime_or);
			mHandler.sendMessage(message);
			
			if(iDownCallBack != null){
				iDownCallBack.onOtherError(appBean.appId);
			}
		} finally {

			// If either stream was never opened, the null call throws here and the empty catch
			// ignores it.
			try {
				randomAccessFile.close();
				inputStream.close();
			} catch (Exception e) {

			}
		}

		// 读完或出错后结束；下载完、暂停或删除时继续队列中的下一个
		isDownLoad = false;
		// A stream that ends early with no pause, delete or completion posts nothing, so no next
		// download starts. isDelete is cleared here, and pause is cleared when the next worker
		// starts.
		if (pause || isDelete || "alreadyDown".equals(appBean.isAlreadyDown)) {
			isDelete = false;
			mHandler.sendEmptyMessage(NEXT);
		}
	}

	/**
	 * The parent of dirPath + ".apk" is the directory itself, whether or not dirPath ends with a
	 * separator. That parent is compared with the file's canonical parent.
	 */
	private static boolean isInAppFileDir(String dirPath, File file) throws IOException {
		File dir = new File(dirPath + ".apk").getAbsoluteFile().getParentFile();
		File parent = file.getCanonicalFile().getParentFile();
		return dir != null && parent != null
				&& parent.equals(dir.getCanonicalFile());
	}

	boolean checkIsHave(String videoId) {
		boolean flag = false;
		for (int i = 0; i < listNowDownLaod.size(); i++) {
			if ( listNowDownLaod.get(i).appId.equals(videoId)){
				flag =true;
				break;
			}
		}
		
		return flag;

	}

	/**
	 * Returns 2 when videoId is the current bean, 0 when it is queued, and 1 otherwise. The loop
	 * body doesn't depend on i, so an empty queue always gives 1.
	 */
	public int checkIsWait(String videoId) {
		int iswait = 1;
		for (int i = 0; i < listNowDownLaod.size(); i++) {

			AppBean app = listNowDownLaod.get(i);

			if (nowAppBean != null && videoId.equals(nowAppBean.appId)) {// 下载中

				iswait = 2;

			} else if (checkIsHave(videoId)) {
				iswait = 0;
			} else {
				iswait = 1;
			}

		}
		return iswait;
	}

	/**
	 * Finds the first queue index with the same appId, or -1.
	 */
	private int getAtPosition(AppBean appBean) {
		int position = -1;
		for (int i = 0; i < listNowDownLaod.size(); i++) {
			if (listNowDownLaod != null && listNowDownLaod.get(i).appId.equals(appBean.appId)) {
				position = i;
				break;
			}
		}
		return position;
	}

	public AppBean getNowVideoBean() {
		return nowAppBean;
	}

	/**
	 * 暂停取消下载
	 * 
	 * @param appBean
	 * @return appBean 为 null 时返回 false，否则返回 true
	 */
	public boolean pauseCancelList(AppBean appBean) {
		boolean isSuccess = true;
		if (appBean == null) {
			isSuccess = false;
		} else {
			if (listNowDownLaod != null) {
				int position = getAtPosition(appBean);
				if (position != -1) {

					listNowDownLaod.remove(position);
					WhtLog.i("tag","pauseCancelList remove在队列里删除" );
				}

			}
			if ((nowAppBean != null && appBean.appId.equals(nowAppBean.appId))) {
				setPause(true);
			}
		}
		return isSuccess;

	}

	public boolean isPause() {
		return pause;
	}

	/**
	 * 设置暂停标志
	 * 
	 * @param isPause
	 */
	public void setPause(boolean isPause) {
		this.pause = isPause;
	}

	public void setLisener(IDownCallBack iDownCallBack) {
		this.iDownCallBack = iDownCallBack;
	}

	/**
	 * 下载之前先获得应用app的大小
	 * 
	 * @param urlStr
	 * @return 内容长度，地址为空或出错时为 0
	 */
	public long getAllLength(String urlStr) {

		if (TextUtils.isEmpty(urlStr)) {
			return 0;
		}

		try {
			URL url = new URL(urlStr);

			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(10 * 1000); // 连接超时
			connection.setAllowUserInteraction(true);
			connection.setRequestProperty("sessionID", SystemInfo
					.initSystemInfo().sessionID);
			connection.setDoOutput(false);
			connection.connect();

			long allLength = connection.getContentLength();
			connection.disconnect();

			return allLength;

		} catch (Exception e) {

			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * 提示非 wifi 网络下载，取消时清空下载队列并暂停
	 */
	public void askExit() {

		final WonhotDialog dialog = new WonhotDialog(context, 0);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog.show();
		dialog.setHeader_title(context.getString(R.string.wb_tip));
		dialog.setMessage(context.getString(R.string.wifi_download_ti));
		dialog.setPositiveButton(context.getString(R.string.cmd_ok),
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(context.getString(R.string.cmd_cancel),
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						listNowDownLaod.clear();
						setPause(true);

					}
				});

	}

	/** The record of a download in the store; DownloadFile keeps videos in the video download table. */
	protected void addBean(AppBean appBean) {
		DBUtils.addApp(context, appBean);
	}

	protected void updateBean(AppBean appBean) {
		DBUtils.updateApp(context, appBean);
	}

	protected void deleteBean(String id) {
		DBUtils.deleteApp(context, id);
	}

	/** The name of the download's file in FileTools.getAppFileDir(). */
	protected String fileName(AppBean appBean) {
		return appBean.appId + ".apk";
	}

	/**
	 * The handler is bound to the looper of the thread that created the instance, so the toasts
	 * and queue starts run there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEXT:// 下载队列中的下一个

				if (listNowDownLaod == null || listNowDownLaod.size() < 1) {
					return;
				}
				AppBean bean = listNowDownLaod.get(0);
				// The head may still be the bean that just ran, as when isDelete stopped it
				// without removing it. In that case the second entry is started, or nowAppBean is
				// cleared if there is none. For example, with [A, B] and A current, B starts.
				if (bean.appId.equals(nowAppBean.appId)) {
					if (listNowDownLaod.size() > 1) {
						downLoadVideoFromNet(listNowDownLaod.get(1));
					} else {
						nowAppBean = null;
					}
				} else {
					downLoadVideoFromNet(listNowDownLaod.get(0));
				}

				break;
			case 1:// 提示是否非wifi网络下是否继续下载
				WhtLog.i("tag", "mHandler弹出对话框" );
				Toast.makeText(
						context,
						context.getString(R.string.wifi_download_ti),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:// 无法获取存储目录
				Toast.makeText(context,
						context.getResources().getString(R.string.is_sdcard),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:// 提示 wifi 下载设置

				WhtLog.i("tag", "mHandler弹出提示" );
				Toast.makeText(
						context,
						context.getString(R.string.down_wifi_set),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:// 下载地址无效，继续下一个

				Toast.makeText(context,
						context.getResources().getString(R.string.url_err),
						Toast.LENGTH_SHORT).show();
				this.sendEmptyMessage(NEXT);
				break;
			case 5:// 显示 msg.obj 中的提示

				Toast.makeText(context, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

}
