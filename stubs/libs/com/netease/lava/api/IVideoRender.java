// Stand-in for the NetEase NERTC SDK (com.netease.lava): a device service, no media is captured or sent.
package com.netease.lava.api;

/** Something a video stream is drawn on. */
public interface IVideoRender {
    enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_BALANCED
    }

    void setScalingType(ScalingType scalingType);
}
