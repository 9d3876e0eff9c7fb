// Stand-in for PLDroidShortVideo's PLMediaFile: reads a video's size, bitrate, frame rate and duration with the
// platform MediaMetadataRetriever (0 where the platform cannot tell).
package com.qiniu.pili.droid.shortvideo;

import android.media.MediaMetadataRetriever;

public class PLMediaFile {
    private int videoWidth;
    private int videoHeight;
    private int videoBitrate;
    private int videoFrameRate;
    private long durationMs;

    public PLMediaFile(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            videoWidth = (int) read(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            videoHeight = (int) read(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoBitrate = (int) read(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE);
            videoFrameRate = Math.round(read(retriever, MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));
            durationMs = (long) read(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            // not a readable video: all values stay 0
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static float read(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        try {
            return value == null ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public long getDurationMs() {
        return durationMs;
    }

    /** The platform retriever is already released once the values are read: nothing is left open. */
    public void release() {
    }
}
