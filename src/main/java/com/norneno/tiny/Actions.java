/*
 * Declares string constants and nothing else: each is a dotted action identifier. Because matching
 * is by plain string equality, senders and receivers should refer to these constants instead of
 * retyping the text, and every value must stay distinct from the others.
 */
package com.norneno.tiny;

public class Actions {
	/**
	 * The constants up to LOGIN_CHANGE share one longer prefix that ends in an actions segment;
	 * only the last segment tells them apart.
	 */
	public static final String LOGIN = "cn.com.cnyoung.gvideo.actions.login";

	public static final String REFRESH_RECOMMEND_PAGE="cn.com.cnyoung.gvideo.actions.refresh_recommend";
	
	public static final String UPDATE_SESSIONID = "cn.com.cnyoung.gvideo.actions.update_sessionid";

	public static final String FINISH_SUBCRIBEACTIVITY = "cn.com.cnyoung.gvideo.actions.finish_subcribeactivity";

	public static final String FINISH_ALIPAYACTIVITY = "cn.com.cnyoung.gvideo.actions.finish_alipayactivity";

	public static final String GET_MAINEPG = "cn.com.cnyoung.gvideo.actions.get_mainepg";

	public static final String REFRESH_INDEX_NAME = "cn.com.cnyoung.gvideo.actions.refresh_mainepg";

	public static final String JUMP_CHANNEL = "cn.com.cnyoung.gvideo.actions.jumpchannel";// 刷新分类
	
	public static final String REFRESH_CURR_PAGER = "cn.com.cnyoung.gvideo.actions.refresh_curr_pager";

	public static final String LOGIN_CHANGE = "cn.com.cnyoung.gvideo.actions.login_change";


	/**
	 * From here on the values drop the actions segment, so code that matches on the longer prefix
	 * will not catch this second group.
	 */
	public static final String BROADCAST_PHONE_UP = "cn.com.cnyoung.gvideo.phone_up";
	public static final String BROADCAST_HIDE_PROGRESS = "cn.com.cnyoung.gvideo.hide_progress";
	public static final String BROADCAST_MYHISTORY_CHANGE = "cn.com.cnyoung.gvideo.myhistory_change";//我的历史记录有改变的广播
	public static final String BROADCAST_THIRDLOGIN_SUCCESS = "cn.com.cnyoung.gvideo.thirdlogin_success";//手动登录的广播
	public static final String BROADCAST_EDITINFO_SUCCESS = "cn.com.cnyoung.gvideo.editinfo_success";//修改用户信息
	public static final String BROADCAST_WEIXINAUTH = "cn.com.cnyoung.gvideo.weixin_auth";
	public static final String BROADCAST_WEIXINAUTH_CANCEL = "cn.com.cnyoung.gvideo.weixin_auth_cancel";
	
	public static final String BROADCAST_AUTO_THIRDLOGIN_SUCCESS = "cn.com.cnyoung.gvideo.auto_thirdlogin_success";//自动三方登录的广播
	/**
	 * This value keeps the common prefix but adds a download segment before its last part.
	 */
	public static final String BROADCAST_CLICK_INTENT="cn.com.cnyoung.gvideo.download.intent";
}
