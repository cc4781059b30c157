package com.norneno.tiny.utils.download;

import android.content.Context;

import com.norneno.tiny.wonhot.tools.DBUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video download engine: DownloadApp's queue and resumed download, with the state of each video
 * kept in the store's video download table under its videoId (programme id + item id). A download
 * that stopped goes on from the bytes already in its file when it is started again.
 */
public class DownloadFile extends DownloadApp {

	private static DownloadFile instance;

	/** The videos handed to the engine, by videoId. */
	private final Map<String, VideoBean> videos = new ConcurrentHashMap<String, VideoBean>();

	public static DownloadFile getInstance(Context context) {
		if (instance == null) {
			if (DownloadApp.context == null) {
				DownloadApp.context = context.getApplicationContext();
			}
			instance = new DownloadFile();
		}
		return instance;
	}

	/**
	 * The video's record with its status: 0 downloaded (isAlreadyDown "alreadyDown"), 1 queued or
	 * downloading, 2 not downloaded or stopped part way. An unknown id gives a new record with status 2.
	 */
	public VideoBean getProgDownStatus(String videoId) {
		VideoBean vb = DBUtils.getOneVideo(context, videoId);
		if (vb == null) {
			vb = new VideoBean();
			vb.videoId = videoId;
			vb.status = 2;
		} else if ("alreadyDown".equals(vb.isAlreadyDown)) {
			vb.status = 0;
		} else {
			vb.status = checkIsHave(videoId) ? 1 : 2;
		}
		return vb;
	}

	/** Queues the video and starts it when nothing else is downloading. */
	public void downLoadVideoFromNet(VideoBean vb) {
		videos.put(vb.videoId, vb);
		downLoadVideoFromNet(toAppBean(vb));
	}

	/** Cancels the video's download and removes its record and file. */
	public boolean deleteDown(VideoBean vb) {
		boolean cancelled = pauseCancelList(toAppBean(vb));
		VideoBean stored = DBUtils.getOneVideo(context, vb.videoId);
		if (stored != null && stored.path != null) {
			FileUtil.deleteVideo(stored.path);
		}
		DBUtils.deleteVideo(context, vb.videoId);
		return cancelled;
	}

	private static AppBean toAppBean(VideoBean vb) {
		AppBean appBean = new AppBean();
		appBean.appId = vb.videoId;
		appBean.downUrl = vb.downUrl;
		return appBean;
	}

	/** The video's record with the engine's progress, path and done flag. */
	private VideoBean toVideoBean(AppBean appBean) {
		VideoBean vb = videos.get(appBean.appId);
		vb.path = appBean.path;
		vb.processValue = appBean.processValue;
		vb.isAlreadyDown = appBean.isAlreadyDown;
		return vb;
	}

	@Override
	protected void addBean(AppBean appBean) {
		DBUtils.addVideo(context, toVideoBean(appBean));
	}

	@Override
	protected void updateBean(AppBean appBean) {
		DBUtils.updateVideo(context, toVideoBean(appBean));
	}

	@Override
	protected void deleteBean(String id) {
		DBUtils.deleteVideo(context, id);
	}

	@Override
	protected String fileName(AppBean appBean) {
		return appBean.appId + ".mp4";
	}
}
