/*
 * Describes a call as a message attachment: channel id, optional per-account durations, and
 * integer status and type codes.
 */
package com.lorlara.chat.data.bean.audio_video

import com.lorlara.chat.base.BaseMsgAttachment

data class CallAudioVideoAttachment(
    val channelId: Long = 0,
    val durations: List<BeanData>? = null,
    val status: Int = 0,
    val type: Int = 0
): BaseMsgAttachment() {
    inner class BeanData {
        val accid: String = ""
        /**
         * Readable from outside, but only BeanData's own code can assign it.
         */
        var duration: Int = 0
            private set

    }
}
