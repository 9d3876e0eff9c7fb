/*
 * Wraps one IjkMediaPlayer for radio audio. init creates the player, so it must run before any
 * other method. Callers attach their prepared and error listeners through getPlayer, then call
 * setPathAndPrepare. Auto-start is off, so playback begins only when the prepared listener calls
 * start.
 */
package com.dorvavel.player.player;

import android.util.Log;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 电台音频播放：包一个 IjkMediaPlayer，调用方通过 getPlayer() 注册准备完成和出错的监听。
 * 准备完成后由监听方调用 start 开始播放。
 */
public class IjkAudioPlayer {
    private IjkMediaPlayer player;

    public void init() {
        player = new IjkMediaPlayer();
        // 准备完成后不自动播放，由 OnPreparedListener 决定
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
    }

    public IMediaPlayer getPlayer() {
        return player;
    }

    /**
     * 设置地址并异步准备，准备结果通过 OnPreparedListener / OnErrorListener 回调
     */
    public void setPathAndPrepare(String uri) {
        try {
            player.setDataSource(uri);
        } catch (IOException e) {
            Log.e("IjkAudioPlayer", "setDataSource failed: " + uri, e);
            // Returning here skips prepareAsync, so no preparation begins and the listeners
            // receive nothing; the failure shows up only in the log.
            return;
        }
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }
}
