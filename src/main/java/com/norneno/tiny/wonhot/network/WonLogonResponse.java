/*
 * Builds the XML body for the login and session-renewal requests from device and session data, and
 * turns the login answer into app state. parse walks the direct child elements of the answer's
 * root, copying values into the shared SystemInfo, static Resource fields or the Session, syncing
 * the server clock, storing splash pictures and collecting fee entries. It then records the return
 * code and login time on the Session and lets the Session decide whether the login succeeded.
 */
package com.norneno.tiny.wonhot.network;

import com.norneno.tiny.App;
import com.norneno.tiny.Session;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.SynClock;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.utils.XMLUtils;
import com.norneno.tiny.wonhot.model.Alipay;
import com.norneno.tiny.wonhot.model.SplashpicItem;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.tools.DBUtils;
import com.norneno.tiny.wonhot.tools.Tools;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 登录请求报文与登录应答解析
 */
public class WonLogonResponse {

	/**
	 * 登录(1)和重新获取session(14)的请求报文
	 */
	public static String makeLoginParam() {
		Session mSession = Session.get(App.getInstance_2());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", mSession.getUid());
		map.put("uidType", mSession.getuIDType());
		map.put("bindid", mSession.getBindid());
		map.put("imsi", mSession.getSim());
		map.put("imei", mSession.getIMEI());
		map.put("iccid", mSession.getIccid());
		map.put("mac", mSession.getMac());
		map.put("product", Resource.PRODUCT);
		map.put("service", Resource.SERVICE);
		map.put("platform", Resource.platform);
		map.put("version", mSession.getVersionName());
		map.put("model", mSession.getModel());
		// Numbers are turned into strings by concatenation so the map holds only String values.
		map.put("osVersion", "" + mSession.getOsVersion());
		map.put("loginForm", Resource.loginForm);
		map.put("netType", "" + Resource.netWType);
		map.put("lastLoginTime", "" + Resource.LastLoginTime);
		return XMLUtils.createXMLParam("LoginRequest", map);
	}

	/**
	 * 登录应答(1)。根节点名不限，其直接子节点:
	 * <pre>
	 * &lt;LoginResponse&gt;
	 *   &lt;retCode&gt;0&lt;/retCode&gt;            0或1005..1012为登录成功
	 *   &lt;sessionID/&gt; &lt;epgUrl/&gt; &lt;indexEpgUrl/&gt;
	 *   &lt;playTips/&gt; &lt;guestTip/&gt; &lt;replyMsg/&gt;
	 *   &lt;updateType&gt;0|1|2&lt;/updateType&gt; &lt;updateUrl/&gt; &lt;updateMsg/&gt; &lt;newVersion/&gt;
	 *   &lt;clientGrayStyle&gt;0|1&lt;/clientGrayStyle&gt;
	 *   &lt;imgLevel/&gt; &lt;browseablity&gt;web|wap&lt;/browseablity&gt;
	 *   &lt;recommendSite/&gt; &lt;originalSite/&gt; &lt;serverTime&gt;毫秒&lt;/serverTime&gt;
	 *   &lt;splashList&gt;&lt;splash&gt;id,picUrl,bgColor,lockStartTime,lockEndTime(秒)&lt;/splash&gt;...&lt;/splashList&gt;
	 *   &lt;thirdFee&gt;Alipay.pauseThird的子节点&lt;/thirdFee&gt;...
	 * &lt;/LoginResponse&gt;
	 * </pre>
	 * 登录成功返回SystemInfo，否则返回retCode(Integer，按错误处理)
	 */
	public static Object parse(byte[] data) throws Exception {
		// The whole answer is parsed into a DOM first, so malformed XML throws to the caller
		// before any state changes.
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(data)).getDocumentElement();
		SystemInfo info = SystemInfo.initSystemInfo();
		Session mSession = Session.get(App.getInstance_2());
		// Stays -1 when no retCode element is present, and the Session then receives -1.
		int status = -1;
		// Cleared before the loop so the list holds only this answer's thirdFee entries.
		info.alipayList.clear();
		NodeList list = root.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String name = node.getNodeName();
			String value = Tools.getNodeValue(node);
			if ("retCode".equalsIgnoreCase(name)) {
				// A non-numeric retCode falls back to -1, the same as a missing one.
				status = Utils.StringToInt(value, -1);
			} else if ("sessionID".equalsIgnoreCase(name)) {
				info.sessionID = value;
			} else if ("epgUrl".equalsIgnoreCase(name)) {
				info.epgurl = value;
			} else if ("indexEpgUrl".equalsIgnoreCase(name)) {
				info.indexEpgUrl = value;
			} else if ("playTips".equalsIgnoreCase(name)) {
				info.playtips = value;
			} else if ("guestTip".equalsIgnoreCase(name)) {
				info.guestTip = value;
			} else if ("replyMsg".equalsIgnoreCase(name)) {
				info.replyMsg = value;
			} else if ("updateType".equalsIgnoreCase(name)) {
				// Narrowed to byte, so only values from -128 to 127 survive unchanged; 0 is the
				// fallback.
				info.updatetype = (byte) Utils.StringToInt(value, 0);
			} else if ("updateUrl".equalsIgnoreCase(name)) {
				info.updateurl = value;
			} else if ("updateMsg".equalsIgnoreCase(name)) {
				info.updateMsg = value;
			} else if ("newVersion".equalsIgnoreCase(name)) {
				Resource.newVersion = value;
			} else if ("clientGrayStyle".equalsIgnoreCase(name)) {
				info.clientGrayStyle = value;
			} else if ("imgLevel".equalsIgnoreCase(name)) {
				Resource.Rimglevel = value;
			} else if ("browseablity".equalsIgnoreCase(name)) {
				Resource.Rbrowseablity = value;
			} else if ("recommendSite".equalsIgnoreCase(name)) {
				mSession.setRecommendSite(Utils.StringToInt(value, 0));
			} else if ("originalSite".equalsIgnoreCase(name)) {
				mSession.setOriginalSite(Utils.StringToInt(value, 0));
			} else if ("serverTime".equalsIgnoreCase(name)) {
				SynClock.getInstance().setTime(Utils.StringToLong(value, 0L));
			} else if ("splashList".equalsIgnoreCase(name)) {
				// Splash entries are stored while parsing, before retCode is judged, so they are
				// saved whether or not the login succeeds.
				DBUtils.addSplashToDB(SplashpicItem.parseSplashItems(node));
			} else if ("thirdFee".equalsIgnoreCase(name)) {
				info.alipayList.add(Alipay.pauseThird(node));
			}
		}
		// Status and login time are stored even when the login fails.
		mSession.setStatus(status);
		mSession.saveCurrentLoginTime(System.currentTimeMillis());
		// Success is judged by the Session from the status just set, which is why setStatus must
		// come first; otherwise the failing retCode is returned as an Integer.
		if (mSession.isLoginSucceed())
			return info;
		return status;
	}

	/**
	 * 记录登录耗时日志，time为登录开始时间
	 */
	public static void saveLoginLog(boolean success, long time) {
		// Logs the elapsed milliseconds since time, which must come from System.currentTimeMillis
		// for the difference to mean anything.
		Tools.saveUserLog(UserLogTool.buildLoginTime(success, System.currentTimeMillis() - time), null);
	}
}
