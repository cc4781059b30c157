package com.norneno.tiny.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.Actions;
import com.norneno.tiny.App;
import com.norneno.tiny.Logic;
import com.norneno.tiny.Session;
import com.norneno.tiny.home.NewProgressActivity;
import com.norneno.tiny.paysdk.tools.SDKConstants;
import com.norneno.tiny.ui.WonhotDialog;
import com.norneno.tiny.wonhot.model.Alipay;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.Pay;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.tools.CheckSms;
import com.norneno.tiny.wonhot.tools.DBUtils;
import com.norneno.tiny.wonhot.tools.Tools;

import billing.CarrierBilling;

/**
 * The payment module. A programme may be played when the app knows a right to it: the user's full
 * package (user level 1), a free-play id in the store, an ordered channel or a one-time permission
 * of this run; the last two don't cover downloads. Otherwise orderProcess opens SubcribeActivity,
 * whose options come from the login's carrier payment settings (the thirdFee block of type
 * SystemInfo.MMSDK: the service with thirdServiceID 0 is the full package, 1 the channel package,
 * 2 a single programme). A confirmed option is charged through the carrier's billing service; a
 * paid charge grants its right. Results go to the listeners with the codes in IAPSDKListener.
 */
public class PaySdk {

	private static PaySdk instance;

	/** The listener of the order flow under way. */
	public IAPSDKListener iapListener;

	public static PaySdk getInstance() {
		if (instance == null) {
			instance = new PaySdk();
		}
		return instance;
	}

	/** Takes the order tips from the login's payment settings. */
	public void init(Context context) {
		Alipay carrier = SystemInfo.initSystemInfo().getSDK(SystemInfo.MMSDK);
		SDKConstants.RCommonOrderTip = carrier != null && carrier.commonOrderTip != null ? carrier.commonOrderTip : "";
		SDKConstants.alertmsg = SystemInfo.initSystemInfo().guestTip;
	}

	public static boolean hasProgPermission(NewProg prog, boolean isDownload) {
		if (Tools.checkUserHasPermission(1) || DBUtils.queryPermissonForId(null, prog.id)) {
			return true;
		}
		return !isDownload && (OrderchannelIdList(prog.channelID)
				|| Session.get(App.getInstance_2()).checkPermisson(prog.id));
	}

	/** Whether the channel has been ordered. */
	public static boolean OrderchannelIdList(String channelId) {
		return channelId != null && SDKConstants.OrderChannelID.contains(channelId);
	}

	/** Opens the order menu for prog; its result goes to l. */
	public void orderProcess(Context context, NewProg prog, boolean isDownload, IAPSDKListener l) {
		iapListener = l;
		init(context);
		Intent intent = new Intent(context, SubcribeActivity.class);
		intent.putExtra("newProg", prog);
		intent.putExtra("isDownload", isDownload);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Shows tips. With order 1 (the player's buy request) a programme without permission is
	 * ordered once the tip is accepted, and a declined tip answers 1007; with order 0 (the guest
	 * tip at login) the tip is all. from (1 login, 2 player) and kuaixun are not used here.
	 */
	public void showLoginGuesttipOrder(final Context context, String tips, final IAPSDKListener l,
			final int order, int from, final NewProg prog, NewProg kuaixun) {
		if (order == 1 && hasProgPermission(prog, false)) {
			l.onIAPSubscribe(1001, "", prog);
			return;
		}
		if (TextUtils.isEmpty(tips)) {
			if (order == 1) orderProcess(context, prog, false, l);
			return;
		}
		final WonhotDialog dialog = new WonhotDialog(context, 0);
		dialog.show();
		dialog.setHeader_title(context.getString(R.string.wb_tip));
		dialog.setMessage(tips);
		dialog.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (order == 1) orderProcess(context, prog, false, l);
			}
		});
		dialog.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (order == 1) l.onIAPSubscribe(1007, "", prog);
			}
		});
	}

	/** The order option of the type (0 full package, 1 channel package, 2 single), or null. */
	public CheckSms getDetailType(int type) {
		Alipay carrier = SystemInfo.initSystemInfo().getSDK(SystemInfo.MMSDK);
		if (carrier != null) {
			for (Pay pay : carrier.psyList) {
				if (String.valueOf(type).equals(pay.thirdServiceID)) {
					CheckSms checkSms = new CheckSms();
					checkSms.feeType = type;
					checkSms.fee = pay.price;
					checkSms.serviceID = pay.productID;
					return checkSms;
				}
			}
		}
		return null;
	}

	/** Asks to confirm the fee, then charges it; l and the flow's listener get the result. */
	public void showConfirmDialogAndSendSms(final Activity activity, final CheckSms checkSms, NewProg kuaixun,
			final IAPSDKListener l) {
		final WonhotDialog dialog = new WonhotDialog(activity, 0);
		dialog.show();
		dialog.setHeader_title(activity.getString(R.string.wb_tip));
		dialog.setMessage(activity.getString(R.string.pay_confirm, checkSms.fee + activity.getString(R.string.y)));
		dialog.setPositiveButton(activity.getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				charge(activity.getApplicationContext(), checkSms, l);
			}
		});
		dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void charge(final Context context, final CheckSms checkSms, final IAPSDKListener l) {
		NewProgressActivity.show(context);
		CarrierBilling.charge(checkSms.serviceID, checkSms.fee, new CarrierBilling.Callback() {
			@Override
			public void onResult(boolean paid) {
				if (paid) {
					grant(checkSms);
				}
				int code = paid ? 1000 : 1006;
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Actions.FINISH_SUBCRIBEACTIVITY));
				l.onIAPSubscribe(code, "", null);
				if (iapListener != null) {
					iapListener.onIAPSubscribe(code, "", null);
				}
			}
		});
	}

	private static void grant(CheckSms checkSms) {
		if (checkSms.feeType == 0) {
			Logic.setUserLevel(1);
		} else if (checkSms.feeType == 1) {
			SDKConstants.OrderChannelID.add(checkSms.channelID);
		} else {
			Session.get(App.getInstance_2()).addPermissonId(checkSms.progID);
		}
	}
}
