/*
 * Wraps a single vote count that defaults to zero when none is supplied.
 */
package com.lorlara.chat.data.bean.video.video_list.race_video

data class VideoVoteBean(
    val value: Int = 0
)
