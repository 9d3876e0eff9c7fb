// Stand-in for the NetEase NERTC SDK (com.netease.lava): a device service, no media is captured or sent.
package com.netease.lava.nertc.sdk;

import com.netease.lava.api.IVideoRender;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;

/** The RTC engine: keeps the local audio/video settings; returns 0 (success) as the real engine does. */
public class NERtc {
    boolean localAudio = true;
    NERtcVideoConfig videoConfig = new NERtcVideoConfig();
    IVideoRender localCanvas;

    public static NERtc getInstance() {
        return NERtcEx.getInstance();
    }

    public int enableLocalAudio(boolean enable) {
        localAudio = enable;
        return 0;
    }

    public int setLocalVideoConfig(NERtcVideoConfig config) {
        if (config != null) videoConfig = config;
        return 0;
    }

    public int setupLocalVideoCanvas(IVideoRender render) {
        localCanvas = render;
        return 0;
    }
}
