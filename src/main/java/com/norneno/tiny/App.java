/*
 * Application subclass that sets up process-wide services at startup and holds the in-memory list
 * of top navigation channels. onCreate installs CrashHandler, tries to load a native library,
 * records the static instance and configures the global image loader. setMainEpg rebuilds
 * topChannels from a given list, keeping the online-experience channel apart and putting a locally
 * built hot tab first. addOriginalChannel and addRecommendApkPage insert extra tabs at positions
 * read from Session, so they must run after setMainEpg, which clears the list. Readers get copies
 * through getTopMainEpg or look up single entries with getChannelBean.
 */
package com.norneno.tiny;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.valrerex.sdk.common.ValreRexApplication;

import com.valrerex.appframework.MGBaseApplication;
import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.norneno.tiny.imgutils.CacheUtils;
import com.norneno.tiny.wonhot.model.ChannelBean;
import com.norneno.tiny.wonhot.model.NewChannel;
import com.norneno.tiny.wonhot.model.SystemInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class App extends ValreRexApplication
{
	
	
	private static final String TAG = "App";

	public static int updataCount = 0;

	/**
	 * Assigned in onCreate; until then getInstance and getInstance_2 return null.
	 */
	private static App instance;

	private NewChannel newChannel;

	/**
	 * Returns the same object as getInstance_2, widened to MGBaseApplication.
	 */
	public static MGBaseApplication getInstance() {
		return getInstance_2();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate()
	{
		// Installed before super.onCreate, so an exception thrown during the rest of startup also
		// reaches CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		super.onCreate();
		// Any Throwable, including a link error, is caught and only logged, so startup goes on
		// when the native library cannot be loaded.
		try{
			/*
             * 'mg20pbase'为SDK的名称,不要混淆
             */
			System.loadLibrary("mg20pbase");
			Log.e("mgpbase","加载成功");
		}catch (Throwable e) {
			Log.e("mgpbase", "加载错误");
		}

		instance = this;
		// 初始化imageload
		initImageLoader(getApplicationContext());
		
		
		if (Build.VERSION.SDK_INT <= 8) {
			System.setProperty("http.keepAlive", "false");
		}

	}

	@SuppressWarnings("unused")
	private void load() {
    	File dir =this.getDir("lib",Context.MODE_PRIVATE); // 直接获取私有 lib 目录。
		
		File file =new File(dir,"libmgpbase.so");
			assetToFile(this, "libtest.so", file);
			
			File file2 =new File(dir,"libminivenus.so");
			assetToFile(this, "libtest.so", file2);
			
			try {
				System.load(file.getAbsolutePath());
				System.load(file2.getAbsolutePath());
			} catch (Exception e) {
			}
    }
	
    /**
     * Reads the whole asset into memory through a 1024-byte buffer, then writes it to outputfile,
     * replacing earlier content. IOException and OutOfMemoryError are printed and swallowed, so
     * the caller gets no sign of failure.
     */
    public static void assetToFile(Context context, String inputfilepath, File outputfile) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(inputfilepath);
    		ByteArrayOutputStream bout = new ByteArrayOutputStream();
    		int l ;
    		byte[] bufferByte = new byte[1024];    		
    		while((l = is.read(bufferByte)) > -1){
    		   bout.write(bufferByte, 0, l);
    		}  
    		byte[] rBytes = bout.toByteArray();
    		bout.close();
    		is.close();
            
            if(!outputfile.exists())    
            {   
                          outputfile.createNewFile();   
             }   
            DataOutputStream dos = new DataOutputStream(
                    new FileOutputStream(outputfile));
            dos.write(rBytes);
            dos.flush();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e1)
        {
        	 e1.printStackTrace();
        }
    }
    
	@SuppressWarnings("deprecation")
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Decode threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal thread
		// priority.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		// With LIFO, the most recently queued image requests are handled first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		// Disk cache with no size limit; file names are MD5 hashes of the image URI, and null
		// means no reserve cache directory.
		config.diskCache(new UnlimitedDiskCache(CacheUtils.getExternalCacheDir(context), null, new Md5FileNameGenerator()));// 默认在 external storage 卡上

		ImageLoader.getInstance().init(config.build());
		
		L.disableLogging(); // 关闭 imageloader 关于 log 的打印
	}

	public static App getInstance_2() {
		return instance;
	}

	private final ArrayList<ChannelBean> topChannels = new ArrayList<>();
	private ChannelBean onLineChannelBean;

	/**
	 * Rebuilds topChannels from scratch. Each TYPE_ONLINE entry replaces onLineChannelBean, so the
	 * last one wins, and none of them becomes a tab; all other entries keep their order after the
	 * hot tab. Example: input [A(online), B, C] gives topChannels [hot, B, C] with
	 * onLineChannelBean A. A null or empty list leaves only the hot tab.
	 */
	public void setMainEpg(final ArrayList<ChannelBean> channelBeanList) {
		topChannels.clear();
		onLineChannelBean = null;
		ArrayList<ChannelBean> epg = new ArrayList<ChannelBean>();
		if (null != channelBeanList) {
			for (ChannelBean c : channelBeanList) {
				if (c.channelType == ChannelBean.TYPE_ONLINE) { // 在线体验
					onLineChannelBean = c;
				} else {
					epg.add(c);
				}
			}
		}
		// 加入本地推荐tab页
		ChannelBean hotChannel = new ChannelBean();
		hotChannel.id = "wht40_redian";
		hotChannel
				.name = getString(R.string.hot_point);
		hotChannel.channelType = ChannelBean.TYPE_HOME;
		topChannels.add(0, hotChannel);
		//上面添加了一个了，所以position从1开始的 1。
		if (!epg.isEmpty()) {
			topChannels.addAll(1, epg);
		}
	}

	/**
	 * originalSite is a 1-based tab position. Values below 2 add nothing, so the hot tab at index
	 * 0 is never pushed aside, and values past the end append. Example: with 4 tabs, site 3
	 * inserts at index 2 and site 9 at index 4.
	 */
	private void addOriginalChannel() {
		// 原创频道
		Session mSession = Session.get(App.getInstance_2());
		int originalSite = mSession.getOriginalSite();
		int size = topChannels.size();
		if (originalSite >= 2) {
			int position = originalSite - 1;
			if (originalSite > size) {
				position = size;
			}
			ChannelBean originalChannel = new ChannelBean();
			originalChannel.id = "wht40_ycpd";
			originalChannel.name = getString(R.string.ycpd_txt);
			originalChannel.channelType = ChannelBean.TYPE_ORIGINAL;
			topChannels.add(position, originalChannel);
		}
	}
	/**
	 * Uses the same placement rule as addOriginalChannel, with getRecommendSite. It does not look
	 * for an existing recommend tab, so two calls after one setMainEpg add the tab twice.
	 */
	public void addRecommendApkPage(){
		Session mSession = Session.get(App.getInstance_2());
		int recommendSite = mSession.getRecommendSite();
		int size = topChannels.size();
		if (recommendSite >= 2) {
			int position = recommendSite - 1;
			if (recommendSite > size) {
				position = size;
			}
			ChannelBean recommendChannel = new ChannelBean();
			recommendChannel.id = "wht40_jptj";
			recommendChannel.name = getString(R.string.jctj_txt);
			recommendChannel.channelType = ChannelBean.TYPE_RECOMMENDAPK;
			topChannels.add(position, recommendChannel);
		}
	}

	/**
	 * 只是获取顶部导航的那一块 。
	 */
	public ArrayList<ChannelBean> getTopMainEpg() {
		// Returns a new list, so callers can change it without touching topChannels; the
		// ChannelBean objects inside are shared.
		return new ArrayList<>(topChannels);
	}

	// 在线体验
	public ChannelBean getOnLineEpg() {
		return onLineChannelBean != null ? onLineChannelBean : null;
	}

	/** 清除引用 **/
	public void clear() {
		// onLineChannelBean and newChannel stay set; only the tab list and SystemInfo are emptied.
		topChannels.clear();
		SystemInfo.initSystemInfo().clear();
	}

	/**
	 * Linear search that returns the first tab with an equal id, or null for a null or empty id or
	 * no match. Inserted tabs are found too, e.g. "wht40_redian" returns the hot tab. The online
	 * channel is not in topChannels and is never returned here.
	 */
	public ChannelBean getChannelBean(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		for (ChannelBean cb : topChannels) {
			if (id.equals(cb.id)) {
				return cb;
			}
		}
		return null;
	}

	public NewChannel getOnLineNewChannel() {
		return newChannel;
	}

	public void setOnLineNewChannel(NewChannel newChannel) {
		this.newChannel = newChannel;
	}

}
