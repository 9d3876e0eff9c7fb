/*
 * Sends three requests for a single order, keyed by serviceOrderId: detail, pay (posted to the
 * apply endpoint) and confirm. Each is an extension on BaseNetInterface.Response, and that
 * receiver also serves as the HttpCallBack context. A top-level wrapper for each passes its first
 * argument in as the receiver. All three handle errors the same way: either the response message
 * or the generic something_error string goes to onFail.
 */
package com.lorlara.chat.view.activity.service_order.task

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
import com.lorlara.chat.data.bean.service_order.ServiceOrderDetail

@JvmName("serviceOrderDetailOf") fun serviceOrderDetail(context: BaseNetInterface.Response, serviceOrderId: String?, callback: BaseCallBack<Any, String>?) = context.serviceOrderDetail(serviceOrderId, callback)
fun BaseNetInterface.Response.serviceOrderDetail(serviceOrderId: String?, callback: BaseCallBack<Any, String>?) {
    OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.service.example/app/service/order/order/detail",
        mapOf("serviceOrderId" to serviceOrderId),
        object : HttpCallBack<BaseResponse<ServiceOrderDetail>>(this) {
            override fun onSuccess(response: Response<BaseResponse<ServiceOrderDetail>>?) {
                super.onSuccess(response)
                // Passes the parsed detail object itself. When the body or its data is null,
                // neither onSuccess nor onFail runs, so the caller gets no answer at all.
                response?.body()?.data?.apply {
                    callback?.onSuccess(this)
                }
            }

            override fun onError(response: Response<BaseResponse<ServiceOrderDetail>>?) {
                super.onError(response)
                var message = response?.message()
                // The message is replaced when it is null, empty or isContainLetter reports true.
                // For example, a null message becomes the something_error string before onFail.
                if (message.isNullOrEmpty() || message.isContainLetter())
                    message = ChatApp.context.getString(R.string.something_error)
                callback?.onFail(message)
            }
        })
}

/**
 * Forwards to the extension below and is renamed for the same clash as the detail wrapper.
 */
@JvmName("serviceOrderPayOf") fun serviceOrderPay(context: BaseNetInterface.Response, serviceOrderId: String?, callback: BaseCallBack<Any, String>?) = context.serviceOrderPay(serviceOrderId, callback)
fun BaseNetInterface.Response.serviceOrderPay(serviceOrderId: String?, callback: BaseCallBack<Any, String>?) {
    OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.service.example/app/service/order/order/apply",
        mapOf("serviceOrderId" to serviceOrderId),
        object : HttpCallBack<BaseResponse<Any>>(this) {
            override fun onSuccess(response: Response<BaseResponse<Any>>?) {
                super.onSuccess(response)
                // Reports success with null whatever the body holds, so callers learn only that
                // the request did not fail.
                callback?.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Any>>?) {
                super.onError(response)
                var message = response?.message()
                if (message.isNullOrEmpty() || message.isContainLetter())
                    message = ChatApp.context.getString(R.string.something_error)
                callback?.onFail(message)
            }
        })
}

/**
 * Forwards to the extension below and is renamed for the same JVM signature clash.
 */
@JvmName("serviceOrderConfirmOf") fun serviceOrderConfirm(context: BaseNetInterface.Response, serviceOrderId: String?, callback: BaseCallBack<Any, String>?) = context.serviceOrderConfirm(serviceOrderId, callback)
fun BaseNetInterface.Response.serviceOrderConfirm(serviceOrderId: String?, callback: BaseCallBack<Any, String>?) {
    OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.service.example/app/service/order/order/confirm",
        mapOf("serviceOrderId" to serviceOrderId),
        object : HttpCallBack<BaseResponse<ServiceOrderDetail>>(this) {
            override fun onSuccess(response: Response<BaseResponse<ServiceOrderDetail>>?) {
                super.onSuccess(response)
                // The body is parsed as ServiceOrderDetail but never read here, and callers get
                // null just as with pay.
                callback?.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<ServiceOrderDetail>>?) {
                super.onError(response)
                var message = response?.message()
                if (message.isNullOrEmpty() || message.isContainLetter())
                    message = ChatApp.context.getString(R.string.something_error)
                callback?.onFail(message)
            }
        })
}
