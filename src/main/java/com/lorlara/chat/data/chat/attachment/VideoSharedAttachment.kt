package com.lorlara.chat.data.chat.attachment

import com.lorlara.chat.base.BaseMsgAttachment

/**
 * @property videoId String?     视频id
 * @property videoType Int?      视频类型
 * @property videoTitle String?  视屏标题
 * @property videoUri String?    视频播放地址
 * @property coverUrl String?    视屏封面地址
 */
data class VideoSharedAttachment(val videoId: String?,
                                 val videoType: Int? = 10,
                                 val videoTitle: String?,
                                 val videoUri: String?,
                                 val coverUrl: String?) : BaseMsgAttachment()
