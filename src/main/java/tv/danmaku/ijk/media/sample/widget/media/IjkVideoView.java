/*
 * Wraps an Android MediaPlayer in a FrameLayout holding a SurfaceView, and exposes it as
 * MediaPlayerControl so that an IMediaController can drive it. Choosing a programme or path only
 * sets url; start creates the player, which prepares asynchronously and plays once prepared if
 * playWhenReady is still true. prepared guards every call into the player, and the surface
 * callback attaches or detaches the display whenever the surface and the player exist together.
 * setMediaController must come before setNewProg, setIsFullScreen or any player callback, which
 * use the controller without a null check.
 */
package tv.danmaku.ijk.media.sample.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.norneno.tiny.wonhot.model.NewEpisode;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.tools.WhtLog;

/**
 * The player view of the detail pages: plays a programme's address through Android's MediaPlayer
 * and hands the player events to its controller.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

	private static final String TAG = "IjkVideoView";

	private final SurfaceView surfaceView;
	/**
	 * Null whenever no surface exists; openVideo attaches it only if it is present at that moment.
	 */
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	/**
	 * True only between onPrepared and the next release. Player calls other than release are made
	 * only while it holds.
	 */
	private boolean prepared;
	/**
	 * The requested target state: onPrepared starts playback only if it is still true, so a pause
	 * during preparation keeps the video paused.
	 */
	private boolean playWhenReady;
	private String url;
	private IMediaController controller;
	private ViewGroup container;
	/**
	 * Height saved on entering full screen and restored on leaving it.
	 */
	private int containerHeight;

	public IjkVideoView(Context context) {
		this(context, null);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				// A surface created after openVideo is bound to the existing player here.
				if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				surfaceHolder = null;
				// Detaching the display stops the player from rendering into a destroyed surface.
				if (mediaPlayer != null) mediaPlayer.setDisplay(null);
			}
		});
	}

	public void setMediaController(IMediaController controller) {
		this.controller = controller;
		// The controller gets this view as its player and as its anchor, so it must not be null.
		controller.setMediaPlayer(this);
		controller.setAnchorView(this);
	}

	/** The view group that is stretched over the screen in full screen. */
	public void setVDVideoViewContainer(ViewGroup container) {
		this.container = container;
	}

	/** Plays item pos of prog, or for pos -1 the programme's own (live) address. */
	public void setNewProg(NewProg prog, int pos) {
		// release(false) keeps playWhenReady. Nothing plays until start is called, because only
		// start opens the player.
		release(false);
		url = pickUrl(prog, pos);
		controller.setData(prog);
		controller.setSelection(pos);
	}

	/** Plays a file or address without a programme (no payment gate). */
	public void setVideoPath(String path) {
		release(false);
		url = path;
	}

	/**
	 * The address as Logic.getPlayerData picks it: with a position, that entry's address
	 * (episodes before items); otherwise, or when the entry has none, definition_iPhone before
	 * definition_m3u8. "tmss:" addresses are not played.
	 */
	static String pickUrl(NewProg prog, int pos) {
		String address = null;
		// When episodes is non-null it alone is consulted, even if pos lies beyond it. Example:
		// three episodes and pos 5 give no entry address, so the programme address is used. When
		// episodes is null and pos is non-negative, items must not be null.
		if (pos >= 0 && prog.episodes != null) {
			if (pos < prog.episodes.size()) {
				NewEpisode episode = prog.episodes.get(pos);
				address = TextUtils.isEmpty(episode.iphoneHDvideo) ? episode.video : episode.iphoneHDvideo;
			}
		} else if (pos >= 0 && pos < prog.items.size()) {
			NewItem item = prog.items.get(pos);
			address = TextUtils.isEmpty(item.iphoneHdVideo) ? item.hdVideo : item.iphoneHdVideo;
		}
		if (TextUtils.isEmpty(address)) {
			// Only null is tested here, so an empty definition_iPhone is still chosen over
			// definition_m3u8.
			address = prog.definition_iPhone != null ? prog.definition_iPhone : prog.definition_m3u8;
		}
		// A null result leaves url empty, so openVideo returns without creating a player.
		if (address != null && address.indexOf("tmss:") == 0) {
			address = null;
		}
		return address;
	}

	@Override
	public void start() {
		playWhenReady = true;
		if (mediaPlayer == null) {
			// With a player still preparing, nothing more is needed here: onPrepared sees
			// playWhenReady and starts playback.
			openVideo();
		} else if (prepared) {
			mediaPlayer.start();
		}
		if (controller != null) controller.show();
	}

	private void openVideo() {
		// No player is created for an empty url, so start then only shows the controller.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (playWhenReady) mp.start();
				// The controller receives null, not a player object.
				controller.onPrepared(null);
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playWhenReady = false;
				controller.onCompletion(null);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				WhtLog.e(TAG, "error " + what + " playing " + url);
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(url);
			if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			WhtLog.e(TAG, "cannot play " + url + ": " + e);
			// On a setDataSource or prepareAsync failure the half-built player is released;
			// playWhenReady stays set, so a later start retries.
			release(false);
		}
	}

	@Override
	public void pause() {
		playWhenReady = false;
		if (mediaPlayer != null && prepared) mediaPlayer.pause();
	}

	public void stopPlayback() {
		// prepared is true only while mediaPlayer is non-null, so this call cannot hit a null
		// player.
		if (prepared) mediaPlayer.stop();
		release(true);
	}

	public void release(boolean clearTargetState) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		// true also forgets the wish to play; the switches in setNewProg and setVideoPath pass
		// false.
		if (clearTargetState) playWhenReady = false;
	}

	/** Playing on in the background is not offered. */
	public boolean isBackgroundPlayEnabled() {
		return false;
	}

	public void enterBackground() {
		pause();
	}

	public void stopBackgroundPlay() {
	}

	/** Stretches the container over the screen, or gives it back its height. */
	public void setIsFullScreen(boolean fullScreen) {
		if (container != null) {
			ViewGroup.LayoutParams params = container.getLayoutParams();
			// The MATCH_PARENT checks make repeated calls harmless. Example: height 600 is saved
			// and replaced by MATCH_PARENT; a second true call changes nothing; false restores
			// 600.
			if (fullScreen && params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
				containerHeight = params.height;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			} else if (!fullScreen && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
				params.height = containerHeight;
			}
			container.setLayoutParams(params);
		}
		controller.setIsFullScreen(fullScreen);
	}

	@Override
	public int getDuration() {
		// -1 tells the controller that the duration is not known before preparation.
		return prepared ? mediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int msec) {
		if (prepared) mediaPlayer.seekTo(msec);
	}

	@Override
	public boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// Buffering progress is not tracked, so the controller always sees 0.
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		// 0 is returned while no player exists.
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}
}
