/*
 * Pairs playback event callbacks (ready, error, info, state change) with control calls on an
 * IMediaPlayer handed in through setMediaPlayer.
 */
package com.taotao.tools.smartprojector.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface PlayerCallback {
    void onPlayerReady();

    boolean onErrorReceived(int what, int extra);

    boolean onInfoReceived(IMediaPlayer mp, int what, int extra);

    void onPlayerStateChanged(int state);

    void setMediaPlayer(IMediaPlayer mediaPlayer);

    void start();

    void pause();

    void stop();

    void release();

    void reset();
}
