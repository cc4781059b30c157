/*
 * Shows a topic as a header with a picture and description above an ExpandableListView of its
 * plates. onCreate reads the topic, a "syFlag" string and channel data from the intent extras,
 * then initialViews picks an adapter from the topic's template field, expands every group and
 * blocks collapsing. Program taps, from child clicks or from the clickListener callback, go
 * through toProg, which stamps channel and topic ids onto the program, builds a fresh
 * ChannelExtraData and calls Logic.openProg. Cancelling a dialog passes the openProg task field to
 * Utils.cancelTask.
 */
package com.norneno.tiny.acts;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norneno.tiny.Logic;
import com.norneno.tiny.adapter.MoviesViewAdapter;
import com.norneno.tiny.adapter.OrdinaryViewAdapter;
import com.norneno.tiny.home.listener.ViewClickListener;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.NewSub;
import com.norneno.tiny.wonhot.model.Topic;
import com.norneno.tiny.wonhot.tools.WhtLog;

public class TopicActivity extends FragmentActivity implements View.OnClickListener,
		ViewClickListener, ExpandableListView.OnChildClickListener,
		DialogInterface.OnCancelListener {
	/** 普通版布局 */
	static final int ORDINARY = 1;

	/** 电影版布局 */
	static final int TELEVISION = 2;

	/** 直播电视版布局 */
	static final int LIVE = 3;

	/** 列表或节目的滚动 */
	static final int SCROLL_ACTION = 0;

	public final int MSG_CHANGE_LIST = 1001;
	public final int MSG_CHANGE_PROG = 1002;

	@Override
	public void onCancel(DialogInterface dialog) {
		Utils.cancelTask(openProg);
	}

	private final static String TAG = "TopicActivity";
	private LayoutInflater mInflater;

	Button bt_left;
	TextView bt_title;
	ImageView mImage;
	TextView mText;
	TextView content;

	ExpandableListView expandableListView_topic;
	Topic mTopic;
	private DisplayImageOptions options;

	private OrdinaryViewAdapter ordinaryViewAdapter;

	ChannelExtraData channelExtraData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WhtLog.i(TAG, "onCreate()");
		setContentView(R.layout.topic_list);
		Bundle bundle = getIntent().getExtras();
		// Replaces the "" default of toFlag; the value is later handed to OrdinaryViewAdapter.
		toFlag = bundle.getString("syFlag");
		mTopic = (Topic) bundle.getSerializable("topic");
		channelExtraData = (ChannelExtraData) bundle
				.getSerializable("channelExtraData");
		options = ImageOptions.getOriginalPicOptions(R.drawable.ad_default);
		initialViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private ImageBetter imageBetter = ImageBetter.getInstance();
	private AsyncTask openProg;

	public void initialViews() {

		bt_left = (Button) findViewById(R.id.zt_title_left);
		bt_left.setOnClickListener(this);
		bt_title = (TextView) findViewById(R.id.zt_text_head);
		mInflater = getLayoutInflater();
		View header = mInflater.inflate(R.layout.topicheader_view, null);
		mImage = (ImageView) header.findViewById(R.id.topic_img);
		mText = (TextView) header.findViewById(R.id.topic_text);
		// Everything below the title button depends on a topic; without one the list gets no
		// header, adapter or listeners.
		if (mTopic != null) {
			if (mTopic != null) {
				String topicName = mTopic.name;
				if (topicName != null && topicName.length() > 0) {
					bt_title.setText(topicName);
				}

				if (mTopic.desc != null) {
					mText.setText(mTopic.desc);
				} else {
					mText.setVisibility(View.GONE);
				}

				if (mTopic.picUrl300 != null) {
					imageBetter.displayImage(mTopic.picUrl300, mImage, options);
				}
			}
			expandableListView_topic = (ExpandableListView) findViewById(R.id.topic_expandableListView);
			expandableListView_topic.setOnChildClickListener(this);
			// The header is added before setAdapter, which ListView requires on older platform
			// versions.
			expandableListView_topic.addHeaderView(header);

			String template = mTopic.temple;
			// Template "1" uses MoviesViewAdapter, and in that case ordinaryViewAdapter stays
			// null, so toProg passes null to Logic.openProg. Any other value, including null, uses
			// OrdinaryViewAdapter with the topic id as source and type "6".
			if ("1".equals(template)) {
				MoviesViewAdapter moviesAdapter = new MoviesViewAdapter(this, this);
				expandableListView_topic.setAdapter(moviesAdapter);
				moviesAdapter.setData(mTopic.plates);
			} else {
				ordinaryViewAdapter = new OrdinaryViewAdapter(this,
						TopicActivity.class, toFlag);
				ordinaryViewAdapter.setData(mTopic.plates, channelExtraData);
				ordinaryViewAdapter
						.setSourceIdAndType(mTopic.id, "6");
				expandableListView_topic.setAdapter(ordinaryViewAdapter);
			}

			if (mTopic.plates != null) {
				int groupCount = mTopic.plates.size();
				// Expands each plate group, e.g. groups 0, 1 and 2 for three plates.
				for (int i = 0; i < groupCount; i++) {
					expandableListView_topic.expandGroup(i);
				}
			}
			// 点击标题（版块）不收缩
			expandableListView_topic
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(
								ExpandableListView parent,
								View v,
								int groupPosition, long id) {
							// Returning true consumes the group click, so expanded groups can't be
							// collapsed by tapping their titles.
							return true;
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zt_title_left:
			finish();
			break;
		}
	}

	@Override
	public void clickListener(NewSub msub, Object obj, int index) {
		// Objects other than NewProg are ignored.
		if (obj instanceof NewProg) {
			NewProg newProg = (NewProg) obj;
			toProg(newProg);

		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Object item = parent.getExpandableListAdapter().getChild(groupPosition,
				childPosition);
		if (item instanceof NewProg) {
			NewProg newProg = (NewProg) item;
			toProg(newProg);

		}

		// Returning false leaves the child click unconsumed by this listener.
		return false;
	}

	/**
	 * Requires channelExtraData and mTopic to be non-null. The source type "6" matches the one
	 * given to OrdinaryViewAdapter, and the new ChannelExtraData reuses the incoming player ad,
	 * recommendation list and market plugin with this program's ids.
	 */
	private void toProg(NewProg newProg) {
		newProg.channelID = channelExtraData.channelID;

		newProg.channelname = channelExtraData.channelName;

		newProg.subChannelID = channelExtraData.subChannelID;

		newProg.srcID = mTopic.id;

		newProg.srcType = "6";

		ChannelExtraData chData = new ChannelExtraData(
				channelExtraData.playerAd,
				channelExtraData.recommendList,
				channelExtraData.marketPlugin, newProg.channelID,
				newProg.subChannelID,
				newProg.srcType, newProg.srcID, newProg.channelname);

		Logic.openProg(this, newProg, chData, ordinaryViewAdapter);
	}
	String toFlag="";
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
