/*
 * Adapts HttpCallBack for the commodity detail request into a BaseCallBack<CommodityInfoBean,
 * String>, letting the superclass handle each event first. A success with a missing body or
 * missing data is reported as a failure with the abnormal_data text. Each error is reduced to a
 * single string. Code 5317001 is passed on as its digits. Other messages are passed through only
 * when they are non-empty and isContainLetter is false; otherwise a localized fallback is used.
 */
package com.lorlara.chat.data.mvp.commodity.info.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.exception.OkGoException
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.commodity.CommodityInfoBean

class CommodityInfoDataCallBack(private val callBack : BaseCallBack<CommodityInfoBean,String>,
                                response: BaseNetInterface.Response?) : HttpCallBack<BaseResponse<CommodityInfoBean>>(response){

    override fun onSuccess(response: Response<BaseResponse<CommodityInfoBean>>?) {
        super.onSuccess(response)
        // Reports abnormal_data when the body or its data is missing.
        val data = response?.body()?.data
        if (data == null) {
            callBack.onFail(ChatApp.context.getString(R.string.abnormal_data))
        } else {
            callBack.onSuccess(data)
        }
    }

    override fun onError(response: Response<BaseResponse<CommodityInfoBean>>?) {
        super.onError(response)
        // OkGoException errors fall back to abnormal_data, and any other exception falls back to
        // socks_error.
        if (response?.exception is OkGoException) {
            val errorCode = (response.exception as OkGoException).errorCode

            // 5317001: the commodity is no longer online
            if(errorCode == 5317001 ){
                // The code is sent as its decimal text, "5317001", in place of the exception
                // message.
                callBack.onFail("$errorCode")
            }else{
                if(response.exception?.message.isNullOrEmpty() || response.exception?.message?.isContainLetter()!!  ){
                    callBack.onFail( ChatApp.context.getString(R.string.abnormal_data))
                }else{
                    callBack.onFail(response.exception?.message)
                }
            }
        }else{
            if(response?.exception?.message.isNullOrEmpty() || response?.exception?.message?.isContainLetter()!!  ){
                callBack.onFail( ChatApp.context.getString(R.string.socks_error))
            }else{
                callBack.onFail(response?.exception?.message)
            }
        }
    }
}
