/*
 * Adapts PictureSelector's ImageEngine to Glide: each loadImage call loads url into imageView and
 * shows a placeholder drawable until the image arrives.
 */
package com.lorlara.chat.common.utils.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.lorlara.chat.R

/**
 * PictureSelector 的图片加载引擎，使用 Glide 加载相册缩略图
 */
class GlideEngine : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .placeholder(R.drawable.ic_qiqile_placeholder_bg)
            .into(imageView)
    }
}
