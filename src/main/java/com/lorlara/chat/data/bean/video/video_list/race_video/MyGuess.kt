/*
 * Nullable holder for one guess entry on a dance video: currency count, flags and title.
 */
package com.lorlara.chat.data.bean.video.video_list.race_video

data class MyGuess(
    val currencyNum: Int?,
    val danceVideoId: String?,
    val isGuessd: Int?,
    val isPublish: Int?,
    val videoTitle: String?
)
