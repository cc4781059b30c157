package com.valrerex.analitics.util;

/**
 * 上报数据生成后的回调; saveOnly 为 true 时只保存到本地, 否则立即上传
 */
public interface UploadJsonListener {
	void upload(String backInfo, boolean saveOnly);
}
