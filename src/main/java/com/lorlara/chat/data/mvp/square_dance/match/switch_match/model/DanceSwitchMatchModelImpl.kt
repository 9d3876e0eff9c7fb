/*
 * Posts the given fields to the race list endpoint, then passes the response's data, or a readable
 * error text, to the caller's callback.
 */
package com.lorlara.chat.data.mvp.square_dance.match.switch_match.model

import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.square_dance.DanceSwitchMatchListBean
import com.lorlara.chat.data.mvp.square_dance.match.switch_match.contact.DanceSwitchMatchContract

class DanceSwitchMatchModelImpl : DanceSwitchMatchContract.IModel {
    /**
     * Read at the moment each request is built, so setNetStatus must run before
     * getDanceSwitchMatchList for it to apply to that request.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun getDanceSwitchMatchList(fields: Map<String, Any>, callBack: BaseCallBack<DanceSwitchMatchListBean, String>) {
        OkGoClient.post("http://api.dancechat.example/app/dance/race/list", fields, object : HttpCallBack<BaseResponse<DanceSwitchMatchListBean?>>(responses) {
            override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<DanceSwitchMatchListBean?>>?) {
                super.onSuccess(response)
                // A null response or body gives onSuccess(null) rather than a failure.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<DanceSwitchMatchListBean?>>?) {
                super.onError(response)
                val message: String? = response?.exception?.message
                // Empty or technical (letter-containing) messages are replaced by a generic error text
                if (message?.isNotEmpty() == true && !isContainLetter(message)) {
                    callBack.onFail(message)
                } else {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                }
            }
        })
    }

    /**
     * Affects only requests built after this call; a request already sent keeps the listener it
     * was built with.
     */
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }
}
