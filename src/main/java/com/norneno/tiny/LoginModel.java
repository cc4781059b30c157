/*
 * Runs after a successful login. It initializes the payment SDK, shows at most one startup prompt,
 * opens any pushed or scheduled program and queues a background task. checkUpdate chooses between
 * a forced update dialog, an optional update dialog or the payment SDK's guest-tip order prompt.
 * Every choice reads fields of the SystemInfo returned by initSystemInfo. The dialog handlers log
 * the user's answer and, on accept, create a DownloadNotify and set the static
 * Resource.isDownloading flag.
 */
package com.norneno.tiny;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.acts.InternalBrowser;
import com.norneno.tiny.paysdk.IAPSDKListener;
import com.norneno.tiny.paysdk.PaySdk;
import com.norneno.tiny.service.WonhotService;
import com.norneno.tiny.ui.UpdateDialog;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.PushMessage;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.tools.DownloadNotify;
import com.norneno.tiny.wonhot.tools.Tools;
import com.norneno.tiny.wonhot.tools.WhtLog;

public class LoginModel {
	private static final String TAG = "LoginModel";
	private static boolean isPrompt = false;

	public static void loginSucceed(final FragmentActivity activity, IAPSDKListener iapListener) {
		// PaySdk is initialized before checkUpdate because checkUpdate may call
		// PaySdk.showLoginGuesttipOrder.
		PaySdk.getInstance().init(activity);
		checkUpdate(activity, iapListener);
		PushMessage pushMessage = SystemInfo.initSystemInfo().pushMessage;
		final NewProg progTip = SystemInfo.initSystemInfo().progTip;
		
		// A push message takes priority over a program tip, so at most one of them is opened per
		// login.
		if(pushMessage != null){
			WhtLog.i(TAG, "cls---:loginSucceed:pushType=" + pushMessage.type+","+pushMessage.url);
			// Type "5" opens the push URL in InternalBrowser; every other type is opened as a
			// program through Logic.openProg.
			if(pushMessage.type.equalsIgnoreCase("5")){
				Intent intent = new Intent();
				intent.setClass(activity, InternalBrowser.class);
				Bundle b = new Bundle();
				b.putString("from", "Wonhot");
				b.putString("openurladd", pushMessage.url);
				intent.putExtras(b);
				activity.startActivity(intent);
			}else{
				NewProg np = new NewProg();
				np.url = pushMessage.url;
				np.channelname =  activity.getString(R.string.push);
				np.srcType = "2";
				np.srcID = pushMessage.id;
				np.progType = pushMessage.type;
				//添加启动节目的level---------
				np.plevel = pushMessage.pLevel;
				// srcType "2" and the push id are repeated here so the channel data matches the
				// NewProg source fields.
				ChannelExtraData chData = new ChannelExtraData(null, null, null, "0", "", "2", pushMessage.id, null);

				Logic.openProg(activity, np, chData, null);
			}
			
		}else if(progTip != null){
			WhtLog.i(TAG, "zxc---预约！");
			NewProg np = new NewProg();
			np.url = progTip.url;
			np.channelname = activity.getString(R.string.push);
			np.srcType = "2";
			np.srcID = progTip.id;
			ChannelExtraData chData = new ChannelExtraData(null, null, null, "0", "", "2", progTip.id, np.channelname);
			Logic.openProg(activity, np, chData, null);
		}
		
		// Task 22 is queued on every call, whichever branch above ran.
		WonhotService.addTask(activity,new WonhotService.Task(22,null,null));
	}
	
	public static void checkUpdate(Activity activity, IAPSDKListener iapListener) {
		SystemInfo sinfo = SystemInfo.initSystemInfo();
		// An update prompt needs both a positive updatetype and a non-empty URL; otherwise only
		// the guest tip can appear. For example, updatetype 1 with Tools.differDays below 1 falls
		// through to the guest tip.
		if(sinfo.updatetype > 0 && !TextUtils.isEmpty(sinfo.updateurl)){
			//1普通升级2强制升级
			if(sinfo.updatetype == 2){
				// The forced branch never shows the guest tip directly; for optional updates it
				// comes from the cancel handler instead.
				showUpdateForceDialog(activity);
			}else if(sinfo.updatetype == 1 && Tools.differDays(System.currentTimeMillis()) >= 1){
				showUpdateDialog(activity, iapListener);
			}else{
				if(!TextUtils.isEmpty(sinfo.guestTip)){
					showLoginGuesttipOrder(activity, sinfo.guestTip, iapListener);
				}
			}
		}else if(!TextUtils.isEmpty(sinfo.guestTip)){
			showLoginGuesttipOrder(activity, sinfo.guestTip, iapListener);
		}
	}

