// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.ui.base;

import android.content.Context;

import com.netease.yunxin.nertc.ui.CallKitUI;

/** Ringtone player: remembers the tone that should be sounding; no audio is played. */
public class AVChatSoundPlayer {
    public enum RingerTypeEnum {
        CONNECTING, NO_RESPONSE, PEER_BUSY, PEER_REJECT, RING
    }

    private static final AVChatSoundPlayer INSTANCE = new AVChatSoundPlayer();
    private RingerTypeEnum playing;

    public static AVChatSoundPlayer instance() {
        return INSTANCE;
    }

    public synchronized void play(Context context, RingerTypeEnum type) {
        SoundHelper helper = CallKitUI.options() != null ? CallKitUI.options().soundHelper : null;
        if (helper != null && (!helper.isEnable() || helper.soundResources(type) == null)) return;
        playing = type;
    }

    public synchronized void stop(Context context) {
        playing = null;
    }
}
