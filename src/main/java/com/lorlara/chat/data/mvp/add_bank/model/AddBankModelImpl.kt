/*
 * Posts the add-bank-card fields to the card-add endpoint and reports the result to the caller:
 * success with a null payload, or failure with one fixed localized message. The
 * BaseNetInterface.Response stored by setNetStatus goes into each HttpCallBack, so it must be set
 * before getAddBankData is called.
 */
package com.lorlara.chat.data.mvp.add_bank.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.mvp.add_bank.contact.AddBankContract

class AddBankModelImpl : AddBankContract.IModel {

    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }

    override fun getAddBankData(
        fields: Map<String, String>,
        callBack: SimpleCallBack<Void, String>
    ) {
        OkGoClient.post("https://api.appserver.example/app/bank/card/add", fields, object : HttpCallBack<BaseResponse<Void>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                // The response body is not read; success carries only null.
                callBack.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                // The server's or exception's detail is dropped, and every error becomes the
                // failed_add_bank_card string resource.
                callBack.onFail(ChatApp.context.getString(R.string.failed_add_bank_card))
            }

        })
    }

}
