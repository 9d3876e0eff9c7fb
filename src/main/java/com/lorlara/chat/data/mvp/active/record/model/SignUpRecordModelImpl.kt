/*
 * Implements the sign-up record model by posting each field map to its own endpoint through
 * OkGoClient and turning the outcome into BaseCallBack calls. Every HttpCallBack is built with the
 * listener stored by setNetStatus, so setNetStatus must run before any request, or HttpCallBack is
 * constructed with null. On success, the list and count calls forward the body's data, which may
 * be null, while confirm-receipt and refund report null. On error, each call runs the base handler
 * first and then fails with its own localized message.
 */
package com.lorlara.chat.data.mvp.active.record.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.active.ActiveCountBean
import com.lorlara.chat.data.bean.active.ActiveSignUpListBean
import com.lorlara.chat.data.mvp.active.record.contact.SignUpRecordContract

/**
 * 功能：活动报名记录接口实现类
 */
class SignUpRecordModelImpl : SignUpRecordContract.IModel {
    /**
     * Network status listener handed to each HttpCallBack; it is read when a request starts, so a
     * later setNetStatus only affects later requests.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }

    override fun getSignUpData(fields: Map<String, Any>, callBack: BaseCallBack<ActiveSignUpListBean, String>) {
        OkGoClient.post("https://api.app.example/app/activity/partake/list", fields, object : HttpCallBack<BaseResponse<ActiveSignUpListBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<ActiveSignUpListBean>>?) {
                // The super call runs HttpCallBack's shared handling before the result is passed
                // on; a null response or body yields onSuccess(null).
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.getData())
            }

            override fun onError(response: Response<BaseResponse<ActiveSignUpListBean>>?) {
                super.onError(response)
                // Any server error detail is dropped, and the caller only receives this fixed
                // string resource.
                callBack.onFail(ChatApp.getContext().getString(R.string.socks_error))
            }
        })
    }

    override fun getActiveConfirmReceiptData(fields: Map<String, String>, callBack: BaseCallBack<Void?, String>) {
        OkGoClient.post("https://api.app.example/app/activity/partake/deliver", fields, object : HttpCallBack<BaseResponse<Void>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                // No body data is read; success is signalled with a null Void.
                callBack.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                callBack.onFail(ChatApp.getContext().getString(R.string.receipt_failed))
            }
        })
    }

    override fun getActiveRefundData(fields: Map<String, String>, callBack: BaseCallBack<Void?, String>) {
        OkGoClient.post("https://api.app.example/app/activity/partake/refund", fields, object : HttpCallBack<BaseResponse<ActiveSignUpListBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<ActiveSignUpListBean>>?) {
                super.onSuccess(response)
                callBack.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<ActiveSignUpListBean>>?) {
                super.onError(response)
                // The refund failure has its own message resource, so the view can tell it apart
                // from a failed receipt.
                callBack.onFail(ChatApp.getContext().getString(R.string.refund_failed))
            }
        })
    }

    override fun getActiveCountData(fields: Map<String, String>, callBack: BaseCallBack<ActiveCountBean, String>) {
        OkGoClient.post("https://api.app.example/app/activity/partake/statistic", fields, object : HttpCallBack<BaseResponse<ActiveCountBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<ActiveCountBean>>?) {
                super.onSuccess(response)
                // The count data may be null here if the body or its data is missing.
                callBack.onSuccess(response?.body()?.getData())
            }

            override fun onError(response: Response<BaseResponse<ActiveCountBean>>?) {
                super.onError(response)
                callBack.onFail(ChatApp.getContext().getString(R.string.abnormal_data))
            }
        })
    }
}
