/*
 * Logs the result of a request to leave the call channel: 200 as success, 1000 with its exception,
 * and any other code by value.
 */
package com.lorlara.chat.view.activity.audio_video

import android.util.Log
import com.netease.nimlib.sdk.RequestCallbackWrapper

class LeaveOnFinishCallback : RequestCallbackWrapper<Void?>() {
    override fun onResult(code: Int, result: Void?, exception: Throwable?) {
        when (code) {
            200 -> {
                Log.e(TAG, "finishOnFailed leave onSuccess")
            }
            1000 -> {
                Log.e(TAG, "finishOnFailed leave onException", exception)
            }
            else -> {
                Log.e(TAG, "finishOnFailed leave onFailed code = $code")
            }
        }
    }

    /**
     * The tag is the same one the call activity and the hang-up callback use.
     */
    companion object {
        private const val TAG = "P2PCallAudioVideoErr"
    }
}
