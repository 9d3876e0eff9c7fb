/*
 * Posts the given fields to the country theme match list endpoint through OkGoClient and turns the
 * reply into a BaseCallBack result: the body's data field on success, or a message string on
 * error. The receiver set by setNetStatus is passed to each HttpCallBack, so it only applies to
 * requests made after it is set.
 */
package com.lorlara.chat.data.mvp.square_dance.match.theme_type.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchThemeListBean
import com.lorlara.chat.data.mvp.square_dance.match.theme_type.contact.DanceCountryMatchThemeTypeContract

class DanceCountryMatchThemeTypeModelImpl : DanceCountryMatchThemeTypeContract.IModel{
    /**
     * Stays null until setNetStatus is called, and is then handed to HttpCallBack as it is.
     */
    private var responses: BaseNetInterface.Response? = null
    override fun getDanceCountryMatchThemeList(fields:Map<String, Any?>, callBack: BaseCallBack<DanceCountryMatchThemeListBean?, String?>) {
        val url: String = "http://api.dance-app.example/app/new/dance/race/list"
        OkGoClient.post(url, fields, object : HttpCallBack<BaseResponse<DanceCountryMatchThemeListBean?>?>(responses) {
            override fun onSuccess(response: Response<BaseResponse<DanceCountryMatchThemeListBean?>?>?) {
                super.onSuccess(response)
                // A missing response or body gives onSuccess(null), not onFail.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<DanceCountryMatchThemeListBean?>?>?) {
                super.onError(response)
                var msg: String? = response?.exception?.message
                // The exception text is replaced by the something_error string when it is null,
                // empty, or isContainLetter reports true, so only messages that pass this check
                // reach the caller.
                if(msg.isNullOrEmpty() || msg.isContainLetter()){
                    msg = ChatApp.context.getString(R.string.something_error)
                }
                callBack.onFail(msg)
            }
        })
    }

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }

}
