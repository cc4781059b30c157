/*
 * Passes image display and load requests to Universal Image Loader's singleton after rewriting
 * each URI with Logic.getImageLevelUrl, so every caller gets the same URI transformation.
 * getInstance lazily creates one shared instance, and the class keeps no state of its own.
 */
package com.norneno.tiny.imgutils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norneno.tiny.Logic;

public class ImageBetter {
	private static ImageBetter instance;
	
	public static ImageBetter getInstance() {
		// The outer check skips locking once the instance exists. The inner check stops two
		// threads that both saw null from each creating one.
		if(null == instance) {
			synchronized (ImageBetter.class) {
				if(null == instance) {
					instance = new ImageBetter();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The displayImage overloads bind the result to the ImageView.
	 */
	public void displayImage(String uri, ImageView imageView) {
		String currentURI = Logic.getImageLevelUrl(uri);
		ImageLoader.getInstance().displayImage(currentURI, imageView);
	}
	
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		String currentURI = Logic.getImageLevelUrl(uri);
		ImageLoader.getInstance().displayImage(currentURI, imageView, options);
	}
	
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		String currentURI = Logic.getImageLevelUrl(uri);
		ImageLoader.getInstance().displayImage(currentURI, imageView, options, listener);
	}
	
	/**
	 * The loadImage overloads deliver the bitmap only through the listener, and the second one
	 * also requests a target size.
	 */
	public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		String currentURI = Logic.getImageLevelUrl(uri);
		ImageLoader.getInstance().loadImage(currentURI, options, listener);
	}
	
	public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener) {
		String currentURI = Logic.getImageLevelUrl(uri);
		ImageLoader.getInstance().loadImage(currentURI, targetImageSize, options, listener);
	}
		
}
