/*
 * Runnable that asks FormatJson for the report JSON, passing resetAfter through, and hands a
 * non-empty result to the listener together with the saveOnly flag.
 */
package com.valrerex.analitics.core;

import android.content.Context;
import android.text.TextUtils;

import com.valrerex.analitics.util.UploadJsonListener;

/**
 * 生成上报数据并交给监听者上传或保存
 */
final class JsonDataTask implements Runnable {
	final FormatJson formatJson;
	final Context context;
	final boolean resetAfter;
	final UploadJsonListener listener;
	final boolean saveOnly;

	JsonDataTask(FormatJson formatJson, Context context, boolean resetAfter, UploadJsonListener listener, boolean saveOnly) {
		this.formatJson = formatJson;
		this.context = context;
		this.resetAfter = resetAfter;
		this.listener = listener;
		this.saveOnly = saveOnly;
	}

	@Override
	public final void run() {
		String json = this.formatJson.getJsonString(this.context, this.resetAfter);
		// A null or empty string skips the listener, so an empty report is never uploaded or
		// saved.
		if (!TextUtils.isEmpty(json)) {
			this.listener.upload(json, this.saveOnly);
		}
	}
}
