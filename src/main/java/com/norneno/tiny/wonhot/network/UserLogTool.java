package com.norneno.tiny.wonhot.network;

import com.norneno.tiny.wonhot.tools.CheckSms;
import com.norneno.tiny.wonhot.tools.WhtLog;

public class UserLogTool {
	private static final String TAG = "UserLogTool";
	
	/**
	 * 构建登陆时间上报用户日志
	 * @param success 是否登陆成功
	 * @param millisecond 登陆耗时 毫秒级别
	 * */
	public static String buildLoginTime(boolean success, long millisecond) {
		// e.g. (true, 350) gives "Ttime_Cdl_Asuccess$350".
		return "Ttime_Cdl"
				+ (success ? ("_Asuccess$" + millisecond) : ("_Afail$" + millisecond));
	}
	
	/**
	 * 播放器加载时间上报用户日志
	 * @param success 是否加载成功
	 * @param millisecond 加载耗时 毫秒级别
	 * @param streamType 码流类型
	 * */
	public static String buildPlayerLoadingTime(boolean success,
			long millisecond, int streamType) {

		// e.g. (false, 1200, 2) gives "Ttime_Cloadss_S2_Afail$1200".
		return "Ttime_Cloadss_S" + streamType
				+ (success ? ("_Asuccess$" + millisecond) : ("_Afail$" + millisecond));
	}
	
	public static String buildPlayerFeeTipConfirm(CheckSms mCheckSms, boolean ok, int time) {
		// Without fee info the log string is empty.
		if (null == mCheckSms) {
    		return "";
    	}
		
		return buildPlayerFeeTipConfirm(mCheckSms.feeType, mCheckSms.channelID, mCheckSms.subChannelID, mCheckSms.progID, mCheckSms.progSetID, ok, time);
	}
	
	/**
	 * 播放器计费提示确认上报用户日志
	 * @param feeType 计费类型
	 * @param channelID,subChannelID,progID,progSetID 当前播放信息
	 * @param ok 是否确认
	 * @param time 确认时间
	 * */
	private static String buildPlayerFeeTipConfirm(int feeType,
			String channelID, String subChannelID, String progID,
			String progSetID, boolean ok, int time) {

		String actionType = "by";
		// feeType 2 maps to "ac" and 1 to "xby". Any other value keeps "by".
		switch (feeType) {
		case 2: {
			actionType = "ac";
		}
			break;
		case 1: {
			actionType = "xby";
		}
			break;
		}

		String actionString = ok ? ("ok" + time) : ("cancel" + time);

		// The "bfq@" prefix makes the channel part non-empty, so _C is always written.
		return buildUserLog(actionType, ("bfq@" + channelID),
				subChannelID, progID, progSetID, actionString);
	}
	
	/**
	 * 构建用户日志字符串
	 * @param type 日志类型
	 * @param channelID 渠道
	 * @param subChannelID 子渠道
	 * @param progID 节目id
	 * @param progSetID 节目集id
	 * @param action 动作信息
	 * */
	public static String buildUserLog(String type, String channelID,
			String subChannelID, String progID, String progSetID, String action) {

		// Null or empty parts are left out, while type and action are always written. e.g. ("by",
		// "bfq@5", "", "7", null, "ok3") gives "Tby_Cbfq@5_P7_Aok3".
		StringBuffer sb = new StringBuffer();
		sb.append("T" + type);
		if (channelID != null && channelID.length() > 0) {
			sb.append("_C" + channelID);
		}

		if (subChannelID != null && subChannelID.length() > 0) {
			sb.append("_S" + subChannelID);
		}

		if (progID != null && progID.length() > 0) {
			sb.append("_P" + progID);
		}

		if (progSetID != null && progSetID.length() > 0) {
			sb.append("_Z" + progSetID);
		}

		sb.append("_A" + action);

		String userLog = sb.toString();
		WhtLog.d(TAG, "buildUserLog:userLog = " + userLog);
		return userLog;
	}
}
