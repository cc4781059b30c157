/*
 * Builds its layout in code: a FrameLayout with an IjkVideoView and a title pinned to the top,
 * then attaches a WhtControllerView and starts the path from the intent. Teardown takes two steps:
 * playback stops in onStop, and the controller is released in onDestroy.
 */
package com.norneno.tiny.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;

import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.sample.widget.media.WhtControllerView;

/**
 * Full-screen player of a downloaded file, with its title on top.
 */
public class VideoActivity extends Activity {

	private IjkVideoView mVideoView;
	private WhtControllerView mMediaController;

	/**
	 * No FLAG_ACTIVITY_NEW_TASK is added, so callers pass an Activity context.
	 */
	public static void intentTo(Context context, String videoPath, String videoTitle) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra("videoPath", videoPath);
		intent.putExtra("videoTitle", videoTitle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(getResources().getColor(R.color.player_bg));
		mVideoView = new IjkVideoView(this);
		// The video is added first, so the title added after it draws on top.
		root.addView(mVideoView);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("videoTitle"));
		title.setTextColor(getResources().getColor(R.color.white));
		root.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		setContentView(root);
		mMediaController = new WhtControllerView(this);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setVideoPath(getIntent().getStringExtra("videoPath"));
		mVideoView.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback is stopped rather than paused and is started only in onCreate, so coming back
		// to a stopped activity does not resume the video.
		mVideoView.stopPlayback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMediaController.release(false);
	}
}
