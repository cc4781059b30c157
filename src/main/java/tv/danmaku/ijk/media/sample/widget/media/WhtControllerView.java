/*
 * Shows a bottom bar with the play state, position and duration, and runs the free-try gate for a
 * programme without permission. show() starts a one-second tick on the main handler. Each tick
 * pauses playback once the position passes the programme's free time, asks the buy listener for
 * payment, and redraws the bar. setData decides the permission. On completion, onCompletion moves
 * the same player to the next playable item and tells the index listener. setMediaPlayer must come
 * before show() or a bar tap, because the tick and doPauseResume use the player without a null
 * check.
 */
package tv.danmaku.ijk.media.sample.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.paysdk.PaySdk;
import com.norneno.tiny.player.OnBuyListener;
import com.norneno.tiny.player.OnIndexChangeListener;
import com.norneno.tiny.utils.download.FileUtil;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player's controls: a bar with the play state and time that pauses and resumes on a tap, and
 * the free-try gate. A programme without permission plays its free time (NewProg.getFreeTime, ms);
 * then playback pauses and the buy listener is asked for payment, until setPermission(true). At the
 * end of an item the next item of the programme plays and the index listener hears of it.
 */
public class WhtControllerView extends FrameLayout implements IMediaController {

	/**
	 * Tick period in milliseconds: the gate is checked and the bar redrawn about once a second.
	 */
	private static final int TICK = 1000;

	private final TextView bar;
	private final Handler handler = new Handler();
	private MediaController.MediaPlayerControl player;
	private NewProg prog;
	/**
	 * Index of the playing item in prog.items; -1 means none, and onCompletion then never
	 * advances.
	 */
	private int selection = -1;
	/**
	 * Starts true so the gate stays open until setData computes the real permission.
	 */
	private boolean permission = true;
	private boolean fullScreen;
	private OnBuyListener onBuyListener;
	private OnIndexChangeListener onIndexChangeListener;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// The gate needs all three conditions: no permission, playing, and a position of at
			// least the free time. With a free time of 360000 ms, a tick at position 360400 pauses
			// playback. A paused player is not paused again, so the buy window opens once per
			// crossing, not on every tick.
			if (!permission && player.isPlaying() && player.getCurrentPosition() >= prog.getFreeTime()) {
				player.pause();
				if (onBuyListener != null) onBuyListener.showBuyWindow();
			}
			// The string resource takes two formatted times; a negative duration, as before the
			// player is prepared, is shown as 0.
			bar.setText(getContext().getString(player.isPlaying() ? R.string.player_playing : R.string.player_paused,
					FileUtil.stringForTime(player.getCurrentPosition()),
					FileUtil.stringForTime(Math.max(player.getDuration(), 0))));
			// The tick re-posts itself, so it keeps running until release removes it; hide() only
			// changes visibility.
			handler.postDelayed(this, TICK);
		}
	};

	public WhtControllerView(Context context) {
		super(context);
		bar = new TextView(context);
		bar.setTextColor(getResources().getColor(R.color.white));
		bar.setBackgroundColor(getResources().getColor(R.color.player_bar_bg));
		bar.setPadding(12, 6, 12, 6);
		// The bar stretches across the width at the bottom; a tap on it toggles pause and resume.
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		bar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
			}
		});
	}

	public void setOnBuyListener(OnBuyListener l) {
		onBuyListener = l;
	}

	public void setOnIndexChangeListener(OnIndexChangeListener l) {
		onIndexChangeListener = l;
	}

	public void setPermission(boolean permission) {
		this.permission = permission;
	}

	/** Leaves full screen; false when not in full screen. */
	public boolean onBackPressed() {
		// Only setIsFullScreen sets this flag; when it is off, returning false lets the caller
		// handle back as usual.
		if (!fullScreen) {
			return false;
		}
		((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		return true;
	}

	public void release(boolean clear) {
		handler.removeCallbacks(tick);
	}

	@Override
	public void setData(NewProg prog) {
		this.prog = prog;
		// Recomputed for every new programme, so a permission granted through setPermission lasts
		// only until the next setData.
		permission = PaySdk.hasProgPermission(prog, false);
	}

	@Override
	public void setSelection(int i) {
		selection = i;
	}

	@Override
	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		this.player = player;
	}

	@Override
	public void setAnchorView(View view) {
		((ViewGroup) view).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);
		// Removing the callback first keeps a single tick chain alive when show() is called again,
		// for example by onPrepared after a bar already showing.
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	@Override
	public void show(int timeout) {
		show();
	}

	@Override
	public void showOnce(View view) {
		show();
	}

	@Override
	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	@Override
	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public void setIsFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	@Override
	public void doPauseResume() {
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		show();
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		int next = selection + 1;
		// Advances only through a programme without episodes, with a known selection and a next
		// item in range. With selection 2 and four items, item 3 plays; with selection 3, next is
		// 4, which is not below 4, so nothing happens.
		if (prog != null && prog.episodes == null && selection >= 0 && next < prog.items.size()) {
			NewItem item = prog.items.get(next);
			// An item without either video URL is not played, and the selection stays where it
			// was.
			if (!TextUtils.isEmpty(item.hdVideo) || !TextUtils.isEmpty(item.iphoneHdVideo)) {
				// The player must be an IjkVideoView here, because the next item is loaded through
				// that view.
				IjkVideoView view = (IjkVideoView) player;
				view.setNewProg(prog, next);
				view.start();
				if (onIndexChangeListener != null) onIndexChangeListener.onIndexChange(item);
			}
		}
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
	}

	@Override
	public void onInfo(IMediaPlayer mp, int what, int extra) {
	}

	@Override
	public View getView() {
		return this;
	}
}
