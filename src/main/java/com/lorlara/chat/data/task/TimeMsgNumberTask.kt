/*
 * Fetches a MsgCountBean from the server in one post with no body and passes its data to the
 * caller's BaseCallBack. A null, empty or isContainLetter-matching error message is replaced with
 * the localized something_error text.
 */
package com.lorlara.chat.data.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.team_time.MsgCountBean

object TimeMsgNumberTask {

    /**
     * 珍贵时刻，消息，team space;Dance space
     */
    fun timeMsgNumber(
        callBack: BaseCallBack<Any, String>
    ) {
        // Posts with a null body, so this call takes no parameters.
        OkGoClient.post(
            "https://api.chatapp.example/app/square/read/count/all", null,
            object : HttpCallBack<BaseResponse<MsgCountBean>>() {

                override fun onSuccess(response: Response<BaseResponse<MsgCountBean>>?) {
                    super.onSuccess(response)
                    // The callback is typed Any, so callers receive the MsgCountBean data, or
                    // null, and must cast it themselves.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<MsgCountBean>>?) {
                    super.onError(response)
                    var errorMsg = response?.exception?.message
                    if (errorMsg.isNullOrEmpty() || errorMsg.isContainLetter()) {
                        errorMsg = ChatApp.context.getString(R.string.something_error)
                    }
                    callBack.onFail(errorMsg)
                }


            })
    }
}
