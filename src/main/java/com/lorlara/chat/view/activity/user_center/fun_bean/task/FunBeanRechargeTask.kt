/*
 * Wraps four POST requests for the bean store: the package list, buying a package by its
 * currencyBuyId, the user's info and the bean flow statistics. Each one builds a parameter map,
 * posts it through OkGoClient and forwards the decoded data to an optional BaseCallBack, while any
 * HTTP error becomes onFail with a generic localized message. The first two take the calling
 * BaseHttpActivity and pass RequestAction.ACTION_LOADING, and the last two use the overload
 * without either. No state is kept between calls.
 */
package com.lorlara.chat.view.activity.user_center.fun_bean.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.fun_beans.RechargeListBean
import com.lorlara.chat.data.bean.user.CurrencyFlowBean
import com.lorlara.chat.data.bean.user.UserBean

object FunBeanRechargeTask {

    /**
     * Sends an empty body and passes the decoded RechargeListBean to onSuccess; when the body or
     * its data is null, neither onSuccess nor onFail is called.
     */
    fun rechargeList(context: BaseHttpActivity, callBack: BaseCallBack<Any?, String>?) {
        val data = mapOf<String, Any>()
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.beanchat.example/app/currency/flow/config", data, object: HttpCallBack<BaseResponse<RechargeListBean>>(context) {
            override fun onSuccess(response: Response<BaseResponse<RechargeListBean>>?) {
                super.onSuccess(response)
                response?.body()?.data?.let {
                    callBack?.onSuccess(it)
                }
            }
            override fun onError(response: Response<BaseResponse<RechargeListBean>>?) {
                super.onError(response)
                callBack?.onFail(ChatApp.context.getString(R.string.something_error))
            }
        })
    }

    /**
     * Sends only the chosen package id; success is reported as onSuccess with an empty string,
     * because the response is typed Void and its body is not read.
     */
    fun payCommit(context: BaseHttpActivity, currencyBuyId: Int,  callBack: BaseCallBack<Any?, String>?) {
        val data = mapOf(
            "currencyBuyId" to currencyBuyId
        )
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.beanchat.example/app/currency/flow/exchange", data, object: HttpCallBack<BaseResponse<Void>>(context) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                callBack?.onSuccess("")
            }
            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                callBack?.onFail(ChatApp.context.getString(R.string.something_error))
            }
        })
    }

    /**
     * Unlike rechargeList, a missing body or missing data is still reported as success with null
     * as the value, so callers must handle a null UserBean.
     */
    fun userInfo(callBack: BaseCallBack<UserBean?, String>?) {
        val data = mapOf<String, Any>()
        OkGoClient.post("https://api.beanchat.example/app/user/info", data, object: HttpCallBack<BaseResponse<UserBean>>() {
            override fun onSuccess(response: Response<BaseResponse<UserBean>>?) {
                super.onSuccess(response)
                callBack?.onSuccess(response?.body()?.data)
            }
            override fun onError(response: Response<BaseResponse<UserBean>>?) {
                super.onError(response)
                callBack?.onFail(ChatApp.context.getString(R.string.something_error))
            }
        })
    }

    /**
     * Follows the same shape as userInfo: the CurrencyFlowBean goes to onSuccess typed as Any?, or
     * null when it is absent.
     */
    fun currencyFlow(callBack: BaseCallBack<Any?, String>?) {
        val data = mapOf<String, Any>()
        OkGoClient.post("https://api.beanchat.example/app/currency/flow/statistics", data, object: HttpCallBack<BaseResponse<CurrencyFlowBean>>() {
            override fun onSuccess(response: Response<BaseResponse<CurrencyFlowBean>>?) {
                super.onSuccess(response)
                callBack?.onSuccess(response?.body()?.data)
            }
            override fun onError(response: Response<BaseResponse<CurrencyFlowBean>>?) {
                super.onError(response)
                callBack?.onFail(ChatApp.context.getString(R.string.something_error))
            }
        })
    }

}
