package com.lorlara.chat.data.bean.video.video_list

/**
 * 每个视频的助力数
 */
data class AssistCount(val videoId:String,val assistCount: Int) {
}
