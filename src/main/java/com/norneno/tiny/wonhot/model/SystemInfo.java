/*
 * Keeps the one system configuration that stays in memory. initSystemInfo creates it on the first
 * call and returns that same instance afterwards, and the private constructor leaves no other way
 * to get one. clear resets some fields, and hasThirdByCode and getSDK search alipayList for an
 * entry whose thirdFeeType equals the given code.
 */
package com.norneno.tiny.wonhot.model;

import java.util.ArrayList;

/**
 * 从Query/Config得到的，系统配置，用于一直在内存内的系统配置, 通常就只有一个
 *
 */
public class SystemInfo {
    public final static String ALIPAY = "1";
    public final static String MMSDK = "5";
    public final static String TVMM10 = "6";
    
	public String sessionID = null;

	public String epgurl;

	public String indexEpgUrl;

	public String replyMsg;// j2me的评论提示文字,国际化用

	public String playtips;// 播放提示提示

	public byte updatetype = 0; //客户端下载新版本时界面类型 0 直跳 1 强制 2 提示

	public String updateurl = null;//客户端下载新版本时下载地址
	
	public String updateMsg = null; //客户端下载新版本时推荐更新显示消息，另一部分从服务器获取

	public String guestTip; // 未登录用户密码提示

	public NewProg kuaixun;// 客户端信息更新提示
	
	public NewProg progTip; // 绿色页面app提示
    
    public final ArrayList<Alipay> alipayList = new ArrayList<Alipay>();//第三方支付sdk列表
	
	public PushMessage pushMessage; //消息推送
	
	public String clientGrayStyle; // 客户端录色站显示控制 (0不是录色站1是)
	
	private static SystemInfo iSysInfo = null;

	public static SystemInfo initSystemInfo() {
		if (iSysInfo == null) {
			iSysInfo = new SystemInfo();
		}
		return iSysInfo;
	}

	/**
	 * Only these five fields are reset; sessionID, the update fields, alipayList and the rest keep
	 * their values.
	 */
	public void clear() {
		clientGrayStyle = null;
		pushMessage = null;
		progTip = null;
		epgurl = null;
		indexEpgUrl = null;
	}
	
	private SystemInfo() {

	}

    /**
     * 判断sdk型号是不是在支持列表中
     * 
     * @param tfType 第三方计费号
     * */
    public boolean hasThirdByCode(String tfType) {
        boolean ret = false;
        int size = alipayList.size(); 
        for (int i = 0; i < size; i++) {
            Alipay alipay = alipayList.get(i);
            // tfType must not be null when the list has entries. The result always equals
            // getSDK(tfType) != null.
            if(tfType.equals(alipay.thirdFeeType)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 根据计费号得到sdk
     * */
    public Alipay getSDK(String tfType) {
        Alipay ret = null;
        int size = alipayList.size(); 
        for (int i = 0; i < size; i++) {
            // When codes repeat, the first matching entry wins. With no match, or with an empty
            // list, null is returned.
            ret = alipayList.get(i);
            if(tfType.equals(ret.thirdFeeType)) {
                return ret;
            }
        }
        return null;
    }
}
