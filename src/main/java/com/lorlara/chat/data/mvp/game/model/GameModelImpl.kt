/*
 * Requests an Agora token by posting the caller's fields and returns the AgoraTokenBean through a
 * SimpleCallBack. The network-status listener set through setNetStatus is passed to the
 * HttpCallBack.
 */
package com.lorlara.chat.data.mvp.game.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.agora.AgoraTokenBean
import com.lorlara.chat.data.mvp.game.contact.GameContract

class GameModelImpl : GameContract.IModel {
    private var responses: BaseNetInterface.Response? = null
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }

    override fun getAgoraTokenData(fields: Map<String, String>, callBack: SimpleCallBack<AgoraTokenBean, String>) {
        // Unlike the hall requests, this call passes no RequestAction. callBack is only called
        // from onSuccess, because no onError is overridden here.
        OkGoClient.post("https://api.gamechat.example/app/user/agora/token", fields, object : HttpCallBack<BaseResponse<AgoraTokenBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<AgoraTokenBean>>?) {
                super.onSuccess(response)
                // The data may be null when the body or its data is missing, and it is passed on
                // as null.
                callBack.onSuccess(response?.body()?.data)
            }
        })
    }
}
