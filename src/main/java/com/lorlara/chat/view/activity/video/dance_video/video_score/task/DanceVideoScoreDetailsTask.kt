/*
 * Posts a score-info request for one dance race video through OkGoClient with the loading action
 * and passes the outcome to an optional BaseCallBack. A response whose body data is non-null goes
 * to onSuccess. Any error goes to onFail as the exception message, or as the something_error
 * string when that message is null, empty or isContainLetter() is true.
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
import com.lorlara.chat.data.bean.video.video_list.race_video.ScoreDetailsBean

class DanceVideoScoreDetailsTask {

    fun scoreDetail(context: BaseNetInterface.Response,danceRaceVideoId: String?, callBack: BaseCallBack<Any, String>?){
        val url = "http://api.chat-demo.example/app/new/dance/race/score/info"
        val params = mapOf("danceRaceVideoId" to danceRaceVideoId)

        OkGoClient.post(RequestAction.ACTION_LOADING,url,params,object : HttpCallBack<BaseResponse<ScoreDetailsBean>>(context){
            override fun onSuccess(response: Response<BaseResponse<ScoreDetailsBean>>?) {
                super.onSuccess(response)
                // When the body or its data is null, neither onSuccess nor onFail runs, so the
                // caller gets no callback.
                response?.body()?.data?.also {
                    callBack?.onSuccess(it)
                }
            }

            override fun onError(response: Response<BaseResponse<ScoreDetailsBean>>?) {
                super.onError(response)
                // This takes the message of the exception carried by the failed response.
                var errorMgs = response?.exception?.message
                if(errorMgs.isNullOrEmpty()||errorMgs.isContainLetter()){
                    errorMgs = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(errorMgs)

            }
        })
    }
}
