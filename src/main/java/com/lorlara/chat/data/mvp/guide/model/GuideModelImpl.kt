/*
 * Fetches the guide list with a POST request that has no parameters and reports the result through
 * the caller's BaseCallBack. Each HttpCallBack gets the network status receiver stored by
 * setNetStatus. setNetStatus must therefore run before getGuideListData for its receiver to take
 * effect.
 */
package com.lorlara.chat.data.mvp.guide.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.guide.GuideBean
import com.lorlara.chat.data.mvp.guide.contact.GuideContract

class GuideModelImpl : GuideContract.IModel {
    private var responses: BaseNetInterface.Response? = null
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }
    override fun getGuideListData(callBack: BaseCallBack<List<GuideBean>, String>) {
        OkGoClient.post("http://api.service.example/app/guide/list", emptyMap(), object : HttpCallBack<BaseResponse<List<GuideBean>>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<List<GuideBean>>>?) {
                super.onSuccess(response)
                // The body's data is cast to List<GuideBean> without a check. A null response or
                // body gives null, and that null goes on to onSuccess.
                @Suppress("UNCHECKED_CAST")
                val guideList = (response?.body() as BaseResponse<*>?)?.data as List<GuideBean>?
                callBack.onSuccess(guideList)
            }

            override fun onError(response: Response<BaseResponse<List<GuideBean>>>?) {
                super.onError(response)
                val message = response?.exception?.message
                // The error text reaches the caller unchanged only when it is non-empty and
                // isContainLetter() is false. Otherwise the socks_error string is sent, so a null
                // or empty exception message becomes socks_error.
                when {
                    message.isNullOrEmpty() -> {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    }
                    message.isContainLetter() -> {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    }
                    else -> {
                        callBack.onFail(message)
                    }
                }
            }
        })
    }

}
