/*
 * Fetches the dance race navigation and the area list from the server through OkGoClient posts,
 * and hands each result to a BaseCallBack. Both functions have the same shape: build the request
 * body, post it, pass the response body's data on success, and on error pass a readable message to
 * onFail. The data given to onSuccess is null when the response or its body is null.
 */
package com.lorlara.chat.data.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchRaceNavigationBean

/**
 * 舞动全国-全国地域，导航
 */
object DanceCountryMatchTask {


    /**
     * 舞动全国，导航
     */
    fun getDanceRaceNavigation(
        cityCode: String,
        callBack: BaseCallBack<DanceCountryMatchRaceNavigationBean, String>
    ) {

        // The caller's cityCode is sent under the key areaCode. It is not checked, so an empty
        // string is posted as it is.
        val data = mapOf("areaCode" to cityCode)

        OkGoClient.post(
            "https://api.chatapp.example/app/new/dance/race/navigation", data,
            object : HttpCallBack<BaseResponse<DanceCountryMatchRaceNavigationBean>>() {


                override fun onSuccess(response: Response<BaseResponse<DanceCountryMatchRaceNavigationBean>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<DanceCountryMatchRaceNavigationBean>>?) {
                    super.onError(response)
                    var errorMsg = response?.exception?.message
                    // A missing or empty message, or one for which isContainLetter is true, is
                    // replaced with the localized something_error text. So onFail gets either that
                    // text or a non-empty message that isContainLetter rejected.
                    if (errorMsg.isNullOrEmpty() || errorMsg.isContainLetter()) {
                        errorMsg = ChatApp.context.getString(R.string.something_error)
                    }
                    callBack.onFail(errorMsg)
                }

            })

    }


    /**
     * 舞动全国，地域
     */
    fun getDanceCountryMatchAreaList(
        callBack: BaseCallBack<DanceCountryMatchAreaListBean, String>
    ) {

        // No body is sent here, and the whole area tree comes back as a
        // DanceCountryMatchAreaListBean.
        OkGoClient.post(
            "https://api.chatapp.example/app/new/dance/race/area/list", null,
            object : HttpCallBack<BaseResponse<DanceCountryMatchAreaListBean>>() {

                override fun onSuccess(response: Response<BaseResponse<DanceCountryMatchAreaListBean>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<DanceCountryMatchAreaListBean>>?) {
                    super.onError(response)
                    var errorMsg = response?.exception?.message
                    if (errorMsg.isNullOrEmpty() || errorMsg.isContainLetter()) {
                        errorMsg = ChatApp.context.getString(R.string.something_error)
                    }
                    callBack.onFail(errorMsg)
                }

            })
    }

}
