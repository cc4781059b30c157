/*
 * Pages through a list of image URLs passed in the starting intent, opening at the URL given as
 * url, and can save the image on the current page to local storage. mCurUrl follows the visible
 * page through onPageSelected, and saveImage loads and writes that URL. A toolbar fades in on
 * resume or on a tap, and a Handler message hides it three seconds later. Leaving through back or
 * either exit button returns the current page index as result code 20 with the extra pos.
 */
package com.norneno.tiny.acts;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norneno.tiny.adapter.ImagePagerAdapter;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;
import com.norneno.tiny.utils.FileTools;
import com.norneno.tiny.utils.ImageUtils;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.view.HackyViewPager;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览页面，可翻页并保存当前图片。
 */
public class ImageGalleryActivity extends Activity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, 
		PhotoViewAttacher.OnViewTapListener {
	private static final String TAG = "ImageGalleryActivity";
	private static final String ISLOCKED_ARG = "isLocked";
	private ViewPager imageViewPager;
	private ViewGroup mToolBar;
	private TextView mTvPageCount;
	private ImagePagerAdapter pagerAdapter;
	private String title;
	private TextView tv_title;
	private String mCurUrl;
	/**
	 * Final, and filled once in onCreate; the pager adapter is built on this same list.
	 */
	private final ArrayList<String> mImageList = new ArrayList<String>();
	private ImageBetter imageBetter = ImageBetter.getInstance();
	
	/**
	 * Created on the main thread, so the delayed hide message is handled there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_TOOLBAR:
				hideToolBar();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	public static final int MSG_HIDE_TOOLBAR = 100;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagegallery);
		
		mImageList.clear();
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		mCurUrl = bundle.getString("url");
		ArrayList<String> urls = bundle.getStringArrayList("urls");
		if(urls != null) {
			mImageList.addAll(urls);
		}		
		
		mToolBar = (ViewGroup) findViewById(R.id.pic_toolbar);
		findViewById(R.id.pic_page_prev).setOnClickListener(this);
		findViewById(R.id.pic_page_next).setOnClickListener(this);
		findViewById(R.id.pic_btn_left).setOnClickListener(this);
		findViewById(R.id.pic_btn_right).setOnClickListener(this);
		mTvPageCount = (TextView) findViewById(R.id.pic_page_count);
		
		findViewById(R.id.title_left).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.text_head);
		if (title != null) {
			tv_title.setSelected(true);
			tv_title.setText(title);
		}
		
		imageViewPager = (ViewPager) findViewById(R.id.imageViewPager);
		imageViewPager.setOnPageChangeListener(this);
		pagerAdapter = new ImagePagerAdapter(this, mImageList, this);
		imageViewPager.setAdapter(pagerAdapter);
		
		
		// Example: with five URLs and the url extra at index 2, the pager opens on the third page
		// and the label reads 3/5. A url that is not in the list, or is null, gives -1, so the
		// pager stays on page 0 and shows 1/5.
		int pos = mImageList.indexOf(mCurUrl);
		if (pos > -1 && pos < pagerAdapter.getCount()) {
			imageViewPager.setCurrentItem(pos);
		} else {
			pos = 0;
		}
		mTvPageCount.setText(String.valueOf(pos + 1)+"/"+pagerAdapter.getCount());

		// The HackyViewPager lock state is restored only when the screen is recreated from saved
		// state; a fresh start keeps the pager's default.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,false);
			((HackyViewPager) imageViewPager).setLocked(isLocked);
		}

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
        // The instanceof check guards the cast; a plain ViewPager saves no lock flag.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) imageViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }
	private boolean isViewPagerActive() {
        return (imageViewPager != null && imageViewPager instanceof HackyViewPager);
    }
	@Override
	protected void onResume() {
		showToolBar();
		super.onResume();
	}
	private void toPrevImage() {
		int pos = imageViewPager.getCurrentItem();
		// On the first page the tap does nothing.
		if (pos > 0) {
			imageViewPager.setCurrentItem(pos - 1, true);
		}
	}
	private void toNextImage() {
		int pos = imageViewPager.getCurrentItem();
		if (pos < pagerAdapter.getCount()) {
			imageViewPager.setCurrentItem(pos + 1, true);
		}
	}
	private void showToolBar() {
		// If the toolbar is already visible nothing happens, so a tap does not extend the pending
		// hide.
		if (!mToolBar.isShown()) {
			Animation fadeIn = AnimationUtils
					.loadAnimation(this, R.anim.fade_in);
			mToolBar.startAnimation(fadeIn);
			mToolBar.setVisibility(View.VISIBLE);

			// Removing any queued hide first leaves at most one pending, so the toolbar gets the
			// full 3000 ms after it appears.
			mHandler.removeMessages(MSG_HIDE_TOOLBAR);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HIDE_TOOLBAR),
					3000);
		}
	}
	private void hideToolBar() {
		Animation fadeOut = AnimationUtils.loadAnimation(this,R.anim.fade_out);
		mToolBar.startAnimation(fadeOut);
		mToolBar.setVisibility(View.INVISIBLE);
	}
	private void saveImage() {
		DisplayImageOptions options = ImageOptions.getLoadImageOptions();
		// Loads mCurUrl through ImageBetter with the shared load options; the outcome arrives in
		// the listener below.
		imageBetter.loadImage(mCurUrl, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// The loader calls back on its own thread; the toast is shown on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showShort("图片保存失败！");
					}
				});
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// A null bitmap ends here with no toast at all.
				if (bitmap != null) {
					// If no local path is available, written stays false and the failure toast is
					// shown.
					final File file = FileTools.getImageLocalPath(mCurUrl);
					boolean written = false;
					if(file != null){
						// The boolean from saveBitmap decides which toast is shown.
						written = ImageUtils.saveBitmap(file.getPath(), bitmap);
					}
					final boolean saved = written;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (saved) {
								ToastUtils.showLong("图片已保存在目录:"
										+ file.getParent()
										+ "中！");
							} else {
								ToastUtils.showShort("图片保存失败！");
							}
						}
					});
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
	        });
	}
	
	
	/**
	 * onClick starts this on a separate Thread, so the save runs off the UI thread.
	 */
	private Runnable saveImageRunnable = new Runnable() {
		
		@Override
		public void run() {
			saveImage();
		}
	};
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			setImageResult();
			finish();
			break;
		case R.id.pic_btn_left:
			// Each tap starts a new thread, so rapid taps can save the same image more than once.
			new Thread(saveImageRunnable).start();
			break;
		case R.id.pic_page_prev:
			toPrevImage();	
			break;
		case R.id.pic_page_next:
			toNextImage();
			break;
		case R.id.pic_btn_right:
			setImageResult();
			finish();
			break;
		default:
			break; 
		}
	}
	
	private void setImageResult() {
		Intent i = new Intent();
		i.putExtra("pos", imageViewPager.getCurrentItem());
		// Result code 20 with the page index as pos. It is set before finish or the default back
		// handling so that the caller receives it.
		setResult(20, i);
	}

	@Override
	public void onBackPressed() {
		setImageResult();
		super.onBackPressed();
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int position) {
		// The guard keeps mCurUrl unchanged if the pager reports a position past the end of the
		// list.
		if (position < mImageList.size()) {
			mCurUrl = mImageList.get(position);
		}	

		mTvPageCount.setText(String.valueOf(position + 1)+"/"+pagerAdapter.getCount());
	}
	@Override
	public void onViewTap(View view, float x, float y) {
		showToolBar();
	}
	@Override
	protected void onDestroy() {
		// Clears the list that the pager adapter reads from.
		mImageList.clear();
		super.onDestroy();
	}
}
