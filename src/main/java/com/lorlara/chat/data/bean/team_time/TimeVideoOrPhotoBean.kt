package com.lorlara.chat.data.bean.team_time

import android.graphics.Bitmap

/**
 * 发布页的一张图片或一段视频；视频带首帧缩略图。
 */
class TimeVideoOrPhotoBean(val url: String?, val videoThumbBitmap: Bitmap?, val isVideo: Boolean)
