package com.norneno.tiny.task;

import android.content.Context;
import android.os.AsyncTask;

import com.norneno.tiny.http.ApiResponseFactory;
import com.norneno.tiny.utils.OfflineUtil;
import com.norneno.tiny.utils.Utils;

/**
 * Reads a page kept by ApiResponseFactory (file name = MD5 of the key) back through the same parse
 * as the network answer. The listener gets null when nothing is kept.
 */
public class LocalTask extends AsyncTask<Void, Void, Object> {
	private final int action;
	private final LocalListener listener;
	private final String key;

	public LocalTask(Context context, int action, LocalListener listener, String key) {
		this.action = action;
		this.listener = listener;
		this.key = key;
	}

	@Override
	protected void onPreExecute() {
		listener.onLocalStart(action);
	}

	@Override
	protected Object doInBackground(Void... params) {
		byte[] data = key == null ? null : OfflineUtil.loadFile(Utils.getMD5(key));
		return data == null ? null : ApiResponseFactory.parse(action, data);
	}

	@Override
	protected void onPostExecute(Object result) {
		listener.onLocalBack(action, result);
	}

	public interface LocalListener {
		void onLocalStart(int method);

		void onLocalBack(int method, Object obj);
	}
}
