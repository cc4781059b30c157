/*
 * Shows one program's detail screen: it reads a NewProg and ChannelExtraData from the launching
 * intent, builds one pager tab per entry of the program's date list, and plays the program in an
 * IjkVideoView driven by a WhtControllerView. Messages on playhandler copy the current program's
 * channel fields onto another program and play it. When the controller asks for a purchase,
 * showBuyWindow opens the pay SDK order window, and onIAPSubscribe then resumes playback or closes
 * the screen. mCreated and mBackPressed decide in onStop whether playback continues in the
 * background or is released.
 */
package com.norneno.tiny.detail.act;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.detail.adapter.MyPagerAdapter;
import com.norneno.tiny.home.NewProgressActivity;
import com.norneno.tiny.paysdk.IAPSDKListener;
import com.norneno.tiny.paysdk.PaySdk;
import com.norneno.tiny.player.OnBuyListener;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.task.InsertPlayHistoryTask;
import com.norneno.tiny.view.PagerSlidingTabStrip;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewDate;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.SystemInfo;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.sample.widget.media.WhtControllerView;

public class OnlineDetailActivity extends FragmentActivity implements View.OnClickListener, OnBuyListener , IAPSDKListener {

	private IjkVideoView mVideoView;

	private PagerSlidingTabStrip tabs;


	public MyPagerAdapter adapter;

	public ViewPager pager;

	private TextView text_nodate;
	View main_layout;

	private ArrayList<NewDate> mNewDates;

	NewProg mNewProg;
	public String itemId = "";
	public int position = -1;

	List<String> tabStrings;

	static String TAG = "OnlineDetailActivity";

	private WhtControllerView mMediaController;

	boolean isFirstPlay = true;
	ChannelExtraData channelExtraData;

