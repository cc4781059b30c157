package com.norneno.tiny.imgutils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.norneno.tiny.utils.FileTools;

import java.io.File;

public class CacheUtils {
    /**
     * Returns the image cache directory: <i>"gvideo/cache_image/"</i> on the SD card if it is available,
     * otherwise <i>"/Android/data/[app_package_name]/cache/"</i> under the external storage directory.
     * The directory is not created here.
     */
    public static File getExternalCacheDir(Context context) {
    	File appCachDir;
    	if(FileTools.checkSDCard()){
    		// No separator is added, so getSdDirectory() must end with one.
    		String appCacheDirPath=FileTools.getSdDirectory()+"gvideo/cache_image/";
    		appCachDir = new File(appCacheDirPath);
    	}else{
    		String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/";

        	String externalPath = Environment.getExternalStorageDirectory().getPath() + cacheDirPath;
        	appCachDir = new File(externalPath);
    	}
    	
        return appCachDir;
    }

    /**
     * True on API level 8 and above; says nothing about whether the directory exists.
     */
    public static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
