/*
 * Base class that holds the page's views and wiring. Subclasses supply the data through the
 * abstract getters and the request logic through getData. Subclasses must call super.onViewCreated
 * before setting their adapter, because the ad header is added there. isLoading depends on
 * getNetTask returning the latest network task. The listener callbacks are empty here, except
 * onError, which ends the pull indicator. A subclass overriding onError should call super.
 */
package com.norneno.tiny.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norneno.tiny.App;
import com.norneno.tiny.Logic;
import com.norneno.tiny.home.listener.ViewClickListener;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;
import com.norneno.tiny.task.LocalTask;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.CdrData;
import com.norneno.tiny.wonhot.model.ChannelBean;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.MarketingPlugin;
import com.norneno.tiny.wonhot.model.NewAdvList;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.NewSub;
import com.norneno.tiny.wonhot.model.PlayerAd;

import java.util.List;

/**
 * One page of the home pager: a pull-to-refresh list of sections under an ad strip. Pulling down
 * asks getData(-1), reaching the end getData(1); a program click opens it through Logic with the
 * page's ChannelExtraData, a "more" click opens the section's list. The channel comes from the
 * "navId" argument.
 */
public abstract class ChannelBaseFragment extends Fragment implements WhtAsyncTask.ApiRequestListener,
		LocalTask.LocalListener, ViewClickListener, View.OnClickListener {
	/**
	 * Page kind set by the subclass (RecommendFragment sets FROM_RECOMMEND in onCreate).
	 * clickListener uses its own parameter of the same name, not this field.
	 */
	protected int from;
	protected ListView listView;
	protected PullToRefreshListView mPullRefreshListView;
	/**
	 * True only between onViewCreated and onDestroyView, so code can check it before touching the
	 * views.
	 */
	protected boolean isInitView;
	private TextView tv_empty;
	private View ad_frame;
	private ViewPager vp_ad;
	private TextView tv_ad_name;

	/**
	 * Called with TYPE_REFRESH on pull, TYPE_MORE at the list end, and TYPE_INIT from the
	 * empty-view tap.
	 */
	public abstract void getData(int flag);

	protected abstract PlayerAd getPlayerAd();

	protected abstract List<NewProg> getRecommendList();

	protected abstract MarketingPlugin getMarketingPlugin();

	protected abstract String getChannelID();

	protected abstract String getChannelName();

	protected abstract String getSubChannelID();

	/**
	 * isLoading tests this task, so return the most recently started request, or null when none
	 * has started.
	 */
	protected abstract WhtAsyncTask getNetTask();

	/**
	 * Called after a program or "more" click so the list redraws.
	 */
	protected abstract void notifyDataSetChanged();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.channel_page, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		listView = mPullRefreshListView.getRefreshableView();
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		tv_empty.setOnClickListener(this);
		// The header goes in before the subclass sets the adapter.
		View head = LayoutInflater.from(getActivity()).inflate(R.layout.channel_ad_head, listView, false);
		ad_frame = head.findViewById(R.id.ad_frame);
		vp_ad = (ViewPager) head.findViewById(R.id.vp_ad);
		tv_ad_name = (TextView) head.findViewById(R.id.tv_ad_name);
		listView.addHeaderView(head);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(WhtAsyncTask.TYPE_REFRESH);
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The last-item callback can fire repeatedly while scrolling, so no further "more"
				// request starts while one is running.
				if (!isLoading()) {
					getData(WhtAsyncTask.TYPE_MORE);
				}
			}
		});
		isInitView = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isInitView = false;
	}

	/** Ends the pull indicator after the current layout pass, when it has really started. */
	public void lazyRefreshComplete() {
		mPullRefreshListView.post(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.onRefreshComplete();
			}
		});
	}

	public void displayHeadView(final List<NewAdvList> advs) {
		// Null or empty hides the ad frame and returns early, leaving any earlier adapter in the
		// pager.
		if (advs == null || advs.isEmpty()) {
			ad_frame.setVisibility(View.GONE);
			return;
		}
		ad_frame.setVisibility(View.VISIBLE);
		// A new adapter is set on every call; it captures the given list.
		vp_ad.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return advs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final NewAdvList adv = advs.get(position);
				ImageView iv = new ImageView(container.getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageBetter.getInstance().displayImage(adv.picUrl300, iv, ImageOptions.getBigPicOptions(R.drawable.ad_default));
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openAdv(adv);
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// This replaces any earlier listener, so names always come from the latest list.
		vp_ad.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_ad_name.setText(advs.get(position).name);
			}
		});
		// onPageSelected does not fire for the page first shown, so the first ad's name is set
		// directly.
		tv_ad_name.setText(advs.get(0).name);
	}

	/** Ad type 5 opens the in-app browser, 8 the system browser, anything else the programme. */
	private void openAdv(NewAdvList adv) {
		// Comparing from the constant side means a null type does not throw; it falls through to
		// the programme branch.
		if ("5".equals(adv.type)) {
			Logic.openBrowserInternal(getActivity(), adv);
		} else if ("8".equals(adv.type)) {
			Logic.openBrowserExternal(getActivity(), adv);
		} else {
			NewProg prog = Logic.getNewProgByAdv(adv, getChannelID(), getChannelName(), CdrData.SRC_SHOUYE_GUANGGAO);
			// The ad's type overwrites the programme type built by getNewProgByAdv.
			prog.progType = adv.type;
			Logic.openProg(getActivity(), prog, new ChannelExtraData(getPlayerAd(), getRecommendList(), getMarketingPlugin(),
					getChannelID(), getSubChannelID(), prog.srcType, prog.srcID, getChannelName()), null);
		}
	}

	/** 0: rows shown, 1: loaded and empty (tap retries), 2: loading with nothing shown. */
	public void setEmptyView(int state) {
		// State 2 shows the loading text, 1 shows the empty text, and 0 hides the view; its text
		// then changes to the empty text unseen.
		tv_empty.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
		tv_empty.setText(state == 2 ? R.string.home_loading : R.string.home_empty);
	}

	@Override
	public void onClick(View v) {
		// Only tv_empty uses this listener, so a tap on the empty text retries the first load.
		getData(WhtAsyncTask.TYPE_INIT);
	}

	public ChannelBean getChannelBeanByNavId() {
		Bundle args = getArguments();
		// Without arguments, getChannelBean is called with null.
		return App.getInstance_2().getChannelBean(args == null ? null : args.getString("navId"));
	}

	public boolean isLoading() {
		// False when getNetTask returns null, as long as Utils.taskIsRunning treats null as not
		// running.
		return Utils.taskIsRunning(getNetTask());
	}

	@Override
	public void clickListener(NewSub newSub, Object tag, int from) {
		NewProg prog;
		// Here from is the parameter. FROM_MARKETING_THEME gives SRC_YINGXIAO_ZHUTI, any other
		// value SRC_ZHENGCHANG, and the "more" branch below replaces it with SRC_GENGDUO.
		String srcType = from == FROM_MARKETING_THEME ? CdrData.SRC_YINGXIAO_ZHUTI : CdrData.SRC_ZHENGCHANG;
		// A tag that is not a NewProg, including null, is taken as the section's "more" entry.
		if (tag instanceof NewProg) {
			prog = (NewProg) tag;
		} else {
			// "more": the section's whole list
			prog = new NewProg();
			prog.name = newSub.name;
			prog.url = newSub.url;
			prog.progType = "list";
			srcType = CdrData.SRC_GENGDUO;
		}
		// The section's id goes in as the source id for both programme and "more" clicks.
		Logic.openProg(getActivity(), prog, new ChannelExtraData(getPlayerAd(), getRecommendList(), getMarketingPlugin(),
				getChannelID(), getSubChannelID(), srcType, newSub.id, getChannelName()), null);
		// Logic marks the programme read; redraw so its title shows it.
		notifyDataSetChanged();
	}

	@Override
	public void start(int method, int type) {
	}

	@Override
	public void onSuccess(int method, int type, Object obj, Object... param) {
	}

	@Override
	public void onError(int method, int type, int statusCode, Object... param) {
		// Ends the pull indicator, so a failed request does not leave the list stuck in its
		// refreshing state.
		lazyRefreshComplete();
	}

	@Override
	public void cancel(int method, int type) {
	}

	public void refreshTab1Page() {
		// Puts the list into its refreshing state from code, the same state a pull reaches.
		mPullRefreshListView.setRefreshing();
	}

	/**
	 * Empty here; a subclass can override it.
	 */
	public void refreshTab2Page() {
	}
}
