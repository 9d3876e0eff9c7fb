/*
 * Uploads a step count with a signature and uses the isBlock flag to prevent overlapping uploads.
 * The flag is set before the request is posted and is cleared only in the success or error
 * callback. Calls made while a request is still outstanding return at once without invoking their
 * callback.
 */
package com.lorlara.chat.common.utils.sensor

import android.util.Log
import com.lzy.okgo.model.Response
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.EncryptUtils
import com.lorlara.chat.common.utils.global.GlobalUser

object StepSensorReport {

    private val syncObject = Object()
    private var isBlock: Boolean = false

    @Synchronized
    fun reportWalkSteps(step: Int, callBack: BaseCallBack<Any, String>?) {
        if (isBlock) {
            Log.d("testTag", "触发并发、停止请求！")
            return
        }
        synchronized(syncObject) {
            isBlock = true
            val sign: String =
                EncryptUtils.md5("${GlobalUser.account}${step}${GlobalUser.account}")
            val params: Map<String, Any> = mapOf("sign" to sign, "step" to step)

            OkGoClient.post(
                "http://api.chat-app.example/app/walk/save",
                params,
                object : HttpCallBack<BaseResponse<Void>>() {

                    override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                        super.onSuccess(response)
                        callBack?.onSuccess(null)
                        isBlock = false
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        super.onError(response)
                        callBack?.onFail(response?.exception.toString())
                        isBlock = false
                    }
                }
            )
        }
    }

}
