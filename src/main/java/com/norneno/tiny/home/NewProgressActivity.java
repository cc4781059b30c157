/*
 * Shows a bare ProgressBar, with one static showing flag shared by show, hide and onCreate. If
 * hide runs before the activity is created, its broadcast reaches no receiver, but onCreate sees
 * showing false and finishes at once. Once the activity is created, a later hide closes it through
 * the local broadcast.
 */
package com.norneno.tiny.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;

import com.norneno.tiny.Actions;

/**
 * "Please wait" screen shown while an order is being charged. hide closes it, also when it comes
 * before the screen has opened.
 */
public class NewProgressActivity extends Activity {

	/**
	 * Static, so one flag serves every instance in the process.
	 */
	private static boolean showing = false;

	public static void show(Context context) {
		showing = true;
		// NEW_TASK lets show be called with a non-activity context such as the application.
		context.startActivity(new Intent(context, NewProgressActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void hide(Context context) {
		showing = false;
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Actions.BROADCAST_HIDE_PROGRESS));
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver,
				new IntentFilter(Actions.BROADCAST_HIDE_PROGRESS));
		// Checked after registering, so hide's broadcast and its flag together cover both orders.
		if (!showing) finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters with the same application context used for registering.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
		super.onDestroy();
	}
}
