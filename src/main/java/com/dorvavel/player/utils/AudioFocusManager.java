package com.dorvavel.player.utils;

/**
 * 播放服务的音频焦点管理。MediaService 目前只持有它（initAudioListener 为空），尚未申请或放弃焦点。
 */
public class AudioFocusManager {
}
