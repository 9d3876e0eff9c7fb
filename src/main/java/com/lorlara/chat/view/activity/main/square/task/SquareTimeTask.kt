/*
 * Top-level request helpers for the square screen: one loads the list of square types, and the
 * other loads the total unread count. Each posts an empty parameter map and forwards the response
 * data to the given BaseCallBack. Error messages are handled as in SquareTeamTimeTask. Unlike that
 * task, neither helper calls onFail when the data is missing, so the callback is then not called
 * at all.
 */
package com.lorlara.chat.view.activity.main.square.task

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
import com.lorlara.chat.data.bean.team.team_square.SquareTypeBean
import com.lorlara.chat.data.bean.team_time.MsgCountBean

fun squareTypeList(
    context: BaseNetInterface.Response,
    callBack: BaseCallBack<Any, String>?
) {
    OkGoClient.post(
        RequestAction.ACTION_LOADING,
        "http://api.chat-app.example/app/square/type/list",
        emptyMap<String, String>(),
        object : HttpCallBack<BaseResponse<List<SquareTypeBean>>>(context) {
            override fun onSuccess(response: Response<BaseResponse<List<SquareTypeBean>>>?) {
                super.onSuccess(response)
                (response?.body() as BaseResponse<*>?)?.data?.let {
                    // The callback receives the data typed only as List<*>; a null body or null
                    // data produces no call.
                    callBack?.onSuccess(it as List<*>)
                }
            }

            override fun onError(response: Response<BaseResponse<List<SquareTypeBean>>>?) {
                super.onError(response)
                val errorMessage = response?.message()
                callBack?.onFail(
                    if (errorMessage.isNullOrEmpty() || errorMessage.isContainLetter()) {
                        ChatApp.context.getString(R.string.something_error)
                    } else {
                        errorMessage
                    }
                )
            }
        }
    )
}

/**
 * 获取广场全部未读计数
 */
fun squareFollowCount(
    context: BaseNetInterface.Response?,
    callBack: BaseCallBack<Any, String>?
) {
    // Here context may be null, while squareTypeList requires it.
    OkGoClient.post(
        RequestAction.ACTION_LOADING,
        "http://api.chat-app.example/app/square/read/count/all",
        emptyMap<String, String>(),
        object : HttpCallBack<BaseResponse<MsgCountBean>>(context) {
            override fun onSuccess(response: Response<BaseResponse<MsgCountBean>>?) {
                super.onSuccess(response)
                response?.body()?.data?.let {
                    // The callback receives the MsgCountBean itself; a missing body or missing
                    // data produces no call.
                    callBack?.onSuccess(it)
                }
            }

            override fun onError(response: Response<BaseResponse<MsgCountBean>>?) {
                super.onError(response)
                val errorMessage = response?.message()
                callBack?.onFail(
                    if (errorMessage.isNullOrEmpty() || errorMessage.isContainLetter()) {
                        ChatApp.context.getString(R.string.something_error)
                    } else {
                        errorMessage
                    }
                )
            }
        }
    )
}
