/*
 * Fetches dance race details through four POST requests: style or zone info, one person's resume,
 * one team's resume, and the ranking list. Each request sends a single id in a one-entry map
 * through OkGoClient with ACTION_LOADING. Each passes a typed HttpCallBack whose success handler
 * takes body().data and hands it to the caller's BaseCallBack. All four share one error rule: the
 * exception message is passed on unless it is null, empty or isContainLetter reports true, in
 * which case the socks_error string resource is sent instead. The first three accept an optional
 * BaseNetInterface.Response and forward it to HttpCallBack; raceRankList does not.
 */
package com.lorlara.chat.view.activity.square_dance.match.task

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
import com.lorlara.chat.data.bean.dance.RankListBean
import com.lorlara.chat.data.bean.square_dance.dance_info.DancePersonInfoBean
import com.lorlara.chat.data.bean.square_dance.dance_info.DanceStyleInfoBean
import com.lorlara.chat.data.bean.square_dance.dance_info.DanceTeamInfoBean

/**
 * Keeps no state, so the calls are independent and can be made in any order.
 */
object DanceInfoTask {

    /**
     * dance style info
     */
    fun raceResumeZone(
        danceRaceId: String,
        callBack: BaseCallBack<Any, String>,
        responses: BaseNetInterface.Response? = null
    ) {
        // BaseResponse parses data as DanceStyleInfoBean, but the caller's BaseCallBack is typed
        // Any, so callers must cast the result themselves.
        OkGoClient.post(RequestAction.ACTION_LOADING, "http://api.chat-service.example/app/dance/race/resume/zone", mapOf("danceRaceId" to danceRaceId), object : HttpCallBack<BaseResponse<DanceStyleInfoBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<DanceStyleInfoBean>>?) {
                // The super call runs first, so HttpCallBack's own handling, including any
                // responses hook, happens before the caller is notified.
                super.onSuccess(response)
                // A null response, body or data reaches the caller as onSuccess(null), so callers
                // must handle null.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<DanceStyleInfoBean>>?) {
                super.onError(response)
                // Null when either the response or its exception is null.
                val messageLiveData = response?.exception?.message
                // For example, a null or "" message falls back to the resource string, and so does
                // any message for which isContainLetter is true. Only a non-empty message that
                // fails that check is shown as it stands.
                if (messageLiveData.isNullOrEmpty() || messageLiveData.isContainLetter()) {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    // 接口提示语
                    callBack.onFail(messageLiveData)
                }

            }
        })
    }

    /**
     * person info
     */
    fun raceResumePerson(
        resumePersonId: Int,
        callBack: BaseCallBack<Any, String>,
        responses: BaseNetInterface.Response? = null
    ) {
        // Unlike the zone call, the id here is an Int, and the callback parses data as
        // DancePersonInfoBean.
        OkGoClient.post(RequestAction.ACTION_LOADING, "http://api.chat-service.example/app/dance/race/resume/person", mapOf("resumePersonId" to resumePersonId), object : HttpCallBack<BaseResponse<DancePersonInfoBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<DancePersonInfoBean>>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<DancePersonInfoBean>>?) {
                super.onError(response)
                // Follows the same fallback rule as the zone request.
                val messageLiveData = response?.exception?.message
                if (messageLiveData.isNullOrEmpty() || messageLiveData.isContainLetter()) {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    // 接口提示语
                    callBack.onFail(messageLiveData)
                }

            }
        })
    }

    /**
     * team info
     */
    fun raceResumeTeam(
        resumeTeamId: Int,
        callBack: BaseCallBack<Any, String>,
        responses: BaseNetInterface.Response? = null
    ) {
        // Sends the team id as an Int and parses data as DanceTeamInfoBean.
        OkGoClient.post(RequestAction.ACTION_LOADING, "http://api.chat-service.example/app/dance/race/resume/team", mapOf("resumeTeamId" to resumeTeamId), object : HttpCallBack<BaseResponse<DanceTeamInfoBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<DanceTeamInfoBean>>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<DanceTeamInfoBean>>?) {
                super.onError(response)
                // Follows the same fallback rule as the other requests.
                val messageLiveData = response?.exception?.message
                if (messageLiveData.isNullOrEmpty() || messageLiveData.isContainLetter()) {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    // 接口提示语
                    callBack.onFail(messageLiveData)
                }

            }
        })
    }

    /**
     * ranklist
     */
    fun raceRankList(
        danceRaceId: String,
        callBack: BaseCallBack<List<RankListBean>, String>
    ) {
        // HttpCallBack is built without a responses argument, and the caller's callback is typed
        // List<RankListBean>, so no cast is needed.
        OkGoClient.post(RequestAction.ACTION_LOADING, "http://api.chat-service.example/app/new/dance/race/ranking/list", mapOf("danceRaceId" to danceRaceId), object : HttpCallBack<BaseResponse<List<RankListBean>>>() {
            override fun onSuccess(response: Response<BaseResponse<List<RankListBean>>>?) {
                super.onSuccess(response)
                // A missing data field arrives as null, not as an empty list.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<List<RankListBean>>>?) {
                super.onError(response)
                // Uses the same message check as the three resume requests.
                val messageLiveData = response?.exception?.message
                if (messageLiveData.isNullOrEmpty() || messageLiveData.isContainLetter()) {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    // 接口提示语
                    callBack.onFail(messageLiveData)
                }

            }
        })
    }


}
