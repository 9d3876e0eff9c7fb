// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class VideoAttachment extends FileAttachment {
    private final long duration;
    private final int width;
    private final int height;

    public VideoAttachment(File file, long duration, int width, int height, String displayName) {
        super(file, displayName);
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** No frame is extracted, so there is no thumbnail. */
    public String getThumbPath() {
        return null;
    }

    public String getThumbUrl() {
        return null;
    }

    @Override
    protected void putJson(JSONObject o) throws JSONException {
        o.put("dur", duration).put("w", width).put("h", height);
    }
}
