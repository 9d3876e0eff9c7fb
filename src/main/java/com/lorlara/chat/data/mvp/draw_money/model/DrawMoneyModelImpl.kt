/*
 * Sends the withdrawal screen's three requests with OkGoClient.post and relays each outcome to a
 * BaseCallBack. Every request hands the stored BaseNetInterface.Response to HttpCallBack. The base
 * onSuccess or onError runs before the caller is notified, so setNetStatus must be called before
 * requesting if that object is to be used. On success the caller gets the body's data field. On
 * error it gets a localized string resource, never the server's own message.
 */
package com.lorlara.chat.data.mvp.draw_money.model

import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.bank.UserBankListBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.draw_money.contact.DrawMoneyContract

class DrawMoneyModelImpl : DrawMoneyContract.IModel {

    /**
     * Shared by every later request; until setNetStatus runs it is null, and null is what
     * HttpCallBack receives.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }

    override fun getUserInfoData(callBack: BaseCallBack<UserBean?, String?>) {
        OkGoClient.post("https://api.backend.example/app/user/info", null, object : HttpCallBack<BaseResponse<UserBean?>?>(responses) {
            override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<UserBean?>?>?) {
                super.onSuccess(response)
                // A missing response or body gives null rather than a failure, so callers must
                // accept a null user.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<UserBean?>?>?) {
                super.onError(response)
                callBack.onFail(ChatApp.Companion.context.getString(R.string.server_exception))
            }
        })
    }

    override fun getBankListData(callBack: BaseCallBack<UserBankListBean?, String?>) {
        OkGoClient.post("https://api.backend.example/app/bank/card/list", null, object : HttpCallBack<BaseResponse<UserBankListBean?>?>(responses) {
            override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<UserBankListBean?>?>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<UserBankListBean?>?>?) {
                super.onError(response)
                callBack.onFail(ChatApp.Companion.context.getString(R.string.server_exception))
            }
        })
    }

    override fun getDrawMoney(fields: Map<String, Any>?, callBack: BaseCallBack<Void?, String?>) {
        OkGoClient.post("https://api.backend.example/app/recharge/withdrawal", fields, object : HttpCallBack<BaseResponse<Void?>?>(responses) {
            override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<Void?>?>?) {
                super.onSuccess(response)
                // The withdrawal reply has no payload, so success is signalled with null.
                callBack.onSuccess(null)
            }

            override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<Void?>?>?) {
                super.onError(response)
                // Withdrawal failures show their own message, while the two lookups share
                // server_exception.
                callBack.onFail(ChatApp.Companion.context.getString(R.string.withdraw_failed))
            }
        })
    }
}
