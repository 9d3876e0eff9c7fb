// Stand-in for PictureSelector 2.x LocalMedia: one picked image or video.
package com.luck.picture.lib.entity;

/**
 * Holds just real and compressed paths, MIME type, duration and size; the library's LocalMedia
 * also holds path and cutPath.
 */
public class LocalMedia {
    private String realPath;
    private String compressPath;
    private String mimeType;
    private long duration;
    private long size;

    public LocalMedia() {
    }

    public LocalMedia(String realPath, String mimeType, long size, long duration) {
        this.realPath = realPath;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
