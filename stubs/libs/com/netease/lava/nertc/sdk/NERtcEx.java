// Stand-in for the NetEase NERTC SDK (com.netease.lava): a device service, no media is captured or sent.
package com.netease.lava.nertc.sdk;

import java.util.HashMap;
import java.util.Map;

public class NERtcEx extends NERtc {
    private static final NERtcEx INSTANCE = new NERtcEx();
    private final Map<String, Object> parameters = new HashMap<>();
    private boolean localVideo, preview, speakerphone;
    private int audioProfile, audioScenario;

    public static NERtcEx getInstance() {
        return INSTANCE;
    }

    /**
     * Each method here only stores its argument and returns 0, whereas the real engine acts on the
     * device and may return an error code.
     */
    public int enableLocalVideo(boolean enable) {
        localVideo = enable;
        return 0;
    }

    public void setParameters(NERtcParameters params) {
        if (params != null) parameters.putAll(params.values);
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int setSpeakerphoneOn(boolean on) {
        speakerphone = on;
        return 0;
    }

    public int startVideoPreview() {
        preview = true;
        return 0;
    }

    public int stopVideoPreview() {
        preview = false;
        return 0;
    }
}
