/*
 * Immutable event carrying the current playback time as a plain Int.
 */
package com.lorlara.chat.data.bean.video.video_list

data class VideoTimeEvent(
    val nowPosition: Int//当前播放时间
)
