/*
 * Logs the result of a hang-up request under one tag: code 200 as success, 1000 with the thrown
 * exception, and any other code by its number; it changes no call state.
 */
package com.lorlara.chat.view.activity.audio_video

import android.util.Log
import com.netease.nimlib.sdk.RequestCallbackWrapper

class HangUpAndFinishCallback : RequestCallbackWrapper<Void?>() {
    override fun onResult(code: Int, result: Void?, exception: Throwable?) {
        when (code) {
            200 -> {
                Log.e("P2PCallAudioVideoErr", "hangup success")
            }
            1000 -> {
                Log.e("P2PCallAudioVideoErr", "onException when hangup", exception)
            }
            else -> {
                Log.e("P2PCallAudioVideoErr", "error when hangup code = $code")
            }
        }
    }
}
