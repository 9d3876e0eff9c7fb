/*
 * Wraps three POST calls on OkGoClient for withdrawals: binding an account with a code, asking for
 * a budget, and submitting the withdrawal. Each call builds a parameter map and lets HttpCallBack
 * handle the response first through super. It then reports to the optional BaseCallBack.
 * rechargePay and withdrawalBudget send the same five fields, so a caller can request the budget
 * and then submit with identical arguments. bindWx and withdrawalBudget pass on the response
 * message only when it is non-empty and isContainLetter is false; otherwise they send the
 * something_error string.
 */
package com.lorlara.chat.view.activity.draw_money.wx.task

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
import com.lorlara.chat.data.bean.pay.WithdrawalWxBudget

object WithDrawTask {

    //绑定微信
    fun bindWx(context: BaseNetInterface.Response?, code: String, callBack: BaseCallBack<Any, String>?) {
        val params = mapOf("code" to code)
        // Passes RequestAction.ACTION_LOADING, unlike the other two calls, which use the overload
        // without an action argument.
        OkGoClient.post<BaseResponse<Any>>(RequestAction.ACTION_LOADING,"https://api.chat.example/app/user/wx/bind", params, object : HttpCallBack<BaseResponse<Any>>(context) {
            override fun onSuccess(response: Response<BaseResponse<Any>>?) {
                super.onSuccess(response)
                // No data is returned on success, so the caller learns only that the bind
                // finished.
                callBack?.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Any>>?) {
                super.onError(response)
                var error = response?.message()
                // Example: a null or empty message, or one for which isContainLetter is true,
                // becomes the something_error string; any other message is forwarded unchanged.
                if (error.isNullOrEmpty() || error.isContainLetter()) error = ChatApp.context.getString(R.string.something_error)
                callBack?.onFail(error)
            }
        })
    }
    /**
     * 提现
     */
    fun rechargePay(context: BaseNetInterface.Response?,
                    amount: Int,
                    bankCard: String?,
                    name: String,
                    payPassword: String,
                    withdrawalType: Int,
                    callBack: BaseCallBack<Any, String>?) {
        // bankCard is nullable and goes into the map as null when absent.
        val params = mapOf(
                "amount" to amount,
                "bankCard" to bankCard,
                "name" to name,
                "payPassword" to payPassword,
                "withdrawalType" to withdrawalType)
        OkGoClient.post<BaseResponse<Void>>("https://api.chat.example/app/recharge/withdrawal", params, object : HttpCallBack<BaseResponse<Void>>(context) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                callBack?.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                // The response message is not used here; the caller always receives the
                // withdraw_failed string.
                callBack?.onFail(ChatApp.context.getString(R.string.withdraw_failed))
            }
        })
    }

    /**
     * 提现 预算
     */
    fun withdrawalBudget(context: BaseNetInterface.Response?,
                         amount: Int,
                         bankCard: String?,
                         name: String,
                         payPassword: String,
                         withdrawalType: Int,
                         callBack: BaseCallBack<Any, String>?) {
        val params = mapOf(
                "amount" to amount,
                "bankCard" to bankCard,
                "name" to name,
                "payPassword" to payPassword,
                "withdrawalType" to withdrawalType)
        OkGoClient.post<BaseResponse<WithdrawalWxBudget>>("https://api.chat.example/app/recharge/withdrawal/budget", params, object : HttpCallBack<BaseResponse<WithdrawalWxBudget>>(context) {
            override fun onSuccess(response: Response<BaseResponse<WithdrawalWxBudget>>?) {
                super.onSuccess(response)
                // onSuccess is called only when both the body and its data are non-null; otherwise
                // the caller receives neither onSuccess nor onFail.
                response?.body()?.data?.run {
                    callBack?.onSuccess(this)
                }
            }

            override fun onError(response: Response<BaseResponse<WithdrawalWxBudget>>?) {
                super.onError(response)
                var error = response?.message()
                // Same fallback rule as in bindWx.
                if (error.isNullOrEmpty() || error.isContainLetter()) error = ChatApp.context.getString(R.string.something_error)
                callBack?.onFail(error)
            }
        })
    }
}
