/*
 * Callbacks that VideoPlayer forwards each ijkplayer event to with the same arguments; VideoPlayer
 * hands the booleans from onError and onInfo back to the player.
 */
package com.dorvavel.player.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * VideoPlayer 的播放回调，参数与 ijkplayer 的各个监听一致
 */
public interface VideoListener {
    void onBufferingUpdate(IMediaPlayer mp, int percent);

    void onCompletion(IMediaPlayer mp);

    boolean onError(IMediaPlayer mp, int what, int extra);

    boolean onInfo(IMediaPlayer mp, int what, int extra);

    void onPrepared(IMediaPlayer mp);

    void onSeekComplete(IMediaPlayer mp);

    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
}
