/*
 * Sends the bank card list and card delete requests through OkGoClient and turns each HTTP result
 * into a SimpleCallBack call. Each request's HttpCallBack receives the receiver stored by
 * setNetStatus, so it must be set before a request is made, otherwise null is passed. Failures are
 * reported to the caller as fixed localized strings, not as server detail.
 */
package com.lorlara.chat.data.mvp.bank_list.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.bank.UserBankListBean
import com.lorlara.chat.data.mvp.bank_list.contact.BankCardListContract

class BankCardListModelImpl : BankCardListContract.IModel {
    /**
     * Stays null until setNetStatus runs.
     */
    private var responses: BaseNetInterface.Response? = null

    /**
     * 设置页面状态
     *
     * @param context
     */
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }


    override fun getBankListData(callBack: SimpleCallBack<UserBankListBean?, String>) {
        OkGoClient.post<BaseResponse<UserBankListBean?>>(
            "https://api.chat.example/app/bank/card/list",
            null,
            object : HttpCallBack<BaseResponse<UserBankListBean?>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<UserBankListBean?>>?) {
                    // The base HttpCallBack handling runs before the caller is notified.
                    super.onSuccess(response)
                    // The caller gets null if the response, its body or the body's data is null.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<UserBankListBean?>>?) {
                    super.onError(response)
                    // The error response content is discarded and only the generic message is
                    // passed on.
                    callBack.onFail(ChatApp.context.getString(R.string.abnormal_data))
                }
            })
    }


    override fun getDeleteBankData(
        fields: Map<String, String>,
        callBack: SimpleCallBack<Void?, String?>
    ) {
        OkGoClient.post<BaseResponse<Void?>>(
            "https://api.chat.example/app/bank/card/del",
            fields,
            object : HttpCallBack<BaseResponse<Void?>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<Void?>>?) {
                    super.onSuccess(response)
                    // A Void payload carries nothing, so success is signalled with null.
                    callBack.onSuccess(null)
                }

                override fun onError(response: Response<BaseResponse<Void?>>?) {
                    super.onError(response)
                    callBack.onFail(ChatApp.context.getString(R.string.failed_delete_bank_card))
                }
            })
    }
}
