/*
 * Each run sends the broadcast on the main thread, whatever row id DBUtils returned.
 */
package com.norneno.tiny.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.norneno.tiny.Actions;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.tools.DBUtils;

/**
 * 后台写入播放历史, 完成后发出历史记录改变的广播
 */
public class InsertPlayHistoryTask extends AsyncTask<NewProg, Void, Long> {
	private Context mContext;

	public InsertPlayHistoryTask(Context context) {
		// The application context is kept so the task holds no Activity past that Activity's life.
		mContext = context.getApplicationContext();
	}

	@Override
	protected Long doInBackground(NewProg... progs) {
		// Only progs[0] is written; further arguments are ignored, and executing with none throws
		// here.
		return DBUtils.insertPlayHistory(mContext, progs[0]);
	}

	@Override
	protected void onPostExecute(Long result) {
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(Actions.BROADCAST_MYHISTORY_CHANGE));
	}
}
