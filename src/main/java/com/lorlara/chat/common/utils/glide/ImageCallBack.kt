/*
 * Receives the Bitmap that an image load hands back, possibly null.
 */
package com.lorlara.chat.common.utils.glide

import android.graphics.Bitmap

interface ImageCallBack {
    fun success(resource: Bitmap?)
}
