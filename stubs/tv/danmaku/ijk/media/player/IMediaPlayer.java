package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's IMediaPlayer (not served here): IMediaController only names it as a parameter type.
 */
public interface IMediaPlayer {
}
