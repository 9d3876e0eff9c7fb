/*
 * Posts ranking list requests through OkGoClient and reduces each reply to either its data payload
 * or a user-facing error string. The three fetch methods share one shape. An anonymous
 * HttpCallBack carries the current net-status receiver, forwards success as the response body's
 * data, and on error chooses between the exception message and a localized fallback. setNetStatus
 * has to run before a fetch for that fetch to see the receiver, because each callback reads
 * responses when it is built.
 */
package com.lorlara.chat.data.mvp.square_dance.ranking.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.ranking.DancePullNewHelpListBean
import com.lorlara.chat.data.bean.ranking.DanceTeamVitalityListBean
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.mvp.square_dance.ranking.contact.DanceMonthlyRankingContract

class DanceMonthlyRankingModelImpl : DanceMonthlyRankingContract.IModel {

    /**
     * Net-status receiver handed to every HttpCallBack. It stays null until setNetStatus is
     * called, and each call replaces the previous value.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun getDanceCompetitionList(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<DanceCompetitionListBean, String>
    ) {
        OkGoClient.post(
            "http://api.chatapp.example/app/dance/race/video/list",
            fields,
            object : HttpCallBack<BaseResponse<DanceCompetitionListBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<DanceCompetitionListBean>>?) {
                    super.onSuccess(response)
                    // Any missing link (null response, null body or null data) reaches the caller
                    // as onSuccess(null), not onFail. The view setters accept a nullable bean to
                    // allow for this.
                    callBack.onSuccess(
                        response?.body()?.getData()
                    )
                }

                override fun onError(response: Response<BaseResponse<DanceCompetitionListBean>>?) {
                    // super.onError runs before the caller hears of the failure, so anything
                    // HttpCallBack does with the receiver happens first.
                    super.onError(response)
                    val error = response?.exception?.message
                    // Only letter-free messages are shown as is; anything else falls back to a generic error
                    if (error.isNullOrEmpty() || error.isContainLetter()) {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    } else {
                        callBack.onFail(error)
                    }
                }
            }
        )
    }

    override fun getDanceTeamVitalityList(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<DanceTeamVitalityListBean, String>
    ) {
        OkGoClient.post(
            "http://api.chatapp.example/app/dance/race/rank/list",
            fields,
            object : HttpCallBack<BaseResponse<DanceTeamVitalityListBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<DanceTeamVitalityListBean>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(
                        response?.body()?.getData()
                    )
                }

                override fun onError(response: Response<BaseResponse<DanceTeamVitalityListBean>>?) {
                    super.onError(response)
                    val error = response?.exception?.message
                    // Only letter-free messages are shown as is; anything else falls back to a generic error
                    if (error.isNullOrEmpty() || error.isContainLetter()) {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    } else {
                        callBack.onFail(error)
                    }
                }
            }
        )
    }

    override fun getPullNewHelpList(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<DancePullNewHelpListBean, String>
    ) {
        // Same endpoint as getDanceTeamVitalityList; only the fields differ. The presenter sends
        // queryType 20 here and 10 for the vitality list.
        OkGoClient.post(
            "http://api.chatapp.example/app/dance/race/rank/list",
            fields,
            object : HttpCallBack<BaseResponse<DancePullNewHelpListBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<DancePullNewHelpListBean>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(
                        response?.body()?.getData()
                    )
                }

                override fun onError(response: Response<BaseResponse<DancePullNewHelpListBean>>?) {
                    super.onError(response)
                    val error = response?.exception?.message
                    // Only letter-free messages are shown as is; anything else falls back to a generic error
                    if (error.isNullOrEmpty() || error.isContainLetter()) {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    } else {
                        callBack.onFail(error)
                    }
                }
            }
        )
    }

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }
}
