/*
 * Posts a new comment for an album with its text and user id. The request uses the loading action
 * and passes the caller's Response interface into HttpCallBack. The server body is Void, so
 * success carries no data, and errors become a message string.
 */
package com.lorlara.chat.view.activity.team.team_discuss.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse

class DiscussTask {

    fun sendDiscuss(context:BaseNetInterface.Response,albumId:String?, detail:String?, userId:String?, callBack: BaseCallBack<Any, String>?) {
        val map = mapOf(
            "albumId" to albumId,
            "detail" to detail,
            "userId" to userId
        )

        OkGoClient.post(RequestAction.ACTION_LOADING, "http://api.service.example/app/album/comment/add", map,object : HttpCallBack<BaseResponse<Void>>(context) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                // The constant 1 only signals success, because the Void body has nothing to pass
                // on.
                callBack?.onSuccess(1)
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                // The response message is used when present; an empty or null message falls back
                // to the generic error string.
                val info = response?.message()
                if (info.isNullOrEmpty()) {
                    callBack?.onFail(ChatApp.context.getString(R.string.something_error))
                } else {
                    callBack?.onFail(info)
                }
            }
        })
    }
}
