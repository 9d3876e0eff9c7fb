/*
 * Fetches the recharge amount options and the payment parameters for a chosen option, both as
 * POSTs through OkGoClient with ACTION_LOADING. Both report through an optional BaseCallBack.
 * Success passes the response data only when body and data are non-null; otherwise this code calls
 * neither onSuccess nor onFail. Errors pass the exception message, or the generic error text when
 * that message is null, empty or isLetter returns true for it.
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
import com.lorlara.chat.data.bean.pay.PayParamsBean
import com.lorlara.chat.data.bean.user_balance.RechargeBalanceList

object RechargeTask {
    const val PAY_TYPE_WX = 2
    const val PAY_TYPE_ZFB = 3

    /**
     * 金额列表
     */
    fun moneyList(context: BaseNetInterface.Response?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.chatservice.example/app/recharge/config/list", emptyMap(), object : HttpCallBack<BaseResponse<RechargeBalanceList>>(context) {
            override fun onSuccess(response: Response<BaseResponse<RechargeBalanceList>>?) {
                super.onSuccess(response)
                // When the body or its data is null, the callback gets nothing from this handler.
                response?.body()?.data?.let {
                    // The first amount is selected by default
                    it.list.firstOrNull()?.isSelect = true
                    // Passes a mutable copy of the list with its first entry already marked
                    // selected; an empty list arrives empty with nothing selected.
                    callBack?.onSuccess(it.list.toMutableList())
                }
            }

            override fun onError(response: Response<BaseResponse<RechargeBalanceList>>?) {
                super.onError(response)
                val message = response?.exception?.message
                // Unlike PassWordSetTask, an empty message also falls back to the generic text
                // here.
                if (message.isNullOrEmpty() || message.isLetter()) {
                    callBack?.onFail(ChatApp.context.getString(R.string.something_error))
                } else {
                    callBack?.onFail(message)
                }
            }
        })
    }

    /**
     * 获取支付参数
     */
    fun getPayParams(context: BaseNetInterface.Response?, rechargeConfigId: String?, rechargeType: Int, callBack: BaseCallBack<Any, String>?) {
        // rechargeConfigId may be null and is sent as such; rechargeType is forwarded unchanged.
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.chatservice.example/app/recharge/pay", mapOf("rechargeConfigId" to rechargeConfigId, "rechargeType" to rechargeType), object : HttpCallBack<BaseResponse<PayParamsBean>>(context) {
            override fun onSuccess(response: Response<BaseResponse<PayParamsBean>>?) {
                super.onSuccess(response)
                response?.body()?.data?.let {
                    // Hands the PayParamsBean over as is; the callback receives it typed as Any.
                    callBack?.onSuccess(it)
                }
            }

            override fun onError(response: Response<BaseResponse<PayParamsBean>>?) {
                super.onError(response)
                val message = response?.exception?.message
                // Same fallback as moneyList: null, empty or isLetter-true messages become the
                // generic error text.
                if (message.isNullOrEmpty() || message.isLetter()) {
                    callBack?.onFail(ChatApp.context.getString(R.string.something_error))
                } else {
                    callBack?.onFail(message)
                }
            }
        })
    }
}
