/*
 * Shows one channel's sub-items in a pull-to-refresh list through a ChannelGridAdapter. Loading
 * runs in two stages. getLocalData starts a LocalTask, and its result arrives in onLocalBack as
 * localNewChannel. If no load is running and the page is visible, a WhtAsyncTask then follows, and
 * its result arrives in onSuccess as newChannel. The getters for ads, recommendations and the
 * marketing plugin prefer newChannel and fall back to localNewChannel. The three set*LoadView
 * methods turn the adapter's row count into an empty-view state.
 */
package com.norneno.tiny.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.home.adapter.ChannelGridAdapter;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.task.LocalTask;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.ChannelBean;
import com.norneno.tiny.wonhot.model.MarketingPlugin;
import com.norneno.tiny.wonhot.model.NewChannel;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.NewSub;
import com.norneno.tiny.wonhot.model.PlayerAd;

import java.util.ArrayList;
import java.util.List;

public class ChannelGridFragment extends ChannelBaseFragment {
	private ChannelGridAdapter gridAdapter;
	private NewChannel newChannel;
	private NewChannel localNewChannel;
	private WhtAsyncTask channelTask;
	private LocalTask localTask;


	@Override
	public void onSuccess(int method, int type, Object obj, Object... param) {
		super.onSuccess(method, type, obj);
		lazyRefreshComplete();
		if (obj instanceof NewChannel) {
			NewChannel channel = (NewChannel) obj;
			// Only results tagged with method 5 are applied, the code both tasks here are started
			// with. Any result still reaches setLoadView below.
			if (method == 5) {
				switch (type) {
				case WhtAsyncTask.TYPE_INIT:
				case WhtAsyncTask.TYPE_REFRESH:
					// An initial load or a refresh replaces the whole list and the header ads.
					newChannel = channel;
					displayView(newChannel);
					break;
				case WhtAsyncTask.TYPE_MORE:
					// If a next page arrives before any first page, it becomes the base so its
					// nextUrl can be stored.
					if (newChannel == null) {
						newChannel = channel;
					}
					// The stored nextUrl is the paging cursor; once it is empty,
					// getData(TYPE_MORE) sends no further request.
					newChannel.nextUrl = channel.nextUrl;
					final ArrayList<NewSub> list = gridAdapter.getList();
					if (channel.subs != null) {
						final ArrayList<NewSub> temp = new ArrayList<NewSub>();
						// Rows already shown are skipped, as judged by NewSub equality. For
						// example, with shown [a,b,c] and a page [c,d], only d is appended.
						for (int i = 0; i < channel.subs.size(); i++) {
							final NewSub newSub = channel.subs.get(i);
							if (!list.contains(newSub)) {
								temp.add(newSub);
							}
						}
						gridAdapter.addMore(temp);
					}
					break;
				}
			}
		}
		// Runs after every success, whatever the type, so the empty view follows the final row
		// count.
		setLoadView();
	}

	@Override
	public void onError(int method, int type, int statusCode, Object... param) {
		super.onError(method, type, statusCode);
		// A missing network gets its own message; every other status code shows the generic load
		// failure.
		if (statusCode == WhtAsyncTask.ERROR_NOT_NETWORK) {
			ToastUtils.showShort(R.string.wifi_q_no);
		} else {
			ToastUtils.showShort(R.string.load_fail);
		}
		setLoadView();
	}

	@Override
	public void cancel(int method, int type) {
		super.cancel(method, type);
		// Stops the pull-refresh indicator, since no result will arrive to stop it.
		mPullRefreshListView.onRefreshComplete();
		setLoadView();
	}

