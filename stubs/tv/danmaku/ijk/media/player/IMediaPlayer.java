// Stand-in for ijkplayer's player interface (tv.danmaku.ijk.media.player.IMediaPlayer): only the
// type, which PlayerCallback names; no member of it is called.
package tv.danmaku.ijk.media.player;

/**
 * Empty here, unlike ijkplayer's IMediaPlayer, which declares the playback methods.
 */
public interface IMediaPlayer {
}
