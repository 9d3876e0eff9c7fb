/*
 * Sends the three activity-detail requests (load info, join, finish) through OkGoClient and maps
 * each HTTP outcome onto a BaseCallBack. All three share the network status receiver set by
 * setNetStatus. The join and finish posts use the RequestAction.ACTION_LOADING overload, while the
 * info load does not. All three error handlers use the same rule to choose the failure message.
 */
package com.lorlara.chat.data.mvp.active.info.model

import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.active.ActiveInfoBean
import com.lorlara.chat.data.mvp.active.info.contact.ActiveInfoContract

class ActiveInfoModelImpl : ActiveInfoContract.IModel {
    /**
     * Each HttpCallBack captures this when its request is built, so a later setNetStatus call does
     * not reach requests that are already in flight.
     */
    private var responses: BaseNetInterface.Response? = null
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }

    override fun getActiveInfoData(fields: Map<String, String>, callBack: BaseCallBack<ActiveInfoBean, String>) {
        OkGoClient.post("http://api.chat.example/app/activity/info", fields, object : HttpCallBack<BaseResponse<ActiveInfoBean>>(responses) {
            override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<ActiveInfoBean>>?) {
                super.onSuccess(response)
                // Forwards the body's data, which is null if the response or its body is absent.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<ActiveInfoBean>>?) {
                super.onError(response)
                // The exception message is passed through only when it is non-empty and
                // isContainLetter returns false for it. A null or empty message, or one for which
                // isContainLetter is true, is replaced by the localized socks_error string.
                if (!response?.exception?.message.isNullOrEmpty() && response?.exception?.message?.isContainLetter() == false) {
                    callBack.onFail(response?.exception?.message)
                } else
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
            }
        })
    }

    override fun getJoinActiveData(fields: Map<String, Any?>, callBack: BaseCallBack<Void, String>) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "http://api.chat.example/app/activity/join", fields, object : HttpCallBack<BaseResponse<Void>>(responses) {
            override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                // The response type is Void, so success carries no data and the caller always
                // receives null.
                callBack.onSuccess(null)
            }

            override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<Void>>?) {
                super.onError(response)
                // Uses the same message rule as the info request: a non-empty message for which
                // isContainLetter is false goes through, and anything else becomes socks_error.
                if (!response?.exception?.message.isNullOrEmpty() && response?.exception?.message?.isContainLetter() == false) {
                    callBack.onFail(response?.exception?.message)
                } else
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
            }
        })
    }

    override fun getEndActiveData(fields: Map<String, String>, callBack: BaseCallBack<Void, String>) {
        // Mirrors join: an ACTION_LOADING post that reports null on success and uses the same
        // error message rule on failure.
        OkGoClient.post(RequestAction.ACTION_LOADING, "http://api.chat.example/app/activity/finish", fields, object : HttpCallBack<BaseResponse<Void>>(responses) {
            override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                callBack.onSuccess(null)
            }

            override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<Void>>?) {
                super.onError(response)
                if (!response?.exception?.message.isNullOrEmpty() && response?.exception?.message?.isContainLetter() == false) {
                    callBack.onFail(response?.exception?.message)
                } else
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
            }
        })
    }
}
