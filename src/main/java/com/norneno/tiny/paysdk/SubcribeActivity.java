/*
 * Shows a subscription screen offering up to three paid order options and starts the SMS order
 * flow for the one the user taps. onCreate reads the program from the intent extras, then
 * findButtons asks PaySdk for a CheckSms for detail types 2, 1 and 0. It reveals a row for each
 * one returned and stores that CheckSms as the row's button tag. The shared click listener runs
 * its checks and hands the tagged CheckSms to PaySdk.showConfirmDialogAndSendSms. The public
 * static flags IsSubscribe and AlreadyOrder expose this screen's state to other code, and a local
 * broadcast can close the screen from elsewhere.
 */
package com.norneno.tiny.paysdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.App;
import com.norneno.tiny.Session;
import com.norneno.tiny.home.NewProgressActivity;
import com.norneno.tiny.paysdk.tools.SDKConstants;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.tools.CheckSms;
import com.norneno.tiny.wonhot.tools.Tools;
import com.norneno.tiny.wonhot.tools.WhtLog;

public class SubcribeActivity extends Activity{
	private static final String TAG = "SubcribeActivity";
	
	/**
	 * Set true in onCreate and false in onDestroy, so it reads true only while an instance of this
	 * screen exists.
	 */
	public static boolean IsSubscribe = false;
	public static String secondFeeType = "";
	/**
	 * Reset to true on every onCreate and set false only after an order dialog has been launched
	 * from a click.
	 */
	public static boolean AlreadyOrder = true;
	private TextView tvComText;
	private TextView ac_free;
	private TextView by_free;
	private TextView channel_free;
	private TextView channel_by;
	private Button button_daBaoYue;
	private Button button_xiaoBaoYue;
	private Button button_anCi;

