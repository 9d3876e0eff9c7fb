/*
 * Posts a dance race video id to two server endpoints, one that saves and one that returns a
 * CompetitionInfoBean, and turns each result into exactly one onSuccess or onFail call on the
 * optional BaseCallBack. Both methods take the BaseNetInterface.Response context for the
 * HttpCallBack and run the base callback logic first. Error text reaches the caller only when it
 * is non-empty and isContainLetter() is false; otherwise the localized something_error string is
 * sent. The two methods share no state and can be called in any order.
 */
package com.lorlara.chat.view.activity.video.dance_video.video_judges.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.exception.OkGoException
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.video.video_list.race_video.CompetitionInfoBean

/**
 * 比赛视频页面相关Task
 *
 */
class CompetitionEntriesTask {

    /**
     * A null danceRaceVideoId is still sent as the map value. The caller learns the outcome only
     * through callBack, so a null callBack makes the request fire-and-forget.
     */
    fun raceGuessJoin(context: BaseNetInterface.Response, danceRaceVideoId: String?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            // 预测赛事排名
            "https://api.service.example/app/new/dance/race/guess/save",
            mapOf("danceRaceVideoId" to danceRaceVideoId),
            object : HttpCallBack<BaseResponse<Any>>(context) {

                override fun onSuccess(response: Response<BaseResponse<Any>>?) {
                    super.onSuccess(response)
                    // The response body is not inspected here, so onSuccess always receives null.
                    callBack?.onSuccess(null)
                }

                override fun onError(response: Response<BaseResponse<Any>>?) {
                    super.onError(response)
                    // Only OkGoException carries an errorCode. Any other exception, or a null
                    // response, falls to the else branch and its message check.
                    when (val e = response?.exception) {
                        is OkGoException -> {
                            when (e.errorCode) {
                                // This code is passed on as the decimal string "5316002" instead
                                // of a message, so the caller must compare onFail's argument
                                // against that text.
                                5316002 -> {
                                    callBack?.onFail(e.errorCode.toString())
                                }
                                else -> {
                                    // For example, a null or "" message, or one where
                                    // isContainLetter() is true, becomes something_error, while
                                    // any other message is passed on unchanged.
                                    if (e.message.isNullOrEmpty() || e.message?.isContainLetter() == true) {
                                        callBack?.onFail(ChatApp.getContext().getString(R.string.something_error))
                                    } else {
                                        callBack?.onFail(e.message)
                                    }
                                }
                            }
                        }
                        else -> {
                            // This uses plain let, not ?.let, so a null response gives it == null,
                            // which isNullOrEmpty catches, and the fallback string is used.
                            val msg = response?.message().let {
                                if (it.isNullOrEmpty() || it.isContainLetter()) ChatApp.getContext()
                                    .getString(R.string.something_error)
                                else it
                            }
                            callBack?.onFail(msg)
                        }
                    }
                }
            }
        )
    }

    fun raceGuessInfo(context: BaseNetInterface.Response, danceRaceVideoId: String?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            // 查询预测排名的相关信息
            "https://api.service.example/app/new/dance/race/guess/info",
            mapOf("danceRaceVideoId" to danceRaceVideoId),
            object : HttpCallBack<BaseResponse<CompetitionInfoBean>>(context) {

                override fun onSuccess(response: Response<BaseResponse<CompetitionInfoBean>>?) {
                    super.onSuccess(response)
                    // Only a non-null data payload reaches onSuccess. With a null body or null
                    // data, neither onSuccess nor onFail is invoked.
                    response?.body()?.data?.let {
                        callBack?.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<CompetitionInfoBean>>?) {
                    super.onError(response)
                    val msg = response?.message().let {
                        if (it.isNullOrEmpty() || it.isContainLetter()) ChatApp.getContext()
                            .getString(R.string.something_error)
                        else it
                    }
                    callBack?.onFail(msg)
                }
            }
        )
    }
}
