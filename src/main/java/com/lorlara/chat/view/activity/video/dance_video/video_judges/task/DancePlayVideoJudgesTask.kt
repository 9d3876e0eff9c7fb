/*
 * Fetches the scoring detail for a dance race video and submits a set of judge scores, both as
 * POST requests whose results are delivered through an optional BaseCallBack. gradeInfo decodes
 * into BaseResponse<JudgesInfoBean>, while gradeCommit decodes into SimpleResponse and also checks
 * its isSuccess flag. A message reaches the caller only if it is non-empty and isContainLetter()
 * is false; any other message is replaced with the something_error resource string. The methods
 * hold no shared state.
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
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.net.response.SimpleResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.video.video_list.race_video.JudgesCommitParams
import com.lorlara.chat.data.bean.video.video_list.race_video.JudgesInfoBean

/**
 * 比赛视频评分Task
 *
 */
class DancePlayVideoJudgesTask {

    /**
     * The request carries only danceRaceVideoId. The parsed JudgesInfoBean is handed over as the
     * success value.
     */
    fun gradeInfo(context: BaseNetInterface.Response, danceRaceVideoId: String?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            // 获取打分及结果
            "https://api.service.example/app/new/dance/race/score/detail",
            mapOf("danceRaceVideoId" to danceRaceVideoId),
            object : HttpCallBack<BaseResponse<JudgesInfoBean>>(context) {
                override fun onSuccess(response: Response<BaseResponse<JudgesInfoBean>>?) {
                    super.onSuccess(response)
                    // If the body or its data is null, no callback fires at all.
                    response?.body()?.data?.let {
                        callBack?.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<JudgesInfoBean>>?) {
                    super.onError(response)
                    // A null response gives a null message here, and the fallback string is used.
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

    /**
     * If params is null, every map entry, including danceRaceVideoId, is sent with a null value.
     * totalScore is sent as given and is not computed from the other five scores.
     */
    fun gradeCommit(
        context: BaseNetInterface.Response,
        params: JudgesCommitParams?,
        callBack: BaseCallBack<Any, String>?
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            // 评委提交打分结果
            "https://api.service.example/app/new/dance/race/score/submit",
            mapOf(
                "actScore" to params?.actScore,
                "artScore" to params?.artScore,
                "contentScore" to params?.contentScore,
                "danceRaceVideoId" to params?.danceRaceVideoId,
                "ideaScore" to params?.ideaScore,
                "propScore" to params?.propScore,
                "totalScore" to params?.totalScore
            ),
            object : HttpCallBack<SimpleResponse>(context) {

                override fun onSuccess(response: Response<SimpleResponse>?) {
                    super.onSuccess(response)
                    val body = response?.body()
                    // An HTTP success with isSuccess false is reported as a failure, so onSuccess
                    // gets body.data only when the server confirms success.
                    if (body != null && body.isSuccess) {
                        callBack?.onSuccess(body.data)
                    } else {
                        // takeUnless turns a null, empty or letter-containing message into null,
                        // and the elvis then substitutes something_error.
                        val msg = body?.message
                        callBack?.onFail(
                            msg.takeUnless { it.isNullOrEmpty() || it.isContainLetter() }
                                ?: ChatApp.getContext().getString(R.string.something_error)
                        )
                    }
                }

                override fun onError(response: Response<SimpleResponse>?) {
                    super.onError(response)
                    // Same message rule as gradeInfo's onError, applied to transport-level
                    // failures.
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
