/*
 * Fetches the service order list one page at a time, keeping the next page number in this
 * instance. Each call posts the current page, a non-empty result moves it forward, and a pull
 * refresh resets it to 1.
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
import com.lorlara.chat.data.bean.service_order.ServiceOrderResponse

class ServiceOrderListTask {
    /**
     * Page sent with the next request. It is read when the request is built, so two calls made
     * before either succeeds send the same page.
     */
    private var page = 1

    fun serviceOrderList(
        context: BaseNetInterface.Response?,
        callback: BaseCallBack<Any, String>?,
        isPullRefresh: Boolean = false
    ) {
        if (isPullRefresh) page = 1
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.service.example/app/service/order/order/list",
            mapOf("page" to page),
            object : HttpCallBack<BaseResponse<ServiceOrderResponse>>(context) {
                override fun onSuccess(response: Response<BaseResponse<ServiceOrderResponse>>?) {
                    super.onSuccess(response)
                    // With no body or data, the callback gets onFail.
                    response?.body()?.data?.apply {
                        // An empty page leaves the counter as it is. After pages 1 and 2 return
                        // items, page is 3; an empty reply keeps it at 3, so the next call asks
                        // for 3 again.
                        if (this.list.isNotEmpty()) {
                            page++
                        }
                        callback?.onSuccess(list)
                    } ?: callback?.onFail(ChatApp.context.getString(R.string.something_error))
                }

                override fun onError(response: Response<BaseResponse<ServiceOrderResponse>>?) {
                    super.onError(response)
                    var message = response?.message()
                    // The server message is kept only when it is non-empty and isContainLetter is
                    // false. Otherwise onFail gets the generic something_error text.
                    if (message.isNullOrEmpty() || message.isContainLetter())
                        message = ChatApp.context.getString(R.string.something_error)
                    callback?.onFail(message)
                }
            })
    }

}
