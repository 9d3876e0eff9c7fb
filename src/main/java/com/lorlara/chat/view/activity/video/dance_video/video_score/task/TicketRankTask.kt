/*
 * Posts a ticket-rank request for one dance race through OkGoClient with the loading action and
 * hands the list to an optional BaseCallBack. Success reaches the caller only when the body data
 * is non-null. Unlike the score-details task, the error text comes from the response's message()
 * rather than its exception. The text falls back to the something_error string when it is null,
 * empty or isContainLetter() is true.
 */
package com.lorlara.chat.view.activity.video.dance_video.video_score.task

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
import com.lorlara.chat.data.bean.dance.TicketRankBean

/**
 * 打赏排行
 */
object TicketRankTask {

    fun ticketRank(context: BaseNetInterface.Response?, danceRaceId: String, callBack: BaseCallBack<List<TicketRankBean>, String>?){
        val url = "http://api.chat-demo.example/app/new/dance/race/ticket/rank"
        val params = mapOf("danceRaceId" to danceRaceId)

        OkGoClient.post(RequestAction.ACTION_LOADING,url,params,object : HttpCallBack<BaseResponse<List<TicketRankBean>>>(context){
            override fun onSuccess(response: Response<BaseResponse<List<TicketRankBean>>>?) {
                super.onSuccess(response)
                // A null body or null data leaves the callback uncalled.
                response?.body()?.data?.also {
                    callBack?.onSuccess(it)
                }
            }

            override fun onError(response: Response<BaseResponse<List<TicketRankBean>>>?) {
                super.onError(response)
                var errorMgs = response?.message()
                if(errorMgs.isNullOrEmpty()||errorMgs.isContainLetter()){
                    errorMgs = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(errorMgs)
            }
        })
    }
}
