package tv.danmaku.ijk.media.sample.widget.media;

import android.view.View;
import android.widget.MediaController;

import com.norneno.tiny.wonhot.model.NewProg;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Contract between the video view and its on-screen controls. The view forwards player events to
 * the on* methods.
 */
public interface IMediaController {

    /**
     * Hide the controller after the timeout occurs.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show
     *                the controller until hide is called.
     */
    void show(int timeout);

    /**
     * Check whether the controller is currently showing.
     *
     * @return True if the controller is showing, false otherwise.
     */
    boolean isShowing();

    /**
     * Display the controller view.
     */
    void show();

    /**
     * Hide the controller from the screen.
     */
    void hide();

    boolean isLocked();

    void setIsFullScreen(boolean fullScreen);

    /**
     * Set the View to hold an instance of the controller and an auto-hide
     * function.
     *
     * @param view The parent view holding this controller.
     */
    void setAnchorView(View view);

    /**
     * Change the enabled state of all the children controls to the parameter passed.
     *
     * @param enable The enable state.
     */
    void setEnabled(boolean enable);

    /**
     * Assign a media player to the controller and initialize all its needed elements.
     *
     * @param player The media player.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * This method should be called when the previous and next video buttons are used.
     * The controller should update the UI with new suggested video to hold the focus.
     *
     * @param i The index of the suggested update button.
     */
    void setSelection(int i);

    void setData(NewProg mNewProg);

    void doPauseResume();

    void showOnce(View view);

    void onPrepared(IMediaPlayer mp);

    void onCompletion(IMediaPlayer mp);

    /**
     * percent is the buffered share of the media reported by the player.
     */
    void onBufferingUpdate(IMediaPlayer mp, int percent);

    /**
     * what and extra are the info codes passed through from the player's info event.
     */
    void onInfo(IMediaPlayer mp, int what, int extra);

    View getView();
}