	FrameLayout banner_layout;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detail_activity_online);

		// Both extras are read as Serializable and cast; when "newprog" is missing, no tabs are
		// built and nothing plays, so the screen stays as inflated.
		mNewProg = (NewProg) getIntent().getSerializableExtra("newprog");
		channelExtraData = (ChannelExtraData) getIntent().getSerializableExtra("channelExtraData");
		initView();
		mCreated = true;

		// A true value restored here makes showBuyWindow return early until onIAPSubscribe clears
		// the flag, so recreation does not open a second order window.
		if (savedInstanceState != null) {
			mShowJifeiDialog = savedInstanceState.getBoolean("show", false);
		}

		if (mNewProg != null) {

			initial(mNewProg);

			addPlayer(mNewProg, 0);

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// The activity is reused for a new program. The current player is released before the
			// new program's tabs are built and the new program plays, and setIntent makes later
			// getIntent calls see the new extras.
			mNewProg = (NewProg) intent.getSerializableExtra("newprog");
			channelExtraData = (ChannelExtraData) intent.getSerializableExtra("channelExtraData");
			if (mVideoView != null) {
				mVideoView.release(true);
			}

			if (mNewProg != null) {
				initial(mNewProg);
				addPlayer(mNewProg, 0);
			}
			setIntent(intent);
		}

	}



	private void initView() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		text_nodate = (TextView) findViewById(R.id.text_nodate);

		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		mMediaController = new WhtControllerView(this);
		// The player's native libraries are loaded before the video view is configured; the
		// profiling started here is ended in onStop.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		mVideoView = (IjkVideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setVDVideoViewContainer((ViewGroup) mVideoView.getParent());
		mMediaController.setOnBuyListener(this);

		banner_layout = (FrameLayout) findViewById(R.id.banner_layout);

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaController != null) {
            mMediaController.release(false);
        }
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape turns full screen on and portrait turns it off; any other orientation value
		// leaves the current mode as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mVideoView.setIsFullScreen(true);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			mVideoView.setIsFullScreen(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (!mCreated) {
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mCreated) {
			// Background playback is kept only when the user did not press back and the view has
			// it enabled; otherwise the player is stopped, released and its background play
			// stopped.
			if (!mBackPressed && mVideoView.isBackgroundPlayEnabled()) {

				mVideoView.enterBackground();
			} else {
				mVideoView.stopPlayback();

				mVideoView.release(true);
				mVideoView.stopBackgroundPlay();
			}

			IjkMediaPlayer.native_profileEnd();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mCreated) {
		}

		if (mShowJifeiDialog) {

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("show", mShowJifeiDialog);
		}

	}

	public Handler playhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NewProg nProg = (NewProg) msg.obj;
			if (nProg != null) {
				if (mNewProg.plevel != null) {
					nProg.plevel = mNewProg.plevel;
				}
			}
			// Code 1 plays nProg at the position in arg2, code 2 plays it with position -1, and
			// any other code starts nothing.
			switch (msg.what) {
			case 1:
				setProParams(nProg);
				addPlayer(nProg, msg.arg2);

				break;
			case 2:
				setProParams(nProg);
				addPlayer(nProg, -1);

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Gives a program picked elsewhere the plevel, channel IDs and channel name of the program
	 * this screen opened with; does nothing if either is null.
	 */
	public void setProParams(NewProg nProg) {
		if (mNewProg != null && nProg != null) {
			nProg.plevel = mNewProg.plevel;
			nProg.channelID = mNewProg.channelID;
			nProg.subChannelID = mNewProg.subChannelID;
			nProg.channelname = mNewProg.channelname;
		}
	}

	private void initial(NewProg newProg) {

		mNewDates = newProg.dateList;

		// A null or empty date list shows text_nodate, hides main_layout and returns before any
		// tabs are built; from onNewIntent the earlier adapter stays on the hidden pager.
		if (mNewDates != null && !mNewDates.isEmpty()) {
			text_nodate.setVisibility(View.GONE);
			main_layout.setVisibility(View.VISIBLE);
		} else {

			text_nodate.setVisibility(View.VISIBLE);
			main_layout.setVisibility(View.GONE);
			return;
		}
		tabStrings = new ArrayList<String>();
		for (int i = 0; i < mNewDates.size(); i++) {
			// For dates with weeks Mon, Tue, Wed, none selected and only the middle title equal to
			// today, the tabs read Mon, today, Wed.
			if (getString(R.string.today).equals(mNewDates.get(i).title) || mNewDates.get(i).selected) {
				tabStrings.add(mNewDates.get(i).title);
			} else {

				tabStrings.add(mNewDates.get(i).week);

			}

		}

		adapter = new MyPagerAdapter(getSupportFragmentManager(), this, tabStrings, newProg);
		pager.setAdapter(adapter);
		// The first tab labelled today is selected; in that example pos becomes 1, and with no
		// today label it stays 0.
		int pos = 0;
		for (int i = 0; i < tabStrings.size(); i++) {

			if (getString(R.string.today).equals(tabStrings.get(i))) {
				pos = i;
				break;
			}
		}
		tabs.setViewPager(pager, pos);

	}

	int tempPos = -1;

	/**
	 * pos is 0 from onCreate, onNewIntent and the play button, the message's arg2 for code 1, and
	 * -1 for code 2.
	 */
	public void addPlayer(NewProg newProg, int pos) {

		tempPos = pos;

		CommonUtils.executeAsyncTask(new InsertPlayHistoryTask(this), new NewProg[]{newProg});
		mVideoView.setNewProg(newProg, pos);
		mVideoView.start();

	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.play_btn:
			addPlayer(mNewProg, 0);
			break;

		default:
			break;
		}

	}

	@Override
	public void finish() {
		super.finish();

		overridePendingTransition(R.anim.enter_left, R.anim.exit_right);

	}

	private boolean mBackPressed;

	private boolean mCreated = false;

	@Override
	public void onBackPressed() {

		// Set before the controller is asked, so onStop releases the player instead of keeping
		// background play; if the controller consumes the press, the activity stays open.
		mBackPressed = true;

		if (mMediaController == null || !mMediaController.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private boolean mShowJifeiDialog = false;

	@Override
	public void showBuyWindow() {
		// Returns when the activity is finishing or a window is already open; the flag is set
		// before the SDK call and only cleared in onIAPSubscribe.
		if (isFinishing() || mShowJifeiDialog) {
			return;
		}
		mShowJifeiDialog = true;
		PaySdk.getInstance().showLoginGuesttipOrder(this, SystemInfo.initSystemInfo().playtips, OnlineDetailActivity.this, 1, 2, mNewProg,
				SystemInfo.initSystemInfo().kuaixun);

	}

	@Override
	public void onIAPInit(int resultCode, String errMsg) {


	}

	@Override
	public void onIAPSubscribe(int resultCode, String errMsg, NewProg nProg) {

		// The flag is cleared and the progress view hidden before the finishing check, so both
		// happen even when the screen is closing.
		mShowJifeiDialog = false;
		NewProgressActivity.hide(getApplicationContext());
		if(isFinishing()){
			return;
		}
		// Resume playback when the purchase grants access, otherwise close the screen
		switch (resultCode) {
		case 1000:
			toPlay();
			break;
		case 1001:
			toPlay();
			break;
		case 1002:
			toPlay();
			break;
		case 1003:
			toPlay();
			break;
		case 1004:
			toPlay();
			break;
		case 1005:
			finish();
			break;
		case 1006:
			finish();
			break;
		case 1007:
			finish();
			break;
		case 1010:
			toPlay();
			break;
		case 1013:
			finish();
			break;
		case 10000:
			finish();
			break;
		case 10001:
			toPlay();
			break;

		default:
			break;
		}

	}
	
	/**
	 * Grants playback permission on the controller, then restarts the video only if isShown
	 * reports it and all its ancestors visible in an attached window.
	 */
	private void toPlay(){
		
		if(mMediaController!=null){
			mMediaController.setPermission(true);
		}
		
		if(mVideoView!=null&&mVideoView.isShown()){
			mVideoView.start();
		}
	}
}
