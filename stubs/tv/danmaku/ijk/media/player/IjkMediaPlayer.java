package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (native library, not served here): only the three statics the
 * pages call. IjkVideoView plays through android.media.MediaPlayer, so there is nothing to load or profile.
 */
public class IjkMediaPlayer {

	public static void loadLibrariesOnce(Object libLoader) {
	}

	public static void native_profileBegin(String libName) {
	}

	public static void native_profileEnd() {
	}
}
