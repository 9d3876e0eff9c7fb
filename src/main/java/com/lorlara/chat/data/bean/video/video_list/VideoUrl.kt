/*
 * Describes one video URL entry by code, name, size and uri; every field is nullable.
 */
package com.lorlara.chat.data.bean.video.video_list

data class VideoUrl(
    val code: String?,
    val name: String?,
    val size: String?,
    val uri: String?
)
