/*
 * Backs a ViewPager with the string list given at construction. Each page is created on demand,
 * gets the shared tap listener, and loads its picture through ImageBetter. The pager removes the
 * page again when it discards it. The list is held by reference, so count and items follow the
 * caller's list.
 */
package com.norneno.tiny.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable PhotoView page per picture address; a tap on a page goes to the given listener.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<String> mUrls;
	private PhotoViewAttacher.OnViewTapListener mTapListener;
	/**
	 * One options object per adapter, built once and reused for every page instead of per
	 * instantiateItem.
	 */
	private DisplayImageOptions options = ImageOptions.getOriginalPicOptions(R.drawable.acquiesce);

	public ImagePagerAdapter(Context context, ArrayList<String> urls,
			PhotoViewAttacher.OnViewTapListener tapListener) {
		mContext = context;
		mUrls = urls;
		mTapListener = tapListener;
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(mContext);
		photoView.setOnViewTapListener(mTapListener);
		ImageBetter.getInstance().displayImage(mUrls.get(position), photoView, options);
		// Adds the view at full width and height, so the zoomable view covers the whole page.
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}
}
