/*
 * Loads the bean transaction history page by page, 20 records per request, and hands each page's
 * records to a callback. The single page counter is shared by every caller of this object. A
 * pull-down request resets it to 1, and each non-empty response moves it forward so the next call
 * fetches the following page. HTTP errors and responses without data report a generic localized
 * error string.
 */
package com.lorlara.chat.view.activity.user_center.fun_bean.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.fun_beans.RechargeBillBean
import com.lorlara.chat.data.bean.fun_beans.RechargeBillDetailBean

object FunBeanBillTask {

    private var page = 1

    fun beanList(isPullDown: Boolean, callBack: BaseCallBack<List<RechargeBillBean>, String>?) {
        // For example, a pull-down asks for page 1; if records come back, page becomes 2 and a
        // later load-more asks for page 2. An empty page leaves the counter where it is, so the
        // next request asks for the same page again.
        if (isPullDown) reSetPage()
        val data = mapOf(
            "page" to page,
            "limit" to 20
        )
        OkGoClient.post("https://api.beanchat.example/app/currency/flow/list", data, object: HttpCallBack<BaseResponse<RechargeBillDetailBean>>(){
            override fun onSuccess(response: Response<BaseResponse<RechargeBillDetailBean>>?) {
                super.onSuccess(response)
                // If the body or its data is null, callBack.onFail is called.
                response?.body()?.data?.let{
                    val list = it.list
                    // Only a non-empty page advances the counter.
                    if (list.isNotEmpty()) {
                        page++
                    }
                    callBack?.onSuccess(list.toMutableList())
                } ?: callBack?.onFail(ChatApp.context.getString(R.string.something_error))
            }

            override fun onError(response: Response<BaseResponse<RechargeBillDetailBean>>?) {
                super.onError(response)
                callBack?.onFail(ChatApp.context.getString(R.string.something_error))
            }
        })
    }

    /**
     * Also called by beanList on every pull-down, so calling it directly just makes the next
     * request start from the first page.
     */
    fun reSetPage() {
        page = 1
    }

}
