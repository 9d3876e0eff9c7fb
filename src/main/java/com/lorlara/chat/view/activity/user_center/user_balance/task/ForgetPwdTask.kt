/*
 * Sends an SMS code to a mobile number and checks a code the user entered, both as POSTs run under
 * RequestAction.ACTION_LOADING with the caller's Response context. The check sends the mobile
 * together with smsCode. The two methods map failures the same way before calling onFail, but they
 * differ in what they pass to onSuccess.
 */
package com.lorlara.chat.view.activity.user_center.user_balance.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isLetter
import com.lorlara.chat.data.bean.user_balance.SmsSendBean

object ForgetPwdTask {
    fun sendSms(
        context: BaseNetInterface.Response,
        mobile: String?,
        callBack: BaseCallBack<Any, String>?
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.chat.example/app/sms/send",
            mapOf("mobile" to mobile),
            object : HttpCallBack<BaseResponse<Void?>?>(context) {
                override fun onSuccess(response: Response<BaseResponse<Void?>?>?) {
                    super.onSuccess(response)
                    // Reports the localized forget_psw_send_success text.
                    callBack?.onSuccess(
                        ChatApp.getContext().getString(R.string.forget_psw_send_success)
                    )
                }

                override fun onError(response: Response<BaseResponse<Void?>?>?) {
                    super.onError(response)
                    val msg = response?.exception?.message
                    // A null or empty message, or one for which isLetter is true, becomes
                    // something_error; any other exception message reaches onFail unchanged.
                    if (msg.isNullOrEmpty() || msg.isLetter()
                    ) {
                        callBack?.onFail(ChatApp.getContext().getString(R.string.something_error))
                    } else {
                        callBack?.onFail(msg)
                    }
                }
            }
        )
    }

    fun smsCodeVerify(
        context: BaseNetInterface.Response,
        mobile: String?,
        smsCode: String?,
        callBack: BaseCallBack<Any, String>?
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.chat.example/app/sms/check",
            mapOf("mobile" to mobile, "smsCode" to smsCode),
            object : HttpCallBack<BaseResponse<SmsSendBean?>?>(context) {
                override fun onSuccess(response: Response<BaseResponse<SmsSendBean?>?>?) {
                    super.onSuccess(response)
                    // Unlike sendSms, success here forwards the SmsSendBean from data. A null
                    // response, body or data calls neither onSuccess nor onFail.
                    response?.body()?.data?.let {
                        callBack?.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<SmsSendBean?>?>?) {
                    super.onError(response)
                    val msg = response?.exception?.message
                    // This uses the same fallback as sendSms, so the caller sees the same kind of
                    // failure text from both steps.
                    if (msg.isNullOrEmpty() || msg.isLetter()) {
                        callBack?.onFail(ChatApp.getContext().getString(R.string.something_error))
                    } else {
                        callBack?.onFail(msg)
                    }
                }
            }

        )
    }
}
