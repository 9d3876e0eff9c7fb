/*
 * A FrameLayout that plays ijkplayer video on a SurfaceView it owns and sizes that surface to fit,
 * fill or crop. createPlayer reads the option setters, so codec and probe settings take effect
 * only when load builds a new player, attaches the current surface and prepares it asynchronously.
 * The surface callback attaches the display while a surface exists. Video-size events store the
 * size and call applyVideoSize, which onSizeChanged also reruns after layout.
 */
package com.dorvavel.player.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dorvavel.player.listener.VideoListener;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件：SurfaceView 显示，ijkplayer 播放。
 * 用法：setPath 后 load 异步准备，准备完成回调 VideoListener.onPrepared（不自动播放），再由调用方 start。
 * 每次 load 都新建播放器并释放旧的；所有播放事件都转给 VideoListener。
 */
public class VideoPlayer extends FrameLayout {
    private IjkMediaPlayer mPlayer;
    private VideoListener mVideoListener;
    private SurfaceView mSurfaceView;
    private String mPath;
    private boolean mEnableMediaCodec;
    private boolean mVideoFit;
    private boolean mFullScreen;
    private boolean mCloseProbeSize;
    /**
     * Both stay 0 until the first size event, which keeps applyVideoSize at match-parent.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Kept in a field so reSetVideoSurface can detach it from the old holder; it binds the current
     * player to a surface only while that surface exists.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mPlayer != null) {
                mPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mPlayer != null) {
                // Clears the display when the surface goes away; surfaceCreated sets it again once
                // a new surface exists.
                mPlayer.setDisplay(null);
            }
        }
    };

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addSurfaceView();
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    /**
     * 是否用 MediaCodec 硬解，下次 load 生效
     */
    public void setEnableMediaCodec(boolean enable) {
        mEnableMediaCodec = enable;
    }

    /**
     * true：按视频宽高比完整显示在控件内并居中；false：铺满控件
     */
    public void setVideoFit(boolean fit) {
        mVideoFit = fit;
        applyVideoSize();
    }

    /**
     * true：按视频宽高比放大铺满控件并居中，超出部分裁掉（优先于 setVideoFit）
     */
    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        applyVideoSize();
    }

    /**
     * 关闭流探测（只探测很少的数据），直播流更快开播，下次 load 生效
     */
    public void closeProbeSize(boolean close) {
        mCloseProbeSize = close;
    }

    public void setPath(String path) {
        mPath = path;
    }

    /**
     * 新建播放器并异步准备当前地址
     */
    public void load() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = createPlayer();
        // The holder is set before preparation; if its surface is created later, surfaceCreated
        // sets it again.
        mPlayer.setDisplay(mSurfaceView.getHolder());
        try {
            mPlayer.setDataSource(mPath);
        } catch (IOException e) {
            Log.e("VideoPlayer", "setDataSource failed: " + mPath, e);
            // The new player stays in mPlayer unprepared and no preparation starts, so the
            // listener is not called.
            return;
        }
        mPlayer.prepareAsync();
    }

    /**
     * 换一个新的 Surface，切换视频时不残留上一个视频的画面
     */
    public void reSetVideoSurface() {
        // The old view is removed and its callback detached before addSurfaceView puts a fresh
        // SurfaceView at index 0; the player is then pointed at the new holder.
        removeView(mSurfaceView);
        mSurfaceView.getHolder().removeCallback(mSurfaceCallback);
        addSurfaceView();
        if (mPlayer != null) {
            mPlayer.setDisplay(mSurfaceView.getHolder());
        }
    }

    public void start() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
        }
    }

    /**
     * 释放播放器，之后需重新 setPath、load
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            // Once the field is null, every control method does nothing and getCurrentPosition
            // returns 0 until the next load.
            mPlayer = null;
        }
    }

    public void seekTo(long msec) {
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    private IjkMediaPlayer createPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();
        // Options are read here at creation time, which is why setEnableMediaCodec and
        // closeProbeSize wait for the next load.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mEnableMediaCodec ? 1 : 0);
        // 准备完成后不自动播放，由 onPrepared 的接收方决定
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        if (mCloseProbeSize) {
            // probesize is capped at 1024 * 16 = 16384 bytes and analyzeduration is set to 1.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024 * 16);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1);
        }
        player.setOnPreparedListener(mp -> {
            if (mVideoListener != null) mVideoListener.onPrepared(mp);
        });
        player.setOnCompletionListener(mp -> {
            if (mVideoListener != null) mVideoListener.onCompletion(mp);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (mVideoListener != null) mVideoListener.onBufferingUpdate(mp, percent);
        });
        player.setOnSeekCompleteListener(mp -> {
            if (mVideoListener != null) mVideoListener.onSeekComplete(mp);
        });
        // The size is stored and applied before the listener is called, so the surface is resized
        // even when no listener is set.
        player.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) -> {
            mVideoWidth = width;
            mVideoHeight = height;
            applyVideoSize();
            if (mVideoListener != null) mVideoListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
        });
        // With no listener, onError and onInfo return false, which reports the event as not
        // handled.
        player.setOnErrorListener((mp, what, extra) ->
                mVideoListener != null && mVideoListener.onError(mp, what, extra));
        player.setOnInfoListener((mp, what, extra) ->
                mVideoListener != null && mVideoListener.onInfo(mp, what, extra));
        return player;
    }

    private void addSurfaceView() {
        mSurfaceView = new SurfaceView(getContext());
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);
        // Index 0 places the surface behind any other children of this layout.
        addView(mSurfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        applyVideoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 在布局过程中回调，改 Surface 大小要放到下一帧
        post(this::applyVideoSize);
    }

    /**
     * 按 mFullScreen / mVideoFit 和视频宽高设置 Surface 的大小，都未设置时铺满控件
     */
    private void applyVideoSize() {
        if (mSurfaceView == null) {
            return;
        }
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.MATCH_PARENT;
        // Scaling needs both the video size and this view's size; until all four are positive, the
        // surface stays match-parent.
        if ((mFullScreen || mVideoFit) && mVideoWidth > 0 && mVideoHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            float scaleX = (float) getWidth() / mVideoWidth;
            float scaleY = (float) getHeight() / mVideoHeight;
            // For a 1920x1080 video in a 1080x1920 view, scaleX is 0.5625 and scaleY is about
            // 1.778. Fit takes the smaller scale and gives 1080x608. Full screen takes the larger
            // and gives about 3413x1920, which CENTER gravity centres and the view crops.
            float scale = mFullScreen ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            width = Math.round(mVideoWidth * scale);
            height = Math.round(mVideoHeight * scale);
        }
        LayoutParams params = (LayoutParams) mSurfaceView.getLayoutParams();
        // Params are reset only when the size differs, so repeated calls from onSizeChanged do not
        // request a new layout each time.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            mSurfaceView.setLayoutParams(params);
        }
    }
}
