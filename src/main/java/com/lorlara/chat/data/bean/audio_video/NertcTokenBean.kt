package com.lorlara.chat.data.bean.audio_video

/**
 * 网易云音视频Token
 */
data class NertcTokenBean(val channelName: String? = null, val token: String? = null)
