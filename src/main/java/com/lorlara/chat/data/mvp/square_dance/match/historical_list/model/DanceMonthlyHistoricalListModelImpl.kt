/*
 * Fetches the month list and the paged video list for monthly dance history by posting through
 * OkGoClient and turning each response into a BaseCallBack call. Both requests use the loading
 * action and pass the stored network status holder to HttpCallBack. That holder is read when the
 * request starts, so setNetStatus has to be called first for it to be used. Errors are reduced to
 * a single message before they reach the caller.
 */
package com.lorlara.chat.data.mvp.square_dance.match.historical_list.model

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
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.bean.square_dance.DanceMonthlyHistoricalMonthBean
import com.lorlara.chat.data.mvp.square_dance.match.historical_list.contact.DanceMonthlyHistoricalListContract

class DanceMonthlyHistoricalListModelImpl : DanceMonthlyHistoricalListContract.IModel {

    /**
     * Stays null until setNetStatus is called, so a request made before then passes null to
     * HttpCallBack.
     */
    private var responses: BaseNetInterface.Response? = null;

    override fun getMonthList(callBack: BaseCallBack<List<DanceMonthlyHistoricalMonthBean>, String>) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "http://api.dance-chat.example/app/dance/race/history/list", null, object : HttpCallBack<BaseResponse<List<DanceMonthlyHistoricalMonthBean>>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<List<DanceMonthlyHistoricalMonthBean>>>?) {
                // The base class does its own success handling first. The list is then copied into
                // a new mutable list, and a missing body or missing data gives null.
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data?.toMutableList())
            }

            override fun onError(response: Response<BaseResponse<List<DanceMonthlyHistoricalMonthBean>>>?) {
                super.onError(response)
                val content = response?.exception?.message
                // A null or empty message, or one for which isContainLetter is true, is replaced
                // by the socks_error resource string. Any other message is passed on as it is.
                if (content.isNullOrEmpty() || content.isContainLetter()) {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    callBack.onFail(content)
                }
            }

        })
    }

    override fun getDanceMonthlyHistoricalList(fields: Map<String, Any?>, callBack: BaseCallBack<DanceCompetitionListBean, String>) {
        // fields is sent as given, so the caller decides the keys, such as race id and page.
        OkGoClient.post(RequestAction.ACTION_LOADING, "http://api.dance-chat.example/app/dance/race/video/list", fields, object : HttpCallBack<BaseResponse<DanceCompetitionListBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<DanceCompetitionListBean>>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<DanceCompetitionListBean>>?) {
                super.onError(response)
                val content = response?.exception?.message
                if (content.isNullOrEmpty() || content.isContainLetter()) {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    callBack.onFail(content)
                }
            }

        })
    }

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }
}
