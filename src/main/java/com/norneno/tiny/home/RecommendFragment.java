/*
 * Loads the index EPG in two steps. onActivityCreated reuses a bean kept from an earlier view, or
 * reads the cached copy through LocalTask. onLocalBack shows that copy and then starts the network
 * request. Every result passes through displayView, which stores the bean that the getters read
 * from.
 */
package com.norneno.tiny.home;

import android.os.Bundle;
import android.view.View;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.home.adapter.XListAdapter;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.task.LocalTask;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.MarketingPlugin;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.PlayerAd;
import com.norneno.tiny.wonhot.model.RecommendBean;
import com.norneno.tiny.wonhot.model.SystemInfo;

import java.util.List;

/**
 * The "hot point" page: the index EPG (action 4), its cached copy first. Ads on top, then the
 * marketing row and the sections as grids or lists.
 */
public class RecommendFragment extends ChannelBaseFragment {
	private XListAdapter adapter;
	/**
	 * A fragment field, so it outlives onDestroyView and lets a recreated view be filled without
	 * loading again.
	 */
	private RecommendBean recommendBean;
	private WhtAsyncTask indexTask;
	private LocalTask localTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any click reaches the base class.
		this.from = FROM_RECOMMEND;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set after super.onViewCreated, which has already added the ad header.
		adapter = new XListAdapter(getActivity(), this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (recommendBean != null) {
			displayView(recommendBean);
		} else {
			localTask = new LocalTask(getActivity(), 4, this, WhtAsyncTask.INDEXEPG_LOCALNAME);
			CommonUtils.executeAsyncTask(localTask);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both tasks are cancelled with the view, so no result arrives at views that are gone.
		Utils.cancelTask(indexTask, localTask);
	}

	private void displayView(RecommendBean bean) {
		recommendBean = bean;
		displayHeadView(bean.newAdvLists);
		adapter.setData(bean);
		// Count 0 gives state 1, the tap-to-retry empty text; otherwise the empty view is hidden.
		setEmptyView(adapter.getCount() == 0 ? 1 : 0);
	}

	@Override
	public void onLocalStart(int method) {
		setEmptyView(2);
	}

	@Override
	public void onLocalBack(int method, Object obj) {
		if (obj instanceof RecommendBean) {
			displayView((RecommendBean) obj);
		}
		// The network load starts even when the cache returned nothing, unless a request is
		// already running.
		if (!isLoading()) {
			getData(WhtAsyncTask.TYPE_INIT);
		}
	}

	/** The index page has no further pages: only the first load and refreshes ask the server. */
	@Override
	public void getData(int flag) {
		if (flag != WhtAsyncTask.TYPE_MORE) {
			indexTask = new WhtAsyncTask(getActivity(), 4, flag, this, null, SystemInfo.initSystemInfo().indexEpgUrl, false);
			CommonUtils.executeAsyncTask(indexTask);
		}
	}

	@Override
	public void onSuccess(int method, int type, Object obj, Object... param) {
		// The base onSuccess does nothing, so the pull indicator is ended here explicitly.
		super.onSuccess(method, type, obj);
		lazyRefreshComplete();
		if (obj instanceof RecommendBean) {
			displayView((RecommendBean) obj);
		}
	}

	@Override
	public void onError(int method, int type, int statusCode, Object... param) {
		super.onError(method, type, statusCode);
		// No network gives the wifi message; any other error gives the general load-failure
		// message.
		ToastUtils.showShort(statusCode == WhtAsyncTask.ERROR_NOT_NETWORK ? R.string.wifi_q_no : R.string.load_fail);
		// Rows already shown stay visible after an error; only an empty list shows the retry text.
		setEmptyView(adapter.getCount() == 0 ? 1 : 0);
	}

	@Override
	protected PlayerAd getPlayerAd() {
		return recommendBean != null ? recommendBean.playerAd : null;
	}

	@Override
	protected List<NewProg> getRecommendList() {
		return null;
	}

	@Override
	protected MarketingPlugin getMarketingPlugin() {
		return null;
	}

	@Override
	protected String getChannelID() {
		// An empty string until the first bean has been shown.
		return recommendBean != null ? recommendBean.id : "";
	}

	@Override
	protected String getChannelName() {
		return getString(R.string.hot_point);
	}

	@Override
	protected String getSubChannelID() {
		return null;
	}

	@Override
	protected WhtAsyncTask getNetTask() {
		return indexTask;
	}

	@Override
	protected void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
}
