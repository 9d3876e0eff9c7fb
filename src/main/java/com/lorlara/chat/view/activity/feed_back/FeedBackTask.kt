/*
 * Sends feedback text to the server as a single "content" field in a POST made through OkGoClient,
 * and turns the HTTP callback into the caller's BaseCallBack. The server's reply body is never
 * passed on. Success reaches the caller as onSuccess(null). Errors reach the caller as onFail with
 * a message that is never empty.
 */
package com.lorlara.chat.view.activity.feed_back

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse

class FeedBackTask {
    /**
     * Both callback arguments may be null; a null callBack means results are dropped silently.
     * content is the text the user typed.
     */
    fun feedBack(context:BaseNetInterface.Response?,content: String,callBack: BaseCallBack<Any, String>?){
        OkGoClient.post(RequestAction.ACTION_LOADING,
            "http://api.chat.example/app/user/complaint/submit",
            mapOf("content" to content),
            object : HttpCallBack<BaseResponse<Any>>(context){
                override fun onSuccess(response: Response<BaseResponse<Any>>?) {
                    // The base HttpCallBack handling runs first, and only then is the caller told.
                    super.onSuccess(response)
                    callBack?.onSuccess(null)
                }

                override fun onError(response: Response<BaseResponse<Any>>?) {
                    super.onError(response)
                    val msg=response?.message()
                    // A null or empty response message is replaced by the localized
                    // something_error string.
                    callBack?.onFail(if(msg.isNullOrEmpty()){
                        ChatApp.context.getString(R.string.something_error)
                    }else{
                        msg
                    })
                }
            }
        )
    }
}
