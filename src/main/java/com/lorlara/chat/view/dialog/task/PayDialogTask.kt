/*
 * Wraps two POST requests made through OkGoClient and reports each outcome to a BaseCallBack as
 * success or failure. userInfo passes on the response's data, which may be null, or a generic
 * localized error. pwdCheck sends the password and, on success, hands the same string back so the
 * caller can carry on with it. Every override calls super first, so HttpCallBack's own handling
 * runs before the caller is told.
 */
package com.lorlara.chat.view.dialog.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.user.UserBean

object PayDialogTask {

    fun userInfo(callBack: BaseCallBack<UserBean?, String?>) {
        OkGoClient.post("https://api.chatapp.example/app/user/info", emptyMap(),
            object : HttpCallBack<BaseResponse<UserBean?>?>() {
                override fun onSuccess(response: Response<BaseResponse<UserBean?>?>?) {
                    super.onSuccess(response)
                    // A missing body or data still counts as success and delivers null.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<UserBean?>?>?) {
                    super.onError(response)
                    callBack.onFail(ChatApp.context.getString(R.string.something_error))
                }
            })

    }

    fun pwdCheck(password:String,callBack: BaseCallBack<String,String>){
        OkGoClient.post("https://api.chatapp.example/app/user/pay/password/check",
            mapOf( "password" to password),
            object : HttpCallBack<BaseResponse<Void?>?>(){
                override fun onSuccess(response: Response<BaseResponse<Void?>?>?) {
                    super.onSuccess(response)
                    // The response body is not read here, and reaching onSuccess alone counts as a
                    // passed check.
                    callBack.onSuccess(password)
                }

                override fun onError(response: Response<BaseResponse<Void?>?>?) {
                    super.onError(response)
                    // Forward the server's wrong-password message, otherwise report a generic error
                    val message = response?.exception?.message
                    // A null exception or message falls to the generic branch, as does any message
                    // without that text.
                    if (message != null && message.contains("密码错误")){
                        callBack.onFail(message)
                    }else{
                        callBack.onFail(ChatApp.context.getString(R.string.something_error))
                    }
                }
            })
    }
}