	private RelativeLayout rl_ac;
	private RelativeLayout rl_by;
	private RelativeLayout rl_pby;
	private NewProg newprog;
	private String channelId = "";
	private String subChannleId = "";
	private String progId = "";
	private String progSetId = "";
	private String channelname = "";
	/**
	 * Bundle.getBoolean returns false when the key is absent, so a caller that passes no flag gets
	 * the full already-ordered checks.
	 */
	private boolean isDownload = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subcribe_act);
		// The receiver is registered here and unregistered in onDestroy, so the two must stay
		// paired across the activity's lifetime.
		register();

		rl_ac = (RelativeLayout) findViewById(R.id.item_blog_ac);
		rl_pby = (RelativeLayout) findViewById(R.id.item_blog_pby);
		rl_by = (RelativeLayout) findViewById(R.id.item_blog_by);

		// The rows and dividers start hidden, and findButtons shows only those for which PaySdk
		// returns a CheckSms.
		findViewById(R.id.anci_divider).setVisibility(View.GONE);
		findViewById(R.id.xby_divider).setVisibility(View.GONE);

		rl_ac.setVisibility(View.GONE);
		rl_pby.setVisibility(View.GONE);
		rl_by.setVisibility(View.GONE);
		// Without extras or a NewProg, the ids stay "" and every order click stops at the empty
		// progId check.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			newprog = (NewProg) bundle.getSerializable("newProg");
			isDownload = bundle.getBoolean("isDownload");
			if (newprog != null) {
				channelId = newprog.channelID;
				subChannleId = newprog.subChannelID;
				channelname = newprog.channelname;
				progId = newprog.id;
				progSetId = newprog.progsetId;
			}
		}
		IsSubscribe = true;
		AlreadyOrder = true;
		findButtons();
	}

	private void register() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.cnyoung.gvideo.actions.finish_subcribeactivity");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);
	}

	public void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		IsSubscribe = false;
		super.onDestroy();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
	}

	/**
	 * Closing through the broadcast uses saFinish(false), so no cancel code is reported to PaySdk.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.com.cnyoung.gvideo.actions.finish_subcribeactivity"))
				saFinish(false);
		}
	};

	private void findButtons() {
		tvComText = (TextView) findViewById(R.id.cs_content);
		String comText = "";
		if (SDKConstants.RCommonOrderTip != null && SDKConstants.RCommonOrderTip.length() > 0) {
			comText = SDKConstants.RCommonOrderTip;
		}
		Session mSession = Session.get(getApplicationContext());
		// The extra alert text is appended only for an empty uid or one shorter than 6 characters;
		// for example, uid "12345" gets it and "123456" does not.
		if (TextUtils.isEmpty(mSession.getUid()) || mSession.getUid().length() < 6) {
			if (SDKConstants.alertmsg != null && SDKConstants.alertmsg.length() > 1) {
				comText += SDKConstants.alertmsg;
			}
		}
		tvComText.setText(comText);

		// Each option gets the program info and an item label ("orderTime" for type 2, "orderX"
		// for type 1, "order" for type 0). It is then stored as its button's tag so one listener
		// can serve all three buttons.
		CheckSms mCheckSms2 = PaySdk.getInstance().getDetailType(2);
		if (mCheckSms2 != null) {
			rl_ac.setVisibility(View.VISIBLE);
			findViewById(R.id.anci_divider).setVisibility(View.VISIBLE);
			ac_free = (TextView) findViewById(R.id.ac_free);
			ac_free.setText(mCheckSms2.fee + getString(R.string.y));
			button_anCi = (Button) findViewById(R.id.item_blog_ac_right);
			mCheckSms2.InitalOrderProgInfo(newprog);
			mCheckSms2.item = "orderTime";
			button_anCi.setTag(mCheckSms2);
			button_anCi.setOnClickListener(mOrderClickListener);
		}

		CheckSms mCheckSms = PaySdk.getInstance().getDetailType(1);
		if (mCheckSms != null) {
			rl_pby.setVisibility(View.VISIBLE);
			findViewById(R.id.xby_divider).setVisibility(View.VISIBLE);
			channel_free = (TextView) findViewById(R.id.pd_free);
			channel_free.setText(mCheckSms.fee + getString(R.string.y));
			channel_by = (TextView) findViewById(R.id.item_blog_pd);
			channel_by.setText(channelname + getString(R.string.by_channel));
			button_xiaoBaoYue = (Button) findViewById(R.id.item_blog_pd_right);
			mCheckSms.item = "orderX";
			mCheckSms.InitalOrderProgInfo(newprog);
			button_xiaoBaoYue.setTag(mCheckSms);
			button_xiaoBaoYue.setOnClickListener(mOrderClickListener);
		}

		CheckSms mCheckSms1 = PaySdk.getInstance().getDetailType(0);
		if (mCheckSms1 != null) {
			rl_by.setVisibility(View.VISIBLE);
			by_free = (TextView) findViewById(R.id.by_free);
			by_free.setText(mCheckSms1.fee + getString(R.string.y));
			button_daBaoYue = (Button) findViewById(R.id.item_blog_by_right);
			mCheckSms1.InitalOrderProgInfo(newprog);
			mCheckSms1.item = "order";
			button_daBaoYue.setTag(mCheckSms1);
			button_daBaoYue.setOnClickListener(mOrderClickListener);
		}

		Button btn_left = (Button) findViewById(R.id.title_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saFinish(true);
			}
		});

	}

	/**
	 * The checks run in a fixed order: the SIM card, then a non-empty progId, then existing
	 * permissions, and only after that is the confirm dialog shown.
	 */
	View.OnClickListener mOrderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v != null && v.getTag() != null && v.getTag() instanceof CheckSms) {
				CheckSms mCheckSms = (CheckSms) v.getTag();

				if (!Tools.hasSIMCard(SubcribeActivity.this)) {
					ToastUtils.showShort(R.string.checkSIM);
					return;
				}
				if (progId == null || progId.length() <= 0) {
					ToastUtils.showShort(R.string.onorder_pid_null);
					return;
				}

				// When this check passes, the click only shows the already-ordered toast and never
				// reaches the SMS dialog.
				if (Tools.checkUserHasPermission(1)) {
					ToastUtils.showShort(R.string.onorder);
				} else {
					// Downloads skip the already-ordered checks
					if (!isDownload) {
						if (PaySdk.OrderchannelIdList(channelId)) {
							ToastUtils.showShort(R.string.onorder);
							return;
						} else {
							if (Session.get(App.getInstance_2()).checkPermisson(progId)) {
								ToastUtils.showShort(R.string.onorder);
								return;
							}
						}
					}
					// This is reached for downloads regardless of channel or program permission,
					// and for other cases only when neither check found an existing order.
					PaySdk.getInstance().showConfirmDialogAndSendSms(SubcribeActivity.this, mCheckSms, SystemInfo.initSystemInfo().kuaixun, iapListener);
					AlreadyOrder = false;
				}

			}
		}
	};

	public IAPSDKListener iapListener = new IAPSDKListener() {

		public void onIAPInit(int code, String info) {
			WhtLog.i(TAG, "onIAPInit:code=" + code + ",message=" + info);

		}

		// The result code and program are ignored; the only effect is hiding the progress screen.
		public void onIAPSubscribe(int code, String info, NewProg progInfo) {
			NewProgressActivity.hide(App.getInstance_2());
		}
	};

	public void onBackPressed() {
		saFinish(true);
	}

	/**
	 * With true (back key or title button), code 1007 with empty info and a null program goes to
	 * PaySdk's own listener before closing; with false, the screen just finishes.
	 */
	public void saFinish(boolean code) {
		if (code) {
			PaySdk.getInstance().iapListener.onIAPSubscribe(1007, "", null);
		}
		finish();
	}
}
