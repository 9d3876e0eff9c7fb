/*
 * JzvdStd video view whose two constructors only forward, allowing creation in code or XML
 * inflation.
 */
package com.lorlara.chat.view.activity.time_promising.vp_play

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * 时光预览页的整屏视频：JzvdStd，封面用 posterImageView，由页面在 onResume 开播
 */
class JzvdStdTikTok : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
