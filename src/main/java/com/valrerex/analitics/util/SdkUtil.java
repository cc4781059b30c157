/*
 * Holds the analytics SDK's shared static state, the report endpoints, event type names, batching
 * limits and a UTF-8 URL-encoding helper. The state is an init flag, the launch and session ids, a
 * session-info flag and a first-open flag. These are plain public static fields shared by every
 * caller in the process; for example, MGRuntimeInfoHelper returns launchId and sesionId as they
 * stand.
 */
package com.valrerex.analitics.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SdkUtil {
	
	public static boolean isSDKinited = false;
	
	/**
	 * Starts as an empty string until other code assigns it; readers get "" before that.
	 */
	public static String launchId = "";  //产生的launchID.

	public static String sesionId = "";  //产生的userSessionID.
	
	public static String flagOfSDKSessionInfo = "";
	
	//标记应用是否是首次启动
	public static boolean isFirstOpen = true; 
	
	//生产上报接口
	public static final String HTTP_LAUNCHINFO = "https://203.0.113.80:7090/shm_video_interface/deviceCollectionService";
	
	/**
	 * Same scheme, host and port as HTTP_LAUNCHINFO; only the service path differs.
	 */
	public static final String HTTP_DESTINATE = "https://203.0.113.80:7090/shm_video_interface/dataCollectionService";
	
	public static final boolean DEBUG = false; //标记是否为测试环境
	
	public static final String TYPE_ENDSWITH = "19";
	
	/**
	 * Unlike most type names here it is not final, so other code can reassign it at runtime;
	 * PLAYSUBSESSIONINFO, STUCKDETAILINFO and ERROREVENTREPORT are the same.
	 */
	public static String FIRSTFRAMRESPOSETIME = "firstframresposetime";
	
	//首页加载时长
	public static final String VIDEOPAGELOADED = "videopageloaded";
	
	//下载速率
	public static final String VIDEODOWNLOADSPEED = "videodownloadspeed";
	
	//播放状态
	public static final String VIDEOPLAYSTATUS = "videoplaystatus";
	
	//播放子会话信息
	public static String PLAYSUBSESSIONINFO = "playsubsessioninfo";
	
	public static final String CRASHEXITDETAIL = "crashexitdetail";
	
	public static final String REPEAT_ACTION = "nordetra.report.broadcast";
	
	public static final String GETPLAYURLDURATION = "getplayurlduration";
	
	public static final String HEARTBEATMESSAGE = "heartbeatmessage";
	
	//卡顿详情
	public static String STUCKDETAILINFO = "stuckdetailinfo";
	
	//错误日志上报
	public static final String ERRORLOG = "errorlog";
	
	//错误事件上报EE
	public static String ERROREVENTREPORT = "erroreventreport";
	
	//打点事件上报
	public static final String TOKENREPORT = "tokenreport";
	
	//退出应用事件上报
	public static final String EXITAPP = "exitapp";
	
	//获取第一页加载时间
	public static final String LOADTIME = "loadTime";
	
	//首页首张节目加载时延
	public static final String FIRSTPAGEDELAY = "firstpagedelay";
	
	//搜索页面加载时延
	public static final String SEARCHPAGELOADDELAY = "searchpageloaddelay";
	
	//图片加载时延
	public static final String PICLOADDELAY = "picloaddelay";
	
	//播放鉴权失败
	public static final String PLAYFAILED = "playfailed";
	
	//节目下载失败
	public static final String PROGRAMDOWNLOADFAILED = "programdownloadfailed";
	
	//本地登录标识上报
	public static final String LOGIDENTIFY = "logidentify";
	
	//登录标识错误上报
	public static final String LOGINIDETIFYERROR = "loginidetifyerror";
	
	//客户端与上视频服务器断开上报
	public static final String DISCONNECTTOSERVER = "disconnecttoserver";
	
	//收藏、取消收藏、分享上报
	public static final String PURCHASESTATISTICS = "purchasestatistics";
	
	//推送消息统计上报
	public static final String PUSHMESSAGESTATISTICS = "pushmessagestatistics";
	
	//总下载流量
	public static final String DOWNLOADFLOW = "downloadflow";
	
	//子会话下载流量
	public static final String SUBSESSIONDOWNLOADFLOW = "subsessiondownloadflow";
	
	//总播放流量
	public static final String PLAYFLOW = "playflow";
	
	//日志超过最大数量则上报
	public static final int MAX_REPORT_DATA = 10;
	
	//日志超过60秒上报
	public static final int REPORTSECOND = 60;
	
	/**
	 * Key name rather than a value, unlike the event names around it.
	 */
	public static final String TYPE = "type";
	
	public static final int MAX_REPORT_TIME = 60;

	/**
	 * Percent-encodes in form style with UTF-8, so a space becomes + and 中 becomes %E4%B8%AD. It
	 * returns an empty string if UTF-8 is reported unsupported, and a null argument throws
	 * NullPointerException from URLEncoder.
	 */
	public static String encode(String chineseStr){
		String chineseStrEncode = "";
		try {
			chineseStrEncode= URLEncoder.encode(chineseStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return chineseStrEncode;
	}
	
}
