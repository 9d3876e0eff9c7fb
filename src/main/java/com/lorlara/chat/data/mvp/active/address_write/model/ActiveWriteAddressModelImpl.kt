/*
 * Sends the join and address-list requests as POSTs through OkGoClient and turns each result into
 * a BaseCallBack call. Both requests hand the stored network-status receiver to HttpCallBack, so
 * setNetStatus has to run before a request for that receiver to be used; the presenter does this
 * in its init block. Both error paths apply one rule: a null or empty exception message, or one
 * for which isContainLetter is true, is replaced by the localized socks_error string, and any
 * other message goes to onFail as it is.
 */
package com.lorlara.chat.data.mvp.active.address_write.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.active.ReceiptAddressBean
import com.lorlara.chat.data.mvp.active.address_write.contact.ActiveWriteAddressContract

/**
 *
 * @property responses Response?              网络状态回调
 */
class ActiveWriteAddressModelImpl : ActiveWriteAddressContract.IModel {

    /**
     * Stays null until setNetStatus is called, and is read afresh each time a request builds its
     * HttpCallBack.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }

    override fun getJoinActiveData(fields: Map<String, Any?>, callBack: BaseCallBack<Void, String>) {
        OkGoClient.post("https://api.app-backend.example/app/activity/join", fields, object : HttpCallBack<BaseResponse<Void>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                // The Void body is discarded, so success always reports null.
                callBack.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                val message = response?.exception?.message
                // super.onError runs first, so the base callback handles the failure before the
                // caller hears of it.
                if (message.isNullOrEmpty() || message.isContainLetter()) {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                } else callBack.onFail(message)
            }
        })
    }

    override fun getAddressData(fields: Map<String, Int>, callBack: BaseCallBack<ReceiptAddressBean, String>) {
        OkGoClient.post("https://api.app-backend.example/app/user/address/list", fields, object : HttpCallBack<BaseResponse<ReceiptAddressBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<ReceiptAddressBean>>?) {
                super.onSuccess(response)
                // Passes null when the response, its body or its data is null; callers must accept
                // a null ReceiptAddressBean.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<ReceiptAddressBean>>?) {
                super.onError(response)
                val message = response?.exception?.message
                if (message.isNullOrEmpty() || message.isContainLetter()) {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                } else callBack.onFail(message)
            }
        })
    }
}
