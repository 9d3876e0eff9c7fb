package com.lorlara.chat.data.bean.video.video_list.race_video

/**
 * 只含新建记录 id 的返回数据
 */
class BaseIDBean {
    var id: String = ""
}
