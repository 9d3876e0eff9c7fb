/*
 * Top-level wrappers for three task requests: detail, receive and complete, exposed to Java under
 * the class name DailyTaskKt. Each one posts through OkGoClient with ACTION_LOADING and passes the
 * parsed data to callBack.onSuccess. On error each one turns the failure text into a display
 * message for callBack.onFail. complete takes a taskReceiveId rather than a taskId, together with
 * the voucher text and URL.
 */
@file:JvmName("DailyTaskKt")

package com.lorlara.chat.view.activity.daily_task.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.daily_task.DailyTaskInfoBean
import com.lorlara.chat.data.bean.daily_task.TaskReceiveData

/**
 * When the body has no data, neither onSuccess nor onFail of callBack is called, so the caller
 * hears nothing back.
 */
fun taskDetail(context: BaseNetInterface.Response?, taskId: String?, callBack: BaseCallBack<Any, String>?) {
    OkGoClient.post(
        action = RequestAction.ACTION_LOADING,
        url = "https://api.chatapp.example/app/task/detail",
        params = mapOf("taskId" to taskId),
        callBack = object : HttpCallBack<BaseResponse<DailyTaskInfoBean>>(context) {
            override fun onSuccess(response: Response<BaseResponse<DailyTaskInfoBean>>?) {
                super.onSuccess(response)
                response?.body()?.data?.let {
                    callBack?.onSuccess(it)
                }
            }

            override fun onError(response: Response<BaseResponse<DailyTaskInfoBean>>?) {
                super.onError(response)
                val msg = response?.message()
                // An empty message, or one for which isContainLetter holds, becomes the generic
                // error string; otherwise the server text is shown as it is.
                val errorMsg = if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                    ChatApp.context.getString(R.string.something_error)
                } else {
                    msg
                }
                callBack?.onFail(errorMsg)
            }
        }
    )
}

/**
 * Follows the same flow as taskDetail, but the result is a TaskReceiveData, and a missing data
 * field again produces no callback.
 */
fun taskReceive(context: BaseNetInterface.Response?, taskId: String?, callBack: BaseCallBack<Any, String>?) {
    OkGoClient.post(
        action = RequestAction.ACTION_LOADING,
        url = "https://api.chatapp.example/app/task/receive",
        params = mapOf("taskId" to taskId),
        callBack = object : HttpCallBack<BaseResponse<TaskReceiveData>>(context) {
            override fun onSuccess(response: Response<BaseResponse<TaskReceiveData>>?) {
                super.onSuccess(response)
                response?.body()?.data?.let {
                    callBack?.onSuccess(it)
                }
            }

            override fun onError(response: Response<BaseResponse<TaskReceiveData>>?) {
                super.onError(response)
                val msg = response?.message()
                val errorMsg = if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                    ChatApp.context.getString(R.string.something_error)
                } else {
                    msg
                }
                callBack?.onFail(errorMsg)
            }
        }
    )
}

/**
 * Null voucher values still go into the parameter map as null entries.
 */
fun taskComplete(
    context: BaseNetInterface.Response?, taskReceiveId: String?, voucherText: String?, voucherUrl: String?,
    callBack: BaseCallBack<Any, String>?
) {
    OkGoClient.post(
        action = RequestAction.ACTION_LOADING,
        url = "https://api.chatapp.example/app/task/complete",
        params = mapOf(
            "taskReceiveId" to taskReceiveId,
            "voucherText" to voucherText,
            "voucherUrl" to voucherUrl
        ),
        callBack = object : HttpCallBack<BaseResponse<Any>>(context) {
            override fun onSuccess(response: Response<BaseResponse<Any>>?) {
                super.onSuccess(response)
                // Success is reported with null whatever the body holds, because the response type
                // here is BaseResponse of Any.
                callBack?.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Any>>?) {
                super.onError(response)
                // Unlike the other wrappers, the text here comes from the exception attached to
                // the response instead of response.message().
                val msg = response?.exception?.message
                val errorMsg = if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                    ChatApp.context.getString(R.string.something_error)
                } else {
                    msg
                }
                callBack?.onFail(errorMsg)
            }
        }
    )
}
