/*
 * Builds Universal Image Loader display options. All three variants cache in memory and on disk,
 * and the first two show defaultRes while loading, for an empty URI and on failure.
 */
package com.norneno.tiny.imgutils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片加载选项
 */
public class ImageOptions {

	/** 大图: 缩放到控件大小, RGB_565 */
	public static DisplayImageOptions getBigPicOptions(int defaultRes) {
		// EXACTLY scales to the target view's size, and RGB_565 takes 2 bytes per pixel instead of
		// ARGB_8888's 4.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 列表图片: 按原图比例采样 */
	public static DisplayImageOptions getOriginalPicOptions(int defaultRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** 只加载(通知图标、保存图片), 没有占位图 */
	public static DisplayImageOptions getLoadImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
