/*
 * Model for the country match contest screen: it posts the caller's field map through OkGoClient
 * to one of two endpoints and turns the HTTP result into a BaseCallBack call. One endpoint returns
 * the contest video list and the other returns the contest detail. Both requests share the same
 * error handling and pass the stored network-status listener to their HttpCallBack. That listener
 * is read when each request starts, so setNetStatus has to run before any request that should
 * report through it.
 */
package com.lorlara.chat.data.mvp.square_dance.match.new_monthly_info.model

import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchContestInfoBean
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchContestListBean
import com.lorlara.chat.data.mvp.square_dance.match.new_monthly_info.contact.DanceCountryMatchContestInfoContract

class DanceCountryMatchContestInfoModelImpl: DanceCountryMatchContestInfoContract.IModel {

    /**
     * This stays null until setNetStatus is called; requests made before then hand null to
     * HttpCallBack.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun getDanceCompetitionList(fields: Map<String, Any?>, callBack: BaseCallBack<DanceCountryMatchContestListBean, String>) {
        OkGoClient.post(
            "https://api.dance-app.example/app/new/dance/race/video/list",
            fields,
            object : HttpCallBack<BaseResponse<DanceCountryMatchContestListBean>>(responses) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<DanceCountryMatchContestListBean>>?) {
                    // The base handler runs first. The body's data is then forwarded as is, so
                    // callers get null when the body or its data is missing.
                    super.onSuccess(response)
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<DanceCountryMatchContestListBean>>?) {
                    super.onError(response)
                    // The exception message is passed on only when it is non-empty and
                    // isContainLetter() returns false. A null or empty message, or one for which
                    // isContainLetter() returns true, falls back to the localized socks_error
                    // string.
                    if (!response?.exception?.message.isNullOrEmpty() && !response?.exception?.message!!.isContainLetter()) callBack.onFail(response.exception?.message!!)
                    else callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                }
            })
    }

    override fun getDanceCompetitionThemeInfo(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<DanceCountryMatchContestInfoBean, String>
    ) {
        OkGoClient.post(
            "https://api.dance-app.example/app/new/dance/race/detail",
            fields,
            object : HttpCallBack<BaseResponse<DanceCountryMatchContestInfoBean>>(responses) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<DanceCountryMatchContestInfoBean>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<DanceCountryMatchContestInfoBean>>?) {
                    super.onError(response)
                    if (!response?.exception?.message.isNullOrEmpty() && !response?.exception?.message!!.isContainLetter()) callBack.onFail(response.exception?.message!!)
                    else callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                }
            })
    }

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }
}
