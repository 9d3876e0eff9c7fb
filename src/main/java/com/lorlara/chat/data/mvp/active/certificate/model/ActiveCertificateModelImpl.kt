/*
 * Posts the sign-up list request through OkGoClient and turns the HTTP outcome into a BaseCallBack
 * result: the parsed data on success, or a fixed localized error string on any failure.
 */
package com.lorlara.chat.data.mvp.active.certificate.model

import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.active.ActiveSignUpListBean
import com.lorlara.chat.data.mvp.active.certificate.contact.ActiveCertificateContract

class ActiveCertificateModelImpl : ActiveCertificateContract.IModel {
    /**
     * Network status receiver passed into each HttpCallBack at the moment a request is built, so
     * setNetStatus has to run before getSignUpData to take effect.
     */
    private var responses: BaseNetInterface.Response? = null
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }

    override fun getSignUpData(fields: Map<String, Any>, callBack: BaseCallBack<ActiveSignUpListBean, String>) {
        OkGoClient.post("http://api.chat.example/app/activity/partake/list", fields, object : HttpCallBack<BaseResponse<ActiveSignUpListBean>>(responses) {
            override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<ActiveSignUpListBean>>?) {
                super.onSuccess(response)
                // This is null when the response or its body is missing, and it is forwarded
                // unchanged.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<ActiveSignUpListBean>>?) {
                super.onError(response)
                // The response's own error details are not used here, so every failure reports the
                // socks_error string.
                callBack.onFail(ChatApp.context.getString(R.string.socks_error))
            }
        })
    }


}
