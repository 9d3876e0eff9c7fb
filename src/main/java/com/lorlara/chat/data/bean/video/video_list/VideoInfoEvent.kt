/*
 * Carries one needFresh flag; data class equality compares only that flag.
 */
package com.lorlara.chat.data.bean.video.video_list

data class VideoInfoEvent(val needFresh:Boolean)
