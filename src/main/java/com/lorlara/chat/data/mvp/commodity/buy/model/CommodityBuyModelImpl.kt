/*
 * Implements the purchase model over OkGoClient. Each method posts to a fixed endpoint, hands
 * body.data to onSuccess, and turns errors into a message before calling onFail. The responses
 * handler set by setNetStatus is passed into every HttpCallBack, so requests made before
 * setNetStatus receive null. Only getCommodityPayData uses RequestAction.ACTION_LOADING and has an
 * error code that bypasses the message filter.
 */
package com.lorlara.chat.data.mvp.commodity.buy.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.exception.OkGoException
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.active.ReceiptAddressBean
import com.lorlara.chat.data.bean.commodity.CommodityPayBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.commodity.buy.contact.CommodityBuyContract

class CommodityBuyModelImpl : CommodityBuyContract.IModel {

    /**
     * Stays null until setNetStatus runs; each request captures the value at the moment its
     * HttpCallBack is built.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }

    override fun getUserInfoData(callBack: BaseCallBack<UserBean, String>) {
        // Sends no field map for this request.
        OkGoClient.post("https://api.shop.example/app/user/info", null, object : HttpCallBack<BaseResponse<UserBean>?>(responses) {
            override fun onSuccess(response: Response<BaseResponse<UserBean>?>?) {
                // super.onSuccess runs before the caller is notified, so HttpCallBack's own
                // handling comes first.
                super.onSuccess(response)
                // The caller receives null if either the body or its data is missing.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<UserBean>?>?) {
                super.onError(response)

                // Uses the exception's message when present; with no exception the message is null
                // and the fallback below applies.
                val errorMsg = if (response?.exception != null) {
                    response.exception!!.message
                } else {
                    null
                }
                // A null, empty or isContainLetter message becomes the socks_error string; only
                // other messages reach the caller unchanged.
                if (errorMsg.isNullOrEmpty() || errorMsg.isContainLetter()) {
                    callBack.onFail(ChatApp.getContext().getString(R.string.socks_error))
                } else {
                    callBack.onFail(errorMsg)
                }

            }
        })
    }

    override fun getAddressData(
        fields: Map<String, Int>,
        callBack: BaseCallBack<ReceiptAddressBean, String>
    ) {
        // Forwards the caller's fields unchanged as the request parameters.
        OkGoClient.post("https://api.shop.example/app/user/address/list", fields, object : HttpCallBack<BaseResponse<ReceiptAddressBean>?>(responses) {
            override fun onSuccess(response: Response<BaseResponse<ReceiptAddressBean>?>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<ReceiptAddressBean>?>?) {
                super.onError(response)

                val errorMsg = if (response?.exception != null) {
                    response.exception!!.message
                } else {
                    null
                }
                if (errorMsg.isNullOrEmpty() || errorMsg.isContainLetter()) {
                    callBack.onFail(ChatApp.getContext().getString(R.string.socks_error))
                } else {
                    callBack.onFail(errorMsg)
                }

            }
        })
    }

    override fun getCommodityPayData(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<CommodityPayBean, String>
    ) {
        // Unlike the other two requests, this one passes ACTION_LOADING as the first argument.
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.shop.example/app/goods/purchase", fields, object : HttpCallBack<BaseResponse<CommodityPayBean>?>(responses) {
            override fun onSuccess(response: Response<BaseResponse<CommodityPayBean>?>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<CommodityPayBean>?>?) {
                super.onError(response)
                // OkGoException is checked first because only it carries an errorCode.
                val errorMsg = if (response?.exception is OkGoException) {
                    val exception = response.exception
                    val errorCode = (exception as OkGoException).errorCode
                    // For this code the filter is skipped: code 5317002 with message "x" yields
                    // "5317002orx", and the return stops the fallback below from also calling
                    // onFail.
                    if (errorCode != null && errorCode == 5317002) {
                        // 此错误码连同信息原样回传，不做过滤
                        callBack.onFail(errorCode.toString() + "or" + exception.message)
                        return
                    } else if (exception != null) {
                        exception.message
                    } else {
                        null
                    }
                } else {
                    // Non-OkGoException errors take the same path as the other two methods.
                    if (response?.exception != null) {
                        response.exception!!.message
                    } else {
                        null
                    }
                }
                // Same filter as the other requests: an empty or isContainLetter message is
                // replaced with the socks_error string.
                if (errorMsg.isNullOrEmpty() || errorMsg.isContainLetter()) {
                    callBack.onFail(ChatApp.getContext().getString(R.string.socks_error))
                } else {
                    callBack.onFail(errorMsg)
                }

            }
        })
    }

}
