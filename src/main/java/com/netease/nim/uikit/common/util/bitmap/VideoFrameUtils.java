/*
 * Opens a network video with MediaMetadataRetriever and pulls one frame plus the display width and
 * height. Both public methods block on the network. getBitmapFormUrl only unwraps the frame from
 * getVideoInfoByUrl, so both methods give null in the same failure cases.
 */
package com.netease.nim.uikit.common.util.bitmap;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.netease.nim.uikit.common.VideoInfoOnLine;

import java.util.HashMap;

/**
 * 读取网络视频的首帧和宽高（耗时操作，需在子线程调用）
 */
public class VideoFrameUtils {

    /**
     * 网络视频首帧，失败返回 null
     */
    public static Bitmap getBitmapFormUrl(String url) {
        // The width and height are computed but dropped here; only the frame is returned.
        VideoInfoOnLine info = getVideoInfoByUrl(url);
        return info == null ? null : info.getBitmap();
    }

    /**
     * 网络视频首帧及宽高，取不到首帧返回 null
     */
    public static VideoInfoOnLine getVideoInfoByUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Passing a header map selects the remote-source overload of setDataSource.
            retriever.setDataSource(url, new HashMap<String, String>());
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap == null) {
                return null;
            }
            // A missing or non-numeric metadata value becomes 0 through parseInt, so a video with
            // no rotation tag is treated as unrotated.
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // 旋转 90/270 度的视频显示时宽高互换
            if (rotation == 90 || rotation == 270) {
                // Example: a stream stored as 1920x1080 with rotation 90 is reported as 1080x1920.
                return new VideoInfoOnLine(bitmap, height, width);
            }
            return new VideoInfoOnLine(bitmap, width, height);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Maps null and unparsable text to 0 instead of throwing.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
