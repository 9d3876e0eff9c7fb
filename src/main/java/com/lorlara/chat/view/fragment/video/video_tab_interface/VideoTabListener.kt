/*
 * Callback that receives the position of a newly selected video tab.
 */
package com.lorlara.chat.view.fragment.video.video_tab_interface

/**
 * 视频标签切换监听
 */
interface VideoTabListener {
    fun tabSelect(position: Int)
}