	public static void showUpdateDialog(final Activity activity, final IAPSDKListener iapListener) {
		final SystemInfo sinfo = SystemInfo.initSystemInfo();
		String message;
		message = activity.getString(R.string.update_wonhot_choice);
		// The server message replaces the default text only when it is non-blank.
		if(sinfo.updateMsg != null && sinfo.updateMsg.trim().length() > 0){
			message = sinfo.updateMsg;
		}
		final Session mSession = Session.get(activity.getApplicationContext());
		final UpdateDialog dialog = new UpdateDialog(activity,1);
		dialog.show();
		dialog.setTitle(R.string.update_wonhot_title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setPositiveButton(activity.getString(R.string.update_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The download is started only for a non-blank URL, but the click is logged either
				// way.
				if(sinfo.updateurl != null && sinfo.updateurl.trim().length() > 0){
					@SuppressWarnings("unused")
					DownloadNotify downloadNotify = new DownloadNotify(App.getInstance_2());
					Resource.isDownloading = true;
				}
				// The log entry joins the "Ttssj_Cdl" prefix, the current version,
				// Resource.newVersion and the outcome, giving for example
				// "Ttssj_Cdl_S<current>_P<new>_Aok".
				Tools.saveUserLog("Ttssj_Cdl" + "_S"
							+ mSession.getVersionName() + "_P" + Resource.newVersion + "_Aok",activity);
			}
		});
		dialog.setNegativeButton(activity.getString(R.string.update_cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// SystemInfo is read again at click time. An updatetype of 2 finishes the
						// activity but still shows the guest tip and logs the cancel.
						SystemInfo sinfo = SystemInfo.initSystemInfo();
						if(sinfo.updatetype == 2){
							activity.finish();
						}
						if(sinfo.guestTip != null && sinfo.guestTip.trim().length() > 0){
							showLoginGuesttipOrder(activity, sinfo.guestTip, iapListener);
						}
						dialog.dismiss();
						Tools.saveUserLog("Ttssj_Cdl" + "_S"
								+ mSession.getVersionName() + "_P" + Resource.newVersion + "_Acancel",activity);
					}
				});
	}
	
	/**
	 * Both buttons of this dialog finish the activity, so the user cannot continue on the current
	 * version. Entries are logged under the "Tqzsj" prefix to tell them apart from optional
	 * updates.
	 */
	public static void showUpdateForceDialog(final Activity activity){
		SystemInfo info = SystemInfo.initSystemInfo();
		final UpdateDialog dialog = new UpdateDialog(activity,2);
		final Session mSession = Session.get(activity.getApplicationContext());
		dialog.show();
		dialog.setTitle(R.string.update_wonhot_title);
		// updateMsg is used as-is here, with no default text as in the optional dialog.
		dialog.setMessage(info.updateMsg);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setPositiveButton(activity.getString(R.string.update_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Tools.saveUserLog("Tqzsj_Cdl" + "_S"
						+ mSession.getVersionName() + "_P" + Resource.newVersion + "_Aok",activity);
				@SuppressWarnings("unused")
				DownloadNotify downloadNotify = new DownloadNotify(App.getInstance_2());
				Resource.isDownloading = true;
				activity.finish();

			}
		});
		dialog.setNegativeButton(activity.getString(R.string.update_cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Tools.saveUserLog("Tqzsj_Cdl" + "_S"
								+ mSession.getVersionName() + "_P" + Resource.newVersion + "_Acancel",activity);
						activity.finish();
					}
				});
	}

	private static void showLoginGuesttipOrder(Context context, String tips, IAPSDKListener iapListener){
		// Passes the guest tip and SystemInfo.kuaixun together with the fixed arguments 0, 1 and
		// null.
		PaySdk.getInstance().showLoginGuesttipOrder(context, tips, iapListener, 0, 1, null, SystemInfo.initSystemInfo().kuaixun);
	}

}
