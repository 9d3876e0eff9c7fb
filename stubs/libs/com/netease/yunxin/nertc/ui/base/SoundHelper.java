// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.ui.base;

/** App-supplied ringtones. */
public interface SoundHelper {
    boolean isEnable();

    Integer soundResources(AVChatSoundPlayer.RingerTypeEnum type);
}