	@Override
	public void start(int method, int type) {
		super.start(method, type);
		// Shows the loading state only while the list has no rows.
		setStartStepLoadView();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.from = FROM_CHANNEL;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter exists only from this point on, which is why later methods check gridAdapter
		// for null. The fragment itself serves as the click listener for each row.
		gridAdapter = new ChannelGridAdapter(getActivity(), this);
		listView.setAdapter(gridAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the view is rebuilt, stored data is shown again, network data before local data.
		// Only when neither exists does loading start from the local task.
		if (newChannel != null) {
			if (gridAdapter.getCount() == 0) {
				displayView(newChannel);
			} else {
				gridAdapter.notifyDataSetChanged();
			}
			setMidStepLoadView();
		} else if (localNewChannel != null) {
			if (gridAdapter.getCount() == 0) {
				displayView(localNewChannel);
			} else {
				gridAdapter.notifyDataSetChanged();
			}
			setMidStepLoadView();
		} else {
			getLocalData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The first time the page becomes visible it fetches from the network. After that it only
		// refills an empty adapter from the stored newChannel.
		if (isVisibleToUser && isInitView) {
			if (newChannel == null) {
				getData(WhtAsyncTask.TYPE_INIT);
			} else {
				if (gridAdapter != null && gridAdapter.isEmpty()) {
					displayView(newChannel);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both tasks are handed over for cancelling when the view goes away; either may still be
		// null if it was never started.
		Utils.cancelTask(channelTask, localTask);
	}

	@Override
	public void onClick(View v) {
	}

	public void getLocalData() {
		final ChannelBean channel = getChannelBeanByNavId();
		// The channel url keys the local load; it is null when no channel bean is found.
		localTask = new LocalTask(getActivity(),
				5, this, channel != null ? channel.url : null);
		CommonUtils.executeAsyncTask(localTask);
	}

	@Override
	public void getData(int flag) {
		// 获取channel数据
		final ChannelBean channel = getChannelBeanByNavId();
		String url = channel != null ? channel.url : null;
		// Paging requests the stored nextUrl instead of the channel url. With no earlier page or
		// no next link, nothing is requested.
		if (flag == WhtAsyncTask.TYPE_MORE) {
			// 下一页; 没有时不请求
			url = newChannel != null ? newChannel.nextUrl : null;
			if (TextUtils.isEmpty(url)) {
				return;
			}
		}
		// Kept in channelTask so getNetTask and onDestroyView can reach the task that is running.
		channelTask = new WhtAsyncTask(getActivity(),
				5, flag, this, null,
				url, false);
		CommonUtils.executeAsyncTask(channelTask);
	}

	public void displayView(NewChannel newChannel) {
		// A null channel is ignored. Otherwise advSubs fill the header and subs replace the grid
		// rows.
		if (newChannel != null) {
			displayHeadView(newChannel.advSubs);
			gridAdapter.setData(newChannel.subs);
		}
	}

	public void setLoadView() {
		if (gridAdapter != null) {
			int count = gridAdapter.getCount();
			// After a load ends, an empty adapter gets state 1 and any rows give state 0.
			if (count == 0) {
				setEmptyView(1);
			} else {
				setEmptyView(0);
			}
		}
	}

	public void setStartStepLoadView() {
		if (gridAdapter != null) {
			int count = gridAdapter.getCount();
			// During loading, only an empty list is switched to state 2, so rows already shown
			// stay visible.
			if (count == 0) {
				setEmptyView(2);
			}
		}
	}

	public void setMidStepLoadView() {
		if (gridAdapter != null) {
			int count = gridAdapter.getCount();
			// Clears the empty view only when rows exist; an empty list keeps its current state.
			if (count != 0) {
				setEmptyView(0);
			}
		}
	}

	@Override
	protected PlayerAd getPlayerAd() {
		// Returns the first player ad of the network data, else of the local data, else null.
		if (newChannel != null && newChannel.playerAdList != null
				&& newChannel.playerAdList.size() > 0) {
			return newChannel.playerAdList.get(0);
		} else if (localNewChannel != null && localNewChannel.playerAdList != null
				&& localNewChannel.playerAdList.size() > 0) {
			return localNewChannel.playerAdList.get(0);
		}
		return null;
	}

	@Override
	protected List<NewProg> getRecommendList() {
		if (newChannel != null) {
			return newChannel.progs;
		} else if (localNewChannel != null) {
			return localNewChannel.progs;
		}
		return null;
	}

	@Override
	protected MarketingPlugin getMarketingPlugin() {
		if (newChannel != null) {
			return newChannel.marketingPlugin;
		} else if (localNewChannel != null) {
			return localNewChannel.marketingPlugin;
		}
		return null;
	}

	@Override
	protected String getChannelID() {
		final ChannelBean channel = getChannelBeanByNavId();
		// Returns an empty string rather than null when no channel bean matches.
		return channel != null ? channel.id : "";
	}

	@Override
	protected String getChannelName() {
		final ChannelBean channel = getChannelBeanByNavId();
		return channel != null ? channel.name : "";
	}
	
	@Override
	protected String getSubChannelID() {
		return null;
	}

	@Override
	public void onLocalBack(int method, Object obj) {
		if (obj instanceof NewChannel) {
			NewChannel channel = (NewChannel) obj;
			if (method == 5) {
				// Cached data fills the list right away, before the network result arrives.
				localNewChannel = channel;
				displayView(localNewChannel);
				setMidStepLoadView();
			}
		}
		// The network fetch starts only if none is running and the page is visible; otherwise
		// setUserVisibleHint starts it later.
		if (!isLoading()) {
			if (getUserVisibleHint()) {
				getData(WhtAsyncTask.TYPE_INIT);
			}
		}
	}

	@Override
	public void onLocalStart(int method) {
		setStartStepLoadView();
	}

	@Override
	protected WhtAsyncTask getNetTask() {
		return channelTask;
	}

	@Override
	protected void notifyDataSetChanged() {
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshTab1Page() {
		// Does nothing before the pull-refresh list exists.
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setRefreshing();
		}
	}

	@Override
	public void refreshTab2Page() {
	}

}
