/*
 * Defines string codes for where a user action came from, such as play history, subscription,
 * search, push message, advertising or a topic page. The codes are unique but not contiguous:
 * among 0 to 12, no constant here uses 9 or 11.
 */
package com.norneno.tiny.wonhot.model;

public class CdrData {
	
	/**
	 * 播放记录
	 */
	public static final String SRC_BOFANG_JILU ="10";
	/**
	 * 订阅
	 */
	public static final String SRC_DINGYUE ="8";
	/**
	 * 更多
	 */
	public static final String SRC_GENGDUO ="4";
	/**
	 * 收藏
	 */
	public static final String SRC_SHOUCANG ="7";
	/**
	 * 首页广告
	 */
	public static final String SRC_SHOUYE_GUANGGAO ="1";
	/**
	 * 搜索
	 */
	public static final String SRC_SOUSUO ="3";
	/**
	 * 贴片广告
	 */
	public static final String SRC_TIEPIAN_GUANGGAO ="5";
	/**
	 * 消息推送
	 */
	public static final String SRC_XIAOXI_TUISONG ="2";
	/**
	 * 营销主题
	 */
	public static final String SRC_YINGXIAO_ZHUTI ="12";
	/**
	 * 正常
	 */
	public static final String SRC_ZHENGCHANG ="0";
	/**
	 * 专题
	 */
	public static final String SRC_ZHUANTI ="6";

}
