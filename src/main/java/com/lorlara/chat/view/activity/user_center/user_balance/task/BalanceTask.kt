/*
 * Fetches the current user's info with a POST that sends no parameters, and hands the decoded
 * UserBean to the caller's callback. The request runs under RequestAction.ACTION_LOADING with the
 * given Response context. Errors are turned into a display message before they reach onFail.
 */
package com.lorlara.chat.view.activity.user_center.user_balance.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isLetter
import com.lorlara.chat.data.bean.user.UserBean

object BalanceTask {
    /**
     * 获取用户信息
     */
    fun userInfo(context: BaseNetInterface.Response, callBack: BaseCallBack<UserBean, String>?) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.chat.example/app/user/info",
            emptyMap(),
            object : HttpCallBack<BaseResponse<UserBean?>>(context) {
                override fun onSuccess(response: Response<BaseResponse<UserBean?>>?) {
                    super.onSuccess(response)
                    // If the response, body or data is null, the let block is skipped and neither
                    // onSuccess nor onFail is called.
                    response?.body()?.data?.let {
                        callBack?.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<UserBean?>>?) {
                    super.onError(response)
                    val msg = response?.exception?.message
                    // A null or empty exception message, or one for which isLetter is true, is
                    // replaced by the localized something_error string; any other message is
                    // passed on unchanged.
                    if (msg.isNullOrEmpty() || msg.isLetter()
                    ) {
                        callBack?.onFail(ChatApp.getContext().getString(R.string.something_error))
                    } else {
                        callBack?.onFail(msg)
                    }
                }
            })
    }

}
