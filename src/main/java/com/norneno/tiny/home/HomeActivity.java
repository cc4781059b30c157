/*
 * The channels list is shared by showTabs, which rebuilds it from App's EPG data, and by the
 * FragmentStatePagerAdapter, which reads it by position. Each page's fragment class is chosen by
 * channel type. Login can arrive before or after onCreate, through the LOGIN_CHANGE receiver, and
 * loginDone makes the post-login work run once. The EPG request started then returns through
 * onSuccess, which stores the new EPG in App and rebuilds the tabs.
 */
package com.norneno.tiny.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.Actions;
import com.norneno.tiny.App;
import com.norneno.tiny.Logic;
import com.norneno.tiny.LoginModel;
import com.norneno.tiny.acts.FeedbackActivity;
import com.norneno.tiny.acts.GrayStyleActivity;
import com.norneno.tiny.acts.HotKeySearchActivity;
import com.norneno.tiny.dialog.ExitDialog;
import com.norneno.tiny.home.adapter.Grid3HistoryAdapter;
import com.norneno.tiny.home.adapter.OnLineGrid2ProgramAdapter;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.utils.download.AppBean;
import com.norneno.tiny.utils.download.DownloadApp;
import com.norneno.tiny.view.PagerSlidingTabStrip;
import com.norneno.tiny.wonhot.model.CdrData;
import com.norneno.tiny.wonhot.model.ChannelBean;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewChannel;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.network.RecommendedResponse;
import com.norneno.tiny.wonhot.tools.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: one tab per channel of the main EPG (the cached copy first, the server's once
 * logged in), the online channel last. Search, play history and feedback sit in the title bar;
 * back asks before leaving. Once logged in it runs the post-login duties, or hands over to the
 * simplified home when the server asks for the gray style.
 */
public class HomeActivity extends BaseFragmentActivity implements WhtAsyncTask.ApiRequestListener, View.OnClickListener {
	/**
	 * Backing list for the pager adapter; it is changed only in showTabs, followed by
	 * notifyDataSetChanged.
	 */
	private final ArrayList<ChannelBean> channels = new ArrayList<ChannelBean>();
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	/**
	 * Set by the first onLogin call so the gray-style check and the EPG request run at most once
	 * per activity.
	 */
	private boolean loginDone;

	/**
	 * LOGIN_CHANGE is acted on only when the session reports a successful login; other changes are
	 * ignored.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mSession.isLoginSucceed()) {
				onLogin();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sets mSession first, so the receiver and the login check below can use
		// it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		findViewById(R.id.home_search).setOnClickListener(this);
		findViewById(R.id.home_history).setOnClickListener(this);
		findViewById(R.id.home_feedback).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.home_pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.home_tabs);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				ChannelBean channel = channels.get(position);
				Fragment page;
				// Types other than home, recommended apps and online all get a
				// ChannelGridFragment.
				if (channel.channelType == ChannelBean.TYPE_HOME) {
					page = new RecommendFragment();
				} else if (channel.channelType == ChannelBean.TYPE_RECOMMENDAPK) {
					page = new AppsFragment();
				} else if (channel.channelType == ChannelBean.TYPE_ONLINE) {
					page = new OnLineFragment();
				} else {
					page = new ChannelGridFragment();
				}
				Bundle args = new Bundle();
				// ChannelBaseFragment subclasses look up their ChannelBean from this "navId".
				args.putString("navId", channel.id);
				page.setArguments(args);
				return page;
			}

			@Override
			public int getCount() {
				return channels.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return channels.get(position).name;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes every page be recreated after notifyDataSetChanged, so a
				// position that now holds another channel gets a fragment of the right type.
				return PagerAdapter.POSITION_NONE;
			}
		});
		// Must run after setAdapter, because showTabs calls pager.getAdapter().
		showTabs();
		// Registering before the check covers both orders: a login that has already succeeded is
		// handled below, and a later one through the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(Actions.LOGIN_CHANGE));
		if (mSession.isLoginSucceed()) {
			onLogin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	private void showTabs() {
		// Cleared first so repeated calls do not duplicate tabs.
		channels.clear();
		channels.addAll(App.getInstance_2().getTopMainEpg());
		// The online channel is added last, only when App has one.
		if (App.getInstance_2().getOnLineEpg() != null) {
			channels.add(App.getInstance_2().getOnLineEpg());
		}
		pager.getAdapter().notifyDataSetChanged();
		// Re-bound after each list change so the strip redraws its titles.
		tabs.setViewPager(pager);
	}

	/** Runs once per screen, on the first successful login. */
	private void onLogin() {
		if (loginDone) {
			return;
		}
		loginDone = true;
		// With gray style "1" the activity starts GrayStyleActivity and finishes, skipping
		// loginSucceed and the EPG request.
		if ("1".equals(SystemInfo.initSystemInfo().clientGrayStyle)) {
			startActivity(new Intent(this, GrayStyleActivity.class));
			finish();
			return;
		}
		LoginModel.loginSucceed(this, null);
		// Request method 3 for the main EPG URL; the result arrives in onSuccess.
		CommonUtils.executeAsyncTask(new WhtAsyncTask(this, 3, this, null, SystemInfo.initSystemInfo().epgurl, true));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int method, int type, Object obj, Object... params) {
		// Only an ArrayList result is handled, the channel list from method 3; anything else is
		// ignored.
		if (obj instanceof ArrayList) {
			App.getInstance_2().setMainEpg((ArrayList<ChannelBean>) obj);
			App.getInstance_2().addRecommendApkPage();
			// Rebuilds the list from App, so the newly stored EPG replaces the cached tabs.
			showTabs();
		}
	}

