package com.lorlara.chat.data.bean.video.video_list

/**
 * 视频封面
 */
data class VideoCover(val coverUrl: String?) {

}
