/*
 * Sends payment-password requests for a first-time set, a check of the current password, a change,
 * and a reset by SMS code, each as a POST through OkGoClient with ACTION_LOADING. Every call
 * reports to a BaseCallBack: on success with an array of an integer tag and a message, on error
 * with a message string. verifyPassWord and updatePassWord share oldPwd. A successful verify
 * stores the password, and update sends it as oldPassword, so a verify must succeed before an
 * update for that field to be filled.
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

object PassWordSetTask {

    /**
     * Holds the password from the last successful verifyPassWord, and updatePassWord reads it;
     * only the verify success handler assigns it. It starts empty, so an update with no prior
     * successful verify sends an empty oldPassword.
     */
    private var oldPwd = ""

    /**
     * 首次设置支付密码
     */
    fun setPwdFirst(context: BaseNetInterface.Response, pwd: String, callBack: BaseCallBack<Any, String>) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.chatservice.example/app/user/pay/password/set", mapOf("password" to pwd), object : HttpCallBack<BaseResponse<Void>>(context) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                // Tag 0 lets a shared callback tell this result apart from verify (1), update (2)
                // and forget (3).
                callBack.onSuccess(arrayOf<Any>(0, ChatApp.context.getString(R.string.psw_set_success_first)))
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                // Falls back to the generic error text when the response, its exception or the
                // exception message is null.
                var message = response?.exception?.message ?: ChatApp.context.getString(R.string.something_error)
                // Messages for which isLetter returns true are also swapped for the generic text,
                // so only other messages reach the caller; the other three methods repeat this
                // handling.
                if (message.isLetter()) message = ChatApp.context.getString(R.string.something_error)
                callBack.onFail(message)
            }
        })
    }

    /**
     * 校验密码
     */
    fun verifyPassWord(context: BaseNetInterface.Response, pwd: String, callBack: BaseCallBack<Any, String>) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.chatservice.example/app/user/pay/password/check", mapOf("password" to pwd), object : HttpCallBack<BaseResponse<Void>>(context) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                val result = "验证成功"
                // Stored only after the server accepts the password, so updatePassWord sends a
                // password that has passed this check.
                oldPwd = pwd
                // Tag 1 with a fixed text, not a string resource as in the other methods.
                callBack.onSuccess(arrayOf<Any>(1, result))
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                var message = response?.exception?.message ?: ChatApp.context.getString(R.string.something_error)
                if (message.isLetter()) message = ChatApp.context.getString(R.string.something_error)
                callBack.onFail(message)
            }
        })
    }

    /**
     * 修改支付密码
     */
    fun updatePassWord(context: BaseNetInterface.Response, newPwd: String, callBack: BaseCallBack<Any, String>) {
        // Type 1 is the change-by-old-password request; smsCode is sent empty because this path
        // sends oldPwd instead.
        val params = mapOf(
                "type" to 1,
                "oldPassword" to oldPwd,
                "password" to newPwd,
                "smsCode" to "")
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.chatservice.example/app/user/pay/password/update", params, object : HttpCallBack<BaseResponse<Void>>(context) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                callBack.onSuccess(arrayOf<Any>(2, ChatApp.context.getString(R.string.psw_set_success)))
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                var message = response?.exception?.message ?: ChatApp.context.getString(R.string.something_error)
                if (message.isLetter()) message = ChatApp.context.getString(R.string.something_error)
                callBack.onFail(message)
            }
        })
    }

    /**
     * 忘记密码
     */
    fun forgetPassWord(context: BaseNetInterface.Response, newPwd: String?, smsCode: String?, callBack: BaseCallBack<Any, String>) {
        // Type 2 is the reset request: oldPassword is empty, the new password goes out twice as
        // password and repeatPassword, and null newPwd or smsCode enter the map as null values.
        val params = mapOf(
                "type" to 2,
                "oldPassword" to "",
                "password" to newPwd,
                "repeatPassword" to newPwd,
                "smsCode" to smsCode)
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.chatservice.example/app/user/pay/password/update", params, object : HttpCallBack<BaseResponse<Void>>(context) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                // Tag 3 marks a completed reset.
                callBack.onSuccess(arrayOf<Any>(3, ChatApp.context.getString(R.string.psw_set_operation)))
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                var message = response?.exception?.message ?: ChatApp.context.getString(R.string.something_error)
                if (message.isLetter()) message = ChatApp.context.getString(R.string.something_error)
                callBack.onFail(message)
            }
        })
    }

}
