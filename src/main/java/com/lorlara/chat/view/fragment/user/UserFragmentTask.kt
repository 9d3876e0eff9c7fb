/*
 * Runs the data requests behind the user screen, each reporting through a BaseCallBack<Any,
 * String>. One reads an IM user record from local storage. One posts to the user-info endpoint and
 * forwards the parsed UserBean. One fetches the same endpoint only to store the service phone
 * number, then signals completion with a null success.
 */
package com.lorlara.chat.view.fragment.user

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.getLocalUser

object UserFragmentTask {

    fun userNimInfo(account: String?, callBack: BaseCallBack<Any, String>) {
        // A null or empty account fails at once, without a local lookup.
        if (account.isNullOrEmpty()) {
            callBack.onFail(ChatApp.context.getString(R.string.user_center_error))
            return
        }
        val userInfo = getLocalUser(account)
        if (userInfo != null) {
            callBack.onSuccess(userInfo)
        } else callBack.onFail(ChatApp.context.getString(R.string.user_center_error))
    }

    /**
     * Forwards only a non-null data field; when the response, body or data is null, neither
     * onSuccess nor onFail runs, so the caller keeps its current display.
     */
    fun userInfo(callBack: BaseCallBack<Any, String>) {
        OkGoClient.post(
            "https://api.chatapp.example/app/user/info",
            mapOf(), object : HttpCallBack<BaseResponse<UserBean?>>() {
                override fun onSuccess(response: Response<BaseResponse<UserBean?>>?) {
                    super.onSuccess(response)
                    response?.let { res ->
                        res.body()?.apply {
                            data?.apply { callBack.onSuccess(this) }
                        }
                    }
                }

                override fun onError(response: Response<BaseResponse<UserBean?>>?) {
                    super.onError(response)
                    callBack.onFail(ChatApp.context.getString(R.string.user_center_error))
                }
            }
        )
    }


    fun serviceUser(callBack: BaseCallBack<Any, String>) {
        OkGoClient.post(
            "https://api.chatapp.example/app/user/info",
            mapOf(), object : HttpCallBack<BaseResponse<UserBean?>>() {

                override fun onSuccess(response: Response<BaseResponse<UserBean?>>?) {
                    super.onSuccess(response)
                    response?.let { res ->
                        res.body()?.apply {
                            data?.apply {
                                // Only the service phone is kept from this response; the rest of
                                // the bean is not passed on.
                                GlobalUser.storePhone = serviceMobile
                            }
                        }
                    }
                }

                // onFinish runs after both success and error, so the caller always gets
                // onSuccess(null), even when the request failed and storePhone kept its previous
                // value.
                override fun onFinish() {
                    super.onFinish()
                    callBack.onSuccess(null)
                }
            }
        )
    }

}
