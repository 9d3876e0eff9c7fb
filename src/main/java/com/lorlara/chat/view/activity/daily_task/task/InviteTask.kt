/*
 * Fetches the red packet invitation activity in a single object with one request function. The
 * request posts an empty parameter map and delivers a typed RedPacketTaskBean to
 * callBack.onSuccess. When the body carries no data, no callback fires. On error the message is
 * either kept or replaced by the generic error string before it reaches callBack.onFail.
 */
package com.lorlara.chat.view.activity.daily_task.task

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
import com.lorlara.chat.data.bean.daily_task.RedPacketTaskBean

object InviteTask {
    fun taskRedPacketInfo(
        context: BaseNetInterface.Response?, callBack: BaseCallBack<RedPacketTaskBean, String>?
    ) {
        // The endpoint takes no parameters, so an empty map is sent.
        OkGoClient.post(
            action = RequestAction.ACTION_LOADING,
            url = "https://api.chatapp.example/app/task/red/packet/activity",
            params = mapOf(),
            callBack = object : HttpCallBack<BaseResponse<RedPacketTaskBean>>(context) {
                override fun onSuccess(response: Response<BaseResponse<RedPacketTaskBean>>?) {
                    super.onSuccess(response)
                    // A body without data reaches neither onSuccess nor onFail.
                    response?.body()?.data?.let {
                        callBack?.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<RedPacketTaskBean>>?) {
                    super.onError(response)
                    val msg = response?.message()
                    // An empty message, or one for which isContainLetter holds, is swapped for the
                    // generic error string.
                    val errorMsg = if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                        ChatApp.context.getString(R.string.something_error)
                    } else {
                        msg
                    }
                    callBack?.onFail(errorMsg)
                }
            }
        )
    }
}
