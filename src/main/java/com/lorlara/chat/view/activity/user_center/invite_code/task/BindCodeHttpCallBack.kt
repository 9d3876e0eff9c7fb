/*
 * Turns the HTTP outcome of a bind-code request into BaseCallBack calls, after the parent
 * HttpCallBack has run its own handling.
 */
package com.lorlara.chat.view.activity.user_center.invite_code.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse

class BindCodeHttpCallBack(private val callBack: BaseCallBack<Any, String>?, response: BaseNetInterface.Response?) :
    HttpCallBack<BaseResponse<Any>>(response) {

    override fun onSuccess(response: Response<BaseResponse<Any>>?) {
        super.onSuccess(response)
        // The response body is not passed on, so callers receive null on success.
        callBack?.onSuccess(null)
    }

    override fun onError(response: Response<BaseResponse<Any>>?) {
        super.onError(response)
        var errorMsg: String? = response?.exception?.message
        // A missing or empty exception message is replaced by the generic something_error string,
        // so onFail gets non-empty text.
        if (errorMsg.isNullOrEmpty()) {
            errorMsg = ChatApp.context.getString(R.string.something_error)
        }
        callBack?.onFail(errorMsg)
    }
}
