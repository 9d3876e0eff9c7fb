/*
 * Fetches the audit details of one uploaded dance race video from one of two endpoints and passes
 * the result to a BaseCallBack. Both methods POST the video id, hand the response body's data to
 * onSuccess, and turn any error into a single onFail message. They differ only in that message.
 * The first always reports the socks_error string resource. The second uses the server's message
 * unless it is null, empty, or flagged by isContainLetter.
 */
package com.lorlara.chat.view.fragment.video.video_upload.audit

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.square_dance.DanceAuditInfoBean

class DanceAuditInfoTask {

    fun danceCompetitionUploadInfo(callBack: BaseCallBack<DanceAuditInfoBean, String>, danceRaceVideoId: String?) {
        val url = "https://api.danceapp.example/app/dance/race/update/info"
        // The id may be null and is put into the map as it is.
        val params = mapOf("danceRaceVideoId" to danceRaceVideoId)

        OkGoClient.post(url, params, object : HttpCallBack<BaseResponse<DanceAuditInfoBean>>() {
            override fun onSuccess(response: Response<BaseResponse<DanceAuditInfoBean>>?) {
                super.onSuccess(response)
                // Data is null when the response or its body is missing, and that null goes to
                // onSuccess rather than onFail.
                val data = response?.body()?.data
                callBack.onSuccess(data)
            }

            override fun onError(response: Response<BaseResponse<DanceAuditInfoBean>>?) {
                super.onError(response)
                // Every error cause reports the same text, so the caller cannot tell one failure
                // from another.
                callBack.onFail(ChatApp.getContext().getString(R.string.socks_error))
            }

        })

    }

    fun danceCountryCompetitionUploadInfo(callBack: BaseCallBack<DanceAuditInfoBean, String>, danceRaceVideoId: String?) {
        val url = "https://api.danceapp.example/app/new/dance/race/update/info"
        val params = mapOf("danceRaceVideoId" to danceRaceVideoId)

        OkGoClient.post(url, params, object : HttpCallBack<BaseResponse<DanceAuditInfoBean>>() {
            override fun onSuccess(response: Response<BaseResponse<DanceAuditInfoBean>>?) {
                super.onSuccess(response)
                val data = response?.body()?.data
                callBack.onSuccess(data)
            }

            override fun onError(response: Response<BaseResponse<DanceAuditInfoBean>>?) {
                super.onError(response)
                var message = response?.message()
                // A non-empty message reaches the caller unchanged only when isContainLetter
                // returns false for it. Anything else is replaced by the localized something_error
                // text.
                if (message.isNullOrEmpty() || message.isContainLetter()) {
                    message = ChatApp.getContext().getString(R.string.something_error)
                }
                callBack.onFail(message)
            }

        })

    }

}
