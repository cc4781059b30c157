/*
 * Callback contract for a download: progress, completion with the saved path, and other errors,
 * each reported with an item id.
 */
package com.norneno.tiny.utils.download;

/**
 * 回调接口
 */
public interface IDownCallBack {
	void onProcessAndId(long downloadValue, long updateValue, String id);
    
	/**
	 * 下载完毕后回调    
	 */
	void onFinish(String path, String id);
	
	//其他的一些错误会调用这个方法
	void onOtherError(String media_id);

}