	@Override
	public void onError(int method, int type, int errorCode, Object... params) {
		ToastUtils.showShort(R.string.load_fail);
	}

	@Override
	public void start(int method, int type) {
	}

	@Override
	public void cancel(int method, int type) {
	}

	@Override
	public void onClick(View v) {
		// Any other view, in practice home_history, opens the history.
		if (v.getId() == R.id.home_search) {
			startActivity(new Intent(this, HotKeySearchActivity.class));
		} else if (v.getId() == R.id.home_feedback) {
			startActivity(new Intent(this, FeedbackActivity.class));
		} else {
			showHistory();
		}
	}

	/** The play history as a grid; a programme opens as a history record (srcType 10). */
	private void showHistory() {
		// Only the first page of history is shown.
		final List<NewProg> history = DBUtils.queryPlayHistoryForPage(this, 1);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new Grid3HistoryAdapter(this, history));
		// The dialog is shown before the click listener is set; the listener captures it to
		// dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.home_history).setView(grid).show();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				NewProg prog = history.get(position);
				// This sets srcType on the history list's own object before it is opened.
				prog.srcType = CdrData.SRC_BOFANG_JILU;
				// History openings carry no ad, recommend list or marketing data, and an empty
				// source id.
				Logic.openProg(HomeActivity.this, prog, new ChannelExtraData(null, null, null, prog.channelID,
						prog.subChannelID, prog.srcType, "", prog.channelname), null);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Closing the dialog and the activity happens only on the dialog's confirming click; back
		// itself never finishes directly.
		new ExitDialog(this, getString(R.string.exit), 0, getString(R.string.home_exit_msg), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).show();
	}

	/** The online channel (type 3) as a two-column grid of its programmes. */
	public static class OnLineFragment extends Fragment implements WhtAsyncTask.ApiRequestListener, AdapterView.OnItemClickListener {
		/**
		 * Created in onCreateView; onSuccess and onItemClick use it afterwards.
		 */
		private OnLineGrid2ProgramAdapter adapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			GridView grid = new GridView(getActivity());
			grid.setNumColumns(2);
			adapter = new OnLineGrid2ProgramAdapter(inflater);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(this);
			// The copy kept in App is shown at once, then replaced when the method 5 request
			// returns.
			NewChannel kept = App.getInstance_2().getOnLineNewChannel();
			if (kept != null) {
				adapter.setData(kept.progs);
			}
			// Expects App to have an online EPG; HomeActivity adds this page only when
			// getOnLineEpg() is not null.
			CommonUtils.executeAsyncTask(new WhtAsyncTask(getActivity(), 5, this, null, App.getInstance_2().getOnLineEpg().url, false));
			return grid;
		}

		@Override
		public void onSuccess(int method, int type, Object obj, Object... params) {
			if (obj instanceof NewChannel) {
				// Stored in App so the next creation of this page can show it before its request
				// returns.
				App.getInstance_2().setOnLineNewChannel((NewChannel) obj);
				adapter.setData(((NewChannel) obj).progs);
			}
		}

		@Override
		public void onError(int method, int type, int errorCode, Object... params) {
			ToastUtils.showShort(R.string.load_fail);
		}

		@Override
		public void start(int method, int type) {
		}

		@Override
		public void cancel(int method, int type) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ChannelBean channel = App.getInstance_2().getOnLineEpg();
			// The whole list goes in as the recommend list, and the adapter as the last argument.
			Logic.openProg(getActivity(), adapter.getList().get(position), new ChannelExtraData(null, adapter.getList(), null,
					channel.id, null, CdrData.SRC_ZHENGCHANG, channel.id, channel.name), adapter);
		}
	}

	/** The recommended apps (type 111); tapping one downloads it. */
	public static class AppsFragment extends Fragment implements WhtAsyncTask.ApiRequestListener, AdapterView.OnItemClickListener {
		/**
		 * Kept in the same order as the adapter's strings, so a clicked position indexes the
		 * matching AppBean.
		 */
		private final List<AppBean> apps = new ArrayList<AppBean>();
		private ArrayAdapter<String> adapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ListView list = new ListView(getActivity());
			adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
			list.setAdapter(adapter);
			list.setOnItemClickListener(this);
			// Request method 42 to the "/apps" path on the WBSC mobile host.
			CommonUtils.executeAsyncTask(new WhtAsyncTask(getActivity(), 42, this, "", Utils.getUrl(Resource.WBSC_MOBILE_HOST, "/apps"), false));
			return list;
		}

		@Override
		public void onSuccess(int method, int type, Object obj, Object... params) {
			// A response without softs leaves the current list unchanged.
			if (obj instanceof RecommendedResponse && ((RecommendedResponse) obj).softs != null) {
				apps.clear();
				adapter.clear();
				for (AppBean app : ((RecommendedResponse) obj).softs) {
					apps.add(app);
					// An app "X" of size "3M" with description "d" gives the row text "X  3M\nd".
					adapter.add(app.appName + "  " + app.appSize + "\n" + app.desc);
				}
			}
		}

		@Override
		public void onError(int method, int type, int errorCode, Object... params) {
			ToastUtils.showShort(R.string.load_fail);
		}

		@Override
		public void start(int method, int type) {
		}

		@Override
		public void cancel(int method, int type) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DownloadApp.getInstance(getActivity()).downLoadVideoFromNet(apps.get(position));
		}
	}
}
