// Stand-in for the NetEase NERTC SDK (com.netease.lava): a device service, no media is captured or sent.
package com.netease.lava.nertc.sdk;

import java.util.HashMap;
import java.util.Map;

/** Key/value engine settings. */
public class NERtcParameters {
    public static final String KEY_AUDIO_AI_NS_ENABLE = "key_audio_ai_ns_enable";

    final Map<String, Object> values = new HashMap<>();

    public void set(String key, Object value) {
        values.put(key, value);
    }
}
