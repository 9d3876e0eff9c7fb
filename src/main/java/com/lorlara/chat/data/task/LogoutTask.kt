/*
 * Sends the user's account-cancellation reason to the server and ignores the result. The request
 * is fire-and-forget: no callback reaches the caller, and both response handlers only call their
 * super methods.
 */
package com.lorlara.chat.data.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.user.UserBean

/**
 * 注销
 */
object LogoutTask {

    /**
     * 提交用户注销原因
     */
    fun uploadLogoutReason(reason: String) {

        // The account and token are read from GlobalUser when this map is built, so they reflect
        // whatever it holds at call time.
        val data = mapOf(
            "userId" to GlobalUser.account,
            "token" to GlobalUser.token,
            "reason" to reason
        )

        OkGoClient.post(
            "https://api.chatapp.example/app/user/logout", data,
            object : HttpCallBack<BaseResponse<UserBean>>() {
                override fun onSuccess(response: Response<BaseResponse<UserBean>>?) {
                    super.onSuccess(response)
                }

                override fun onError(response: Response<BaseResponse<UserBean>>?) {
                    super.onError(response)
                }

            })

    }
}
