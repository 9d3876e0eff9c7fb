/*
 * Wraps a non-null list of VideoInfoBean, which may still be empty.
 */
package com.lorlara.chat.data.bean.video.video_list

data class VideoListResponse(
    val list: List<VideoInfoBean>
)
