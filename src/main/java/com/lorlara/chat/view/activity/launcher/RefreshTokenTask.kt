/*
 * Asks the server to refresh the token by POSTing an empty parameter map. The reply is turned into
 * a call on the given BaseCallBack: onSuccess with the returned UserBean, or onFail with a
 * message. A null callback means the result is dropped.
 */
package com.lorlara.chat.view.activity.launcher

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.user.UserBean

internal object  RefreshTokenTask {
    fun refreshTokenInfo(callBack: BaseCallBack<UserBean, String?>?){
        OkGoClient.post("https://api.chatservice.example/app/user/token/refresh", emptyMap(),
                object : HttpCallBack<BaseResponse<UserBean>>() {
                    override fun onSuccess(response: Response<BaseResponse<UserBean>>?) {
                        super.onSuccess(response)
                        // A successful HTTP reply whose data is null is still treated as a
                        // failure. It is reported with the localized refresh-failure string.
                        if (response?.body()?.data != null) {
                            callBack?.onSuccess(response.body()?.data)
                        } else {
                            callBack?.onFail(ChatApp.context.getString(R.string.failed_to_refresh_token))
                        }
                    }

                    override fun onError(response: Response<BaseResponse<UserBean>>?) {
                        super.onError(response)
                        // The exception's message is preferred. When there is no message, the same
                        // refresh-failure string is used, so onFail always gets text from this
                        // handler.
                        if (response?.exception?.message != null) {
                            callBack?.onFail(response.exception.message)
                        } else {
                            callBack?.onFail(ChatApp.context.getString(R.string.failed_to_refresh_token))
                        }
                    }
                })
    }
}
