/*
 * Mutable event with a single Long position, set after construction; it starts at -1L.
 */
package com.lorlara.chat.data.bean.video.video_list

/**
 * 视频播放事件
 */
class VideoPlayEvent {
    var playCurPos = -1L//同步开始播放的位置
}
