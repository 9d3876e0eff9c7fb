/*
 * Immutable holder of a frame bitmap with width and height. hasVideoWH needs both sizes positive,
 * and isVertical compares them, so a square or 0×0 video is not vertical.
 */
package com.netease.nim.uikit.common;

import android.graphics.Bitmap;

/**
 * 网络视频信息：首帧图片和视频宽高（宽高已按旋转角度换算为显示方向，未知时为 0）
 */
public class VideoInfoOnLine {
    private final Bitmap bitmap;
    private final int width;
    private final int height;

    public VideoInfoOnLine(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean hasVideoWH() {
        return width > 0 && height > 0;
    }

    /**
     * 竖屏视频：高大于宽
     */
    public boolean isVertical() {
        return height > width;
    }
}
