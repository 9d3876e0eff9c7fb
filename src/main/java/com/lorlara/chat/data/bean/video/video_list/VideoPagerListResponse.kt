/*
 * Holds one page of video list results as a non-null list of VideoInfoPagerBean items.
 */
package com.lorlara.chat.data.bean.video.video_list

data class VideoPagerListResponse(

    //视频列表
    val list:List<VideoInfoPagerBean>
)
