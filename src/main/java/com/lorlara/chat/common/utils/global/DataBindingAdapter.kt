/*
 * Binds an img_url layout attribute on an ImageView to image loading through Glide.
 */
package com.lorlara.chat.common.utils.global

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.lorlara.chat.R

object DataBindingAdapter {
    @BindingAdapter("img_url")
    @JvmStatic
    fun imgUrl(iv: ImageView, imgUrl: String?) {
        //图片
        Glide.with(iv.context)
            .load(imgUrl)
            .placeholder(R.drawable.ic_user_portrait)
            .error(R.drawable.ic_user_portrait)
            .into(iv)
    }
}
