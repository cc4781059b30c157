/*
 * Routes taps on programs and recommendation slots to the matching screen and assembles the data
 * the player needs. openProg records a browse entry, appends channel parameters to the program URL
 * with makeupEpgUrl and fetches it with an asynchronous request whose type depends on progType.
 * Its listener then hands the result to the detail, topic or sub-list screen according to request
 * type and payload class. showProgDetailActivity first merges list-level data into the fetched
 * program with copyNewProgChannelData, then starts payment, a text page, a browser, or a detail
 * activity carrying PlayerData built by getPlayerData. getPlayerData and getAdsData read shared
 * state from Session, SystemInfo and Resource.
 */
package com.norneno.tiny;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.acts.InternalBrowser;
import com.norneno.tiny.acts.NewSublistActivity;
import com.norneno.tiny.acts.TextPage;
import com.norneno.tiny.acts.TopicActivity;
import com.norneno.tiny.detail.act.MovieDetailActivity;
import com.norneno.tiny.detail.act.NewsDetailActivity;
import com.norneno.tiny.detail.act.OnlineDetailActivity;
import com.norneno.tiny.dialog.ProgDownAlertDialogFragment;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.paysdk.IAPSDKListener;
import com.norneno.tiny.paysdk.PaySdk;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.utils.Common;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewAdvList;
import com.norneno.tiny.wonhot.model.NewChannel;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.PlayerAd;
import com.norneno.tiny.wonhot.model.PlayerData;
import com.norneno.tiny.wonhot.model.ReadCalendarDao;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.model.Topic;
import com.norneno.tiny.wonhot.tools.DBUtils;
import com.norneno.tiny.wonhot.tools.Tools;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Logic {
	private static final String TAG = "Logic";

	/**
	 * Builds a program for a recommendation slot: it copies the template and URL, sets the source
	 * ID to the slot id and stamps the current time as month-day hour:minute in the default time
	 * zone.
	 */
	public static NewProg getNewProgByAdv(NewAdvList msub, String channelID,
			String channelName, String srcType) {
		NewProg mProg = new NewProg();
		mProg.channelID = channelID;
		mProg.channelname = channelName;
		mProg.temple = msub.temple;
		mProg.url = msub.url;
		WhtLog.i(TAG, "xxegpCDR channel URL="+mProg.url+",channel ID="+mProg.channelID);
		// 该节目是推荐位来源的
		mProg.srcType = "1";
		mProg.srcID = msub.id;

		mProg.date = new SimpleDateFormat("MM-dd HH:mm").format(new Date());

		return mProg;
	}

	/** 跳转节目 */
	public static void openProg(final FragmentActivity context,
			final NewProg prog, final ChannelExtraData channelExtraData , final Object adapter) {
		// Only onSuccess and onError act on the result; start and cancel are empty.
		WhtAsyncTask.ApiRequestListener requestListener = new WhtAsyncTask.ApiRequestListener() {
			@Override
			public void start(int requestType, int requestCode) {
			}

			@Override
			public void onSuccess(int requestType, int requestCode,
					Object data, Object... obj) {
				// The request types 8, 7 and 5 match the values chosen for type below. A result
				// whose type and payload class do not pair up as listed is ignored and no screen
				// opens.
				if (requestType == 8
						&& data instanceof NewProg) {
					// 二级列表或者二级详情
					showProgDetailActivity(context, prog, (NewProg) data,
							channelExtraData);
				} else if (requestType == 7
						&& data instanceof Topic) {
					// 专题
					showTopicActivity(context, (Topic) data, prog,
							channelExtraData);
				} else if (requestType == 5
						&& data instanceof NewChannel) {
					// 列表
					showSubListActivity(context, (NewChannel) data,
							channelExtraData);
				}
			}

			@Override
			public void onError(int requestType, int requestCode,
					int result_code, Object... obj) {
				if (result_code == WhtAsyncTask.ERROR_NOT_NETWORK) {
					// 无网络
					ToastUtils.showShort(R.string.wifi_q_no);
				} else if (result_code == WhtAsyncTask.ERROR_PROG_DOWN) {
					// Only programs with source type "10" get a dialog that offers to delete the
					// record by prog.id. Every other source only gets a toast.
					if("10".equals(prog.srcType)){
						DialogFragment newFragment = ProgDownAlertDialogFragment
							     .newInstance("温馨提示", "该节目已下线是否删除这条节目记录", prog.id);
						newFragment.show(context.getSupportFragmentManager(), "dialog");
					}else{
						// 提示已经下线
						ToastUtils.showShort(R.string.prog_down_tips);
					}
				} else {
					// 加载失败
					ToastUtils.showShort(R.string.load_fail);
				}
			}

			@Override
			public void cancel(int requestType, int requestCode) {
			}

		};

		// Programs of type "A" (in any case) are not recorded as browsed.
		if (!"A".equalsIgnoreCase(prog.progType)) {
			// 记录浏览
			String subId = null;
			if (channelExtraData != null) {
				subId = channelExtraData.subChannelID;
			}
			ReadCalendarDao readCalendarDao = new ReadCalendarDao(prog, subId);
			Session mSession = Session.get(context);
			// The adapter is refreshed only when the session reports a new entry. An adapter of
			// any other class, or null, is left alone.
			boolean isAdd = mSession.addreadCalendarDao(readCalendarDao);
			if (isAdd) {
				if(adapter instanceof BaseAdapter){
					((BaseAdapter)adapter).notifyDataSetChanged();
				}else if(adapter instanceof BaseExpandableListAdapter){
					((BaseExpandableListAdapter)adapter).notifyDataSetChanged();
				}
			}
		}

		// The URL is built before the type is checked, so it is also built for the browser cases
		// that return without using it.
		String url = makeupEpgUrl(prog.url, channelExtraData);
		// The default request type 8 fetches a detail. "topic" (any case) and exactly "A" use 7,
		// and "list" uses 5. "5" and "8" open the internal or external browser and return without
		// a request.
		int type = 8;
		if ("topic".equalsIgnoreCase(prog.progType)) {
			type = 7;
		} else if ("A".equals(prog.progType)) {
			type = 7;
		} else if ("list".equalsIgnoreCase(prog.progType)) {
			type = 5;
		} else if ("5".equalsIgnoreCase(prog.progType)) {
			openBrowserInternal(context, prog);
			return;
		} else if ("8".equalsIgnoreCase(prog.progType)) {
			openBrowserExternal(context, prog);
			return;
		}
		WhtAsyncTask whtAsyncTask = new WhtAsyncTask(context, type,
				requestListener, null, url, true);
		CommonUtils.executeAsyncTask(whtAsyncTask);
	}

	public static PlayerData getPlayerData(NewProg prog,
			ChannelExtraData chData) {
		// A null chData is replaced by an all-null instance so that the field reads further down
		// cannot throw.
		if (chData == null) {
			chData = new ChannelExtraData(null, null, null, null, null, null,
					null, null);
		}

		PlayerData data = new PlayerData();
		if (prog.definition_m3u8 != null) {
			data.hdUrl = prog.definition_m3u8;
		}
		// When both URLs are set, the iPhone one wins because it is assigned second; for example
		// m3u8 "a" and iPhone "b" give hdUrl "b".
		if (prog.definition_iPhone != null) {
			data.hdUrl = prog.definition_iPhone;
		}
		if (prog.desc == null) {
			data.desc = "";
		} else {
			data.desc = prog.desc;
		}

		data.name = prog.name;
		data.progType = prog.progType;
		data.dtUrl = prog.url;
		data.isLocalPlay = prog.isLocalPlay;
		WhtLog.i("Logic", "xxx prog.downloadUrl="+ prog.definition_download);
		WhtLog.i("Logic", "xxx data.hdUrl="+ data.hdUrl);

		// Only items with a non-empty hdVideo or iphoneHdVideo are copied into mList, so mList can
		// be shorter than prog.items. mList stays unset when the program has no items.
		if (prog.items != null && prog.items.size() > 0) {// 有列表
			data.mList = new ArrayList<NewItem>();
			for (NewItem item : prog.items) {
				if (TextUtils.isEmpty(item.hdVideo)
						&& TextUtils.isEmpty(item.iphoneHdVideo)) {
					continue;
				}
				data.mList.add(item);
			}
			data.mPos = prog.mPos;
			WhtLog.d(TAG,
					"playVideo() mPos:" + data.mPos + ",items.size:"
							+ prog.items.size() + ",data.mList.size:"
							+ data.mList.size());
		}

		// A URL that starts with the "tmss:" scheme is discarded, which leaves hdUrl null.
		if (data.hdUrl != null && data.hdUrl.indexOf("tmss:") == 0) {
			data.hdUrl = null;
		}

		getAdsData(data, chData);

		if (data != null) {
			data.channelId = prog.channelID;
			data.subchannelId = prog.subChannelID;
			if (data.subchannelId == null || data.subchannelId.length() < 1)
				data.subchannelId = "0";
		}
		data.progID = prog.id;

		data.sessionId = SystemInfo.initSystemInfo().sessionID;
		data.progsetId = prog.progsetId;
		Session mSession = Session.get(App.getInstance_2());
		data.msisdn = mSession.getmsisdn();

		String userlevel = mSession.getUserlevel();

		// BILL_ID is set only when a user level is stored. It is "1" if permission 1 is held, "2"
		// if the database grants this progID, and "0" otherwise. With no level it keeps the
		// PlayerData default.
		if (userlevel != null && userlevel.length() >= 1) {
			if (Tools.checkUserHasPermission(1)) {
				data.BILL_ID = "1";
			} else if (DBUtils.queryPermissonForId(null, data.progID)) {
				data.BILL_ID = "2";
			} else {
				data.BILL_ID = "0";
			}
		}

		// The channel and subchannel now come from chData and replace the program values set
		// above. With a null chData argument both become null.
		data.channelId = chData.channelID;
		data.subchannelId = chData.subChannelID;

		data.srcType = chData.srcType;
		data.srcID = chData.srcID;

		String cdrPattern = App.getInstance_2()
				.getString(R.string.vd_CDR_str);

		// srcType is padded to two characters: null gives "00" and "6" gives "06". Longer values
		// pass unchanged, and an empty srcID becomes "0".
		if (data.srcType == null) {
			data.srcType = "00";
		} else if (data.srcType.length() == 1) {
			data.srcType = "0" + data.srcType;
		}
		if (data.srcID == null || data.srcID.length() == 0)
			data.srcID = "0";

		// The pattern is filled in this order: sessionID, channelId, subchannelId, progID,
		// progsetId, srcType, srcID. MessageFormat prints a null argument as "null".
		data.addinStr = MessageFormat.format(cdrPattern, SystemInfo.initSystemInfo().sessionID,
				data.channelId, data.subchannelId, data.progID, data.progsetId,
				data.srcType, data.srcID);

		return data;
	}

	/**
	 * Builds the base data, then takes hdUrl from position pos. Episodes are used when present,
	 * otherwise items. pos must be a valid index into that list, and items must be non-null when
	 * episodes is null.
	 */
	public static PlayerData getPlayerData(NewProg prog,
			ChannelExtraData chData, int pos) {
		PlayerData playdata = getPlayerData(prog, chData);
		playdata.mPos = pos;
		if (prog.episodes != null) {
			if (prog.episodes.get(pos).iphoneHDvideo != null) {
				playdata.hdUrl = prog.episodes.get(pos).iphoneHDvideo;
			} else {
				playdata.hdUrl = null;
			}
		} else {
			NewItem item = prog.items.get(pos);
			if (item.iphoneHdVideo != null) {
				playdata.hdUrl = item.iphoneHdVideo;
			} else {
				playdata.hdUrl = null;
			}
		}
		return playdata;
	}

	/**
	 * 设置用户权限
	 * 
	 * @param uLevel1
	 *            开通
	 */
	public static void setUserLevel(int uLevel1) {
		// Level 1 stores "0,1", level 2 leaves the stored level unchanged, and any other value
		// stores "0".
		Session mSession = Session.get(App.getInstance_2());

		if (uLevel1 == 1)
			mSession.setUserlevel("0,1");
		else if (uLevel1 == 2) {

		} else
			mSession.setUserlevel("0");
	}

	/**
	 * The channel's own pre-roll ad is used when its adUrl is non-empty; otherwise the ad held by
	 * the session is used.
	 */
	private static void getAdsData(PlayerData pData, ChannelExtraData chData) {
		PlayerAd tempData = null;
		if (chData != null && chData.playerAd != null
				&& !TextUtils.isEmpty(chData.playerAd.adUrl)) {// 显示首页推荐-点播贴片广告
			WhtLog.d(TAG, "getAdsData显示首页贴片广告");
			tempData = chData.playerAd;
		}

		if (tempData == null) {
			Session mSession = Session.get(App.getInstance_2());
			tempData = mSession.getPlayerAd();
		}

		Session mSession = Session.get(App.getInstance_2());
		String userLev = mSession.getUserlevel();
		// Until a user level is known, pData is returned untouched, so its ad fields keep their
		// defaults.
		if (userLev == null || userLev.trim().length() == 0)// 尚未获取用户权限
		{
			return;
		}
		// showRule "0" shows the ad when the level is exactly "0", "1" when permission 1 is held,
		// and "2" when permission 1 or 0 is held. Any other case clears the ad object itself, so
		// the duration becomes 0 and both URLs become empty.
		if (tempData != null) {
			/**
			 * 0免费用户 1从未开通
			 */
			if (("0".equals(userLev) && "0".equals(tempData.showRule))// 免费用户
					|| (Tools.checkUserHasPermission(1) && "1".equals(tempData.showRule))// 从未开通用户
					|| ((Tools.checkUserHasPermission(1) || Tools.checkUserHasPermission(0)) && "2"
							.equals(tempData.showRule))// 从未开通和免费用户
			) {
			} else {
				WhtLog.w("tpgg", "不显示贴片广告");
				tempData.adShowTime = "0";
				tempData.adUrl = "";
				tempData.url = "";
			}

			// adShowTime must hold a decimal integer; null or any other text makes Integer.valueOf
			// throw NumberFormatException.
			pData.adsDuration = Integer.valueOf(tempData.adShowTime);
			pData.adsPicUrl = tempData.adUrl;
			pData.adsUrl = tempData.url;
			pData.browser_type = tempData.type;
			pData.adDescription = tempData.adDescription;
			WhtLog.d("tpgg", "显示时间:" + pData.adsDuration + ",图片地址:"
					+ pData.adsPicUrl + ",url:" + pData.adsUrl + ",规则:"
					+ tempData.showRule + ",打开方式:" + tempData.type);
		} else {
			WhtLog.w("tpgg", "没有任何贴片广告可用");
		}
	}

	/**
	 * 跳转二级详情页面
	 */
	public static void showProgDetailActivity(Context context,
			NewProg listProg, NewProg newProg, ChannelExtraData channelExtraData) {
		// Both programs are required; if either is null, no screen opens.
		if (listProg == null || newProg == null)
			return;

		// Copying happens first so that every branch below sees the inherited channel and source
		// data.
		copyNewProgChannelData(listProg, newProg, channelExtraData);

		Intent intent = new Intent();
		// 无权限的文本节目先走订购流程
		if ("3".equals(newProg.progType)
				&& !PaySdk.hasProgPermission(newProg, false)) {
			IAPSDKListener pListener = new IAPSDKListener() {

				@Override
				public void onIAPInit(int statusCode, String data) {

				}

				@Override
				public void onIAPSubscribe(int statusCode, String data,
						NewProg prog) {

				}
			};
			PaySdk.getInstance().orderProcess(context, newProg, false, pListener);
		} else if ("3".equals(newProg.progType) &&
				("6".equals(newProg.secondProgType) || TextUtils.isEmpty(newProg.secondProgType))) {
			// 文本类型
			intent.setClass(context, TextPage.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", newProg);
			intent.putExtra("channelExtraData", channelExtraData);
			bundle.putBoolean("show", true);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if ("5".equals(newProg.progType)) {
			openBrowserInternal(context, newProg);
		} else if ("8".equals(newProg.progType)) {
			openBrowserExternal(context, newProg);
		}
		else if(!"A".equals(newProg.progType)){
			PlayerData pData = getPlayerData(newProg, channelExtraData);
			Class<?> cls = null;
			//直播或者点播
			if ("1".equals(newProg.progType) && "4".equals(newProg.secondProgType)) {
				cls = OnlineDetailActivity.class;// 在线报道
			} else if (
					("1".equals(newProg.progType)) || 
					("0".equals(newProg.progType) && ("1"
							.equals(newProg.secondProgType)
							|| "2".equals(newProg.secondProgType) || "3"
								.equals(newProg.secondProgType)))) {
				cls = MovieDetailActivity.class;
			} else {
				cls = NewsDetailActivity.class;
				// When a news detail is opened from a movie detail screen, that screen is finished
				// first.
				if(context instanceof MovieDetailActivity){
					MovieDetailActivity movieDetailActivity = (MovieDetailActivity) context;
					if(!movieDetailActivity.isFinishing()){
						movieDetailActivity.finish();
					}
				}
			}
			intent.setClass(context, cls);
			intent.putExtra("newprog", newProg);
			intent.putExtra("channelExtraData", channelExtraData);
			intent.putExtra("playData", pData);
			context.startActivity(intent);
		}
	}
	

	/** 判断二级详情是否自动播放 */
	public static boolean isAutoPlayInDetail(NewProg newProg) {
		boolean isAutoPlay = false;
		// Playback starts automatically when there is positive free time or the user holds
		// permission for the program.
		if (newProg.getFreeTime() > 0 || PaySdk.hasProgPermission(newProg, false)) {
			isAutoPlay = true;
		}
		return isAutoPlay;
	}

	/**
	 * 进入子列表页面
	 * 
	 * @param newchannel
	 *            当前列表
	 * @param channelExtraData
	 *            从上个列表中拿到的存数据
	 */
	public static void showSubListActivity(Context context,
			NewChannel newchannel, ChannelExtraData channelExtraData) {
		if (channelExtraData == null) {
			channelExtraData = new ChannelExtraData(null, null, null, null,
					null, null, null, null);
		}

		// The channel ID already on newchannel is kept. If it is empty, the ID parsed from its URL
		// is used, then the one in the extra data. srcType and srcID are filled in only when
		// empty, and the passed object itself is changed.
		String channelIDTemp = Common.getChannelIDFromUrl(newchannel.url);
		if (TextUtils.isEmpty(channelIDTemp)) {
			channelIDTemp = channelExtraData.channelID;
		}

		if (TextUtils.isEmpty(newchannel.channelID))
			newchannel.channelID = channelIDTemp;

		if (TextUtils.isEmpty(newchannel.srcType))
			newchannel.srcType = channelExtraData.srcType;
		if (TextUtils.isEmpty(newchannel.srcID))
			newchannel.srcID = channelExtraData.srcID;
		WhtLog.i(
				TAG,
				"cls---showSubListActivity:channelID=" + newchannel.channelID
						+ "," + newchannel.id + "," + newchannel.srcType + ","
						+ newchannel.srcID);

		Intent intent = new Intent();
		intent.setClass(context, NewSublistActivity.class);
		intent.putExtra("newchannel", newchannel);
		intent.putExtra("channelExtraData", channelExtraData);
		context.startActivity(intent);
	}

	/**
	 * 按图片等级获取图片地址
	 */
	public static String getImageLevelUrl(String url) {
		String imgUrl = url;
		// The URL is rewritten only when an image level is set, the URL is non-null and it does
		// not already end with that level. A second call therefore returns the URL unchanged.
		if (Resource.Rimglevel != null && imgUrl != null
				&& !imgUrl.endsWith(Resource.Rimglevel)) {
			imgUrl = Common.getImgUrl(imgUrl, Resource.Rimglevel);
		}
		return imgUrl;
	}

	public static void openBrowserInternal(Activity activity, NewAdvList msub) {
		Intent intent = new Intent();
		try {
			intent.setClass(activity, InternalBrowser.class);
			intent.putExtra("openurladdtitle", msub.name);
			String url = null;
			WhtLog.d(TAG, "inner url 3:" + msub.weburl + ",url2:" + msub.url);
			// weburl is used only in "web" mode and only when it is longer than three characters;
			// otherwise url is used. Either one is passed through getSessionUrl, and any exception
			// is printed and swallowed, so the current screen stays.
			if ("web".equalsIgnoreCase(Resource.Rbrowseablity)
					&& msub.weburl != null && msub.weburl.length() > 3) {
				url = Common.getSessionUrl(msub.weburl);
			} else {
				url = Common.getSessionUrl(msub.url);
			}

			intent.putExtra("openurladd", url);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openBrowserInternal(Context context, NewProg newprog) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, InternalBrowser.class);
			intent.putExtra("openurladdtitle", newprog.name);
			String url = null;
			// The mode picks weburl or wapurl first. When the mode does not match, weburl is tried
			// before wapurl. If neither is longer than three characters, a null URL is passed to
			// the browser.
			if ("web".equalsIgnoreCase(Resource.Rbrowseablity)
					&& newprog.weburl != null && newprog.weburl.length() > 3) {
				url = Common.getSessionUrl(newprog.weburl);
			} else if ("wap".equalsIgnoreCase(Resource.Rbrowseablity)
					&& newprog.wapurl != null && newprog.wapurl.length() > 3) {
				url = Common.getSessionUrl(newprog.wapurl);
			} else {
				if (newprog.weburl != null && newprog.weburl.length() > 3)
					url = Common.getSessionUrl(newprog.weburl);
				else if (newprog.wapurl != null && newprog.wapurl.length() > 3)
					url = Common.getSessionUrl(newprog.wapurl);
			}
			intent.putExtra("openurladd", url);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openBrowserExternal(Activity activity, NewAdvList msub) {
		try {
			String url = msub.url;
			if ("web".equalsIgnoreCase(Resource.Rbrowseablity)
					&& msub.weburl != null && msub.weburl.length() > 3) {
				url = msub.weburl;
			}

			// The URL is parsed with parseSessionUrl and then wrapped again with getSessionUrl
			// before it goes to a system ACTION_VIEW intent. If no app can handle it, the
			// exception is caught and printed.
			url = Common.parseSessionUrl(url);
			Intent tIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(Common.getSessionUrl(url)));
			activity.startActivity(tIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openBrowserExternal(Context context, NewProg newprog) {
		try {
			String url = null;
			if ("web".equalsIgnoreCase(Resource.Rbrowseablity)
					&& newprog.weburl != null && newprog.weburl.length() > 3) {
				url = newprog.weburl;
			} else if ("wap".equalsIgnoreCase(Resource.Rbrowseablity)
					&& newprog.wapurl != null && newprog.wapurl.length() > 3) {
				url = newprog.wapurl;
			} else {
				if (newprog.weburl != null && newprog.weburl.length() > 3)
					url = newprog.weburl;
				else if (newprog.wapurl != null && newprog.wapurl.length() > 3)
					url = newprog.wapurl;
			}
			// The URL is chosen in the same order as for the internal browser, but nothing starts
			// when no URL qualifies.
			if (url != null) {
				url = Common.parseSessionUrl(url);
				Intent tIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(Common.getSessionUrl(url)));
				context.startActivity(tIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showTopicActivity(Context context, Topic topic,
			NewProg newProg, ChannelExtraData channelExtraData) {

		ChannelExtraData data;
		// A fresh ChannelExtraData is always built, with source type "6" and an empty source ID.
		// Without input, the channel ID is "0", the sub-channel ID is empty and the name is null.
		// Otherwise the ad, lists, IDs and name are carried over.
		if (channelExtraData == null) {
			data = new ChannelExtraData(null, null, null, "0", "", "6",
					"", null);
		} else {
			data = new ChannelExtraData(channelExtraData.playerAd,
					channelExtraData.recommendList,
					channelExtraData.marketPlugin, channelExtraData.channelID,
					channelExtraData.subChannelID, "6", "",
					channelExtraData.channelName);
		}

		// The topic takes the template of the program that was tapped.
		topic.temple = newProg.temple;
		Intent intent = new Intent();
		intent.setClass(context, TopicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topic", topic);
		bundle.putSerializable("channelExtraData", data);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 拷贝上级list中的参数 URL
	 */
	public static void copyNewProgChannelData(NewProg from, NewProg to, ChannelExtraData channelExtraData) {
		if (from == null || to == null) {
			return;
		}
		
		// Free time, setVideo, oneKeyPlay, date and channel name are always overwritten. url,
		// plevel and the two definition URLs are copied only when the target's value is empty.
		to.setFreeTime(from.getFreeTime());
		to.setVideo = from.setVideo;
		to.oneKeyPlay = from.oneKeyPlay;
		
		to.date = from.date;

		to.channelname = from.channelname;
		if (TextUtils.isEmpty(to.url)) {
			to.url = from.url;
		}
		if (TextUtils.isEmpty(to.plevel)) {
			to.plevel = from.plevel;
		}
		if (TextUtils.isEmpty(to.definition_m3u8)) {
			to.definition_m3u8 = from.definition_m3u8;
		}
		if (TextUtils.isEmpty(to.definition_iPhone)) {
			to.definition_iPhone = from.definition_iPhone;
		}
		// Non-null extra data overrides the IDs, the source and the channel name, even with null
		// values.
		if (channelExtraData != null) {
			to.channelID = channelExtraData.channelID;
			to.subChannelID = channelExtraData.subChannelID;
			to.srcType = channelExtraData.srcType;
			to.srcID = channelExtraData.srcID;
			to.channelname = channelExtraData.channelName;
		}

	}

	// ----------取得指定频道，子频道和来源的母URL控制信息--------------
	public static String makeupEpgUrl(String url,
			ChannelExtraData chData) {
		String newAddress = url;
		String prevUrl = url;
		WhtLog.i(TAG, "cls---makeupEpgUrl, prevUrl=" + prevUrl);
		// A null URL or a null chData returns the URL unchanged.
		if (prevUrl != null && chData != null) {
			{
				newAddress = prevUrl;
				if (newAddress.indexOf("?") <= 0) {
					newAddress += "?";
				}
				// Each check is a plain substring search, so a parameter name that appears
				// anywhere in the URL is not appended again.
				if (newAddress.indexOf("channelID") == -1) {
					newAddress += ("&" + "channelID" + "=" + chData.channelID);
				}

				if (newAddress.indexOf("subChannelID") == -1) {
					newAddress += ("&" + "subChannelID" + "="
							+ chData.subChannelID);
				}

				if (newAddress.indexOf("srcType") == -1) {
					newAddress += ("&" + "srcType" + "=" + chData.srcType);
				}

				if (newAddress.indexOf("srcID") == -1) {
					newAddress += ("&" + "srcID" + "=" + chData.srcID);
				}

				// Null fields appear in the text as "null" and are deleted here, so "&srcID=null"
				// becomes "&srcID=".
				newAddress = newAddress.trim().replaceAll("null", "");
			}
		}
		return newAddress;
	}

	// ----------取得指定频道，子频道和来源的母URL控制信息--------------
	/**
	 * 
	 * @param prog
	 * @param srcType
	 *            来源类型
	 */
	public static String makeupEpgUrl(NewProg prog, String srcType) {
		String url = prog.url;
		String newAddress = null;
		String prevUrl = url;

		// A null prog.url returns null. The channel IDs and the source ID come from the program,
		// and the source type comes from the argument.
		if (prevUrl != null) {
			{
				newAddress = prevUrl;
				if (newAddress.indexOf("?") <= 0) {
					newAddress += "?";
				}
				if (newAddress.indexOf("channelID") == -1) {
					newAddress += ("&" + "channelID" + "=" + prog.channelID);
				}

				if (newAddress.indexOf("subChannelID") == -1) {
					newAddress += ("&" + "subChannelID" + "="
							+ prog.subChannelID);
				}

				if (newAddress.indexOf("srcType") == -1) {
					newAddress += ("&" + "srcType" + "=" + srcType);
				}

				if (newAddress.indexOf("srcID") == -1) {
					newAddress += ("&" + "srcID" + "=" + prog.srcID);
				}

				newAddress = newAddress.trim().replaceAll("null", "");
			}
			WhtLog.i(TAG, "cls---makeupEpgUrl, postUrl=" + newAddress);
		}
		return newAddress;
	}
	
}
