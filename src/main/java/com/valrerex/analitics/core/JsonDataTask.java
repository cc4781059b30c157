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
	final boolean isBackToFront;
	final UploadJsonListener listener;
	final boolean toast;

	JsonDataTask(FormatJson formatJson, Context context, boolean isBackToFront, UploadJsonListener listener, boolean toast) {
		this.formatJson = formatJson;
		this.context = context;
		this.isBackToFront = isBackToFront;
		this.listener = listener;
		this.toast = toast;
	}

	@Override
	public final void run() {
		String json = this.formatJson.getJsonString(this.context, this.isBackToFront);
		if (!TextUtils.isEmpty(json)) {
			this.listener.upload(json, this.toast);
		}
	}
}
