/*
 * Sends the three network requests behind the contract through OkGoClient.post. Each request is
 * wrapped in an HttpCallBack built with the status handler stored by setNetStatus. On success the
 * data field of the BaseResponse is passed to the caller's callback, or null for the join call. On
 * failure the error is reduced to a single message string. setNetStatus has to be called before
 * any request, because each HttpCallBack receives the handler's value at the moment it is created.
 */
package com.lorlara.chat.data.mvp.active.pay.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.active.ReceiptAddressBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.active.pay.contact.SignUpPayContract

class SignUpPayModelImpl:SignUpPayContract.IModel {
    /**
     * Status handler given to every HttpCallBack; it stays null until setNetStatus runs.
     */
    private var responses:BaseNetInterface.Response?=null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses=context
    }

    override fun getUserInfoData(callBack: BaseCallBack<UserBean, String>) {
        OkGoClient.post("https://api.chat-app.example/app/user/info",null,
            object : HttpCallBack<BaseResponse<UserBean>>(responses){
                override fun onSuccess(response: Response<BaseResponse<UserBean>>?) {
                    super.onSuccess(response)
                    // A missing body or data field reaches the callback as null, not as a failure.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<UserBean>>?) {
                    super.onError(response)
                    val error=response?.exception?.message
                    // A message is passed through unchanged only when it is non-empty and
                    // isContainLetter is false for it; in every other case the socks_error string
                    // resource is sent instead.
                    if (error.isNullOrEmpty()|| error.isContainLetter()){
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    }else{
                        callBack.onFail(error)
                    }
                }
            }
        )
    }

    override fun getJoinActiveData(fields: Map<String, Any?>, callBack: BaseCallBack<Void, String>) {
        // Unlike the other two requests, this one passes RequestAction.ACTION_LOADING first. Its
        // success path ignores the response body and reports null to the Void callback.
        OkGoClient.post(RequestAction.ACTION_LOADING,"https://api.chat-app.example/app/activity/join",fields,
            object : HttpCallBack<BaseResponse<Void>>(responses){
                override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(null)
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    val error=response?.exception?.message
                    if (error.isNullOrEmpty()|| error.isContainLetter()){
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    }else{
                        callBack.onFail(error)
                    }
                }
            }
        )
    }

    override fun getAddressData(
        fields: Map<String, Int>,
        callBack: BaseCallBack<ReceiptAddressBean, String>
    ) {
        // fields holds the paging values built by the presenter, limit and page.
        OkGoClient.post("https://api.chat-app.example/app/user/address/list",fields,
            object :HttpCallBack<BaseResponse<ReceiptAddressBean>>(responses){
                override fun onSuccess(response: Response<BaseResponse<ReceiptAddressBean>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<ReceiptAddressBean>>?) {
                    super.onError(response)
                    val error=response?.exception?.message
                    if (error.isNullOrEmpty()|| error.isContainLetter()){
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    }else{
                        callBack.onFail(error)
                    }
                }

            }
        )

    }
}
