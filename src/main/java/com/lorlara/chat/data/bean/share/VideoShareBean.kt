package com.lorlara.chat.data.bean.share

import java.io.Serializable

/**
 * Serializable, so every field added here must be serializable too.
 */
data class VideoShareBean(
    val videoId: String?,//视频id
    val videoTitle: String?,//视频标题
    val videoUri: String?,//视频地址
    val coverUrl: String?,//视频封面
    val videoType:Int?//视频类型
): Serializable
