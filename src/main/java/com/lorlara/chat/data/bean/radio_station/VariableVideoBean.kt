/*
 * Wraps one VideoUri, which as an inner class needs an enclosing VariableVideoBean instance.
 */
package com.lorlara.chat.data.bean.radio_station

data class VariableVideoBean(
    val urlInfo: VideoUri
) {
    inner class VideoUri {
        val url: String? = null
    }
}
