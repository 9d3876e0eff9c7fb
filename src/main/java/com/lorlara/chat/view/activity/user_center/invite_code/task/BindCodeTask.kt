/*
 * Sends an invite code to the server as the ivCode parameter of a POST, and routes the result
 * through BindCodeHttpCallBack.
 */
package com.lorlara.chat.view.activity.user_center.invite_code.task

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction

class BindCodeTask {
    fun bindCode(context: BaseNetInterface.Response?, ivCode: String, callBack: BaseCallBack<Any, String>?) {
        val params = mapOf("ivCode" to ivCode)
        // A loading action is requested only when a context is given; with null, the request is
        // sent without one.
        OkGoClient.post(
            context?.let { RequestAction.ACTION_LOADING },
            "https://api.server.example/app/user/bind/code", params, BindCodeHttpCallBack(callBack, context)
        )
    }
}
