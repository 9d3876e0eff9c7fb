/*
 * Fetches the station catalogue and the stream details for a single video station.
 * radioStationList posts a request, gives each audio and video entry a two-digit label and stores
 * them in audioList and videoList. It then reports success with a null payload, so callers read
 * the lists afterwards. requestVideoUri gets the given uri and passes urlInfo to the callback.
 * Both methods turn an error message into a fallback string when it is empty or isContainLetter
 * reports true.
 */
package com.lorlara.chat.view.activity.radio_station.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseBodyResponse
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.radio_station.RadioStationAudioBean
import com.lorlara.chat.data.bean.radio_station.RadioStationResponse
import com.lorlara.chat.data.bean.radio_station.RadioStationVideoBean
import com.lorlara.chat.data.bean.radio_station.VariableVideoBean

class RadioStationTask {

    /**
     * Holds the same bean objects the adapters get, so selection flags set in an adapter show up
     * here too.
     */
    val videoList = mutableListOf<RadioStationVideoBean>()
    val audioList = mutableListOf<RadioStationAudioBean>()

    fun radioStationList(context: BaseNetInterface.Response?, callBack: BaseCallBack<Any, String>?) {

        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://api.sample.example/app/radio/list",
            mapOf(),
            object : HttpCallBack<BaseResponse<RadioStationResponse>>(context) {
                override fun onSuccess(response: Response<BaseResponse<RadioStationResponse>>?) {
                    super.onSuccess(response)
                    response?.body()?.data?.apply {
                        if (fmStationVos.isNotEmpty()) {
                            // Counting starts at 1 and pads to two digits: 1 gives "01", 9 gives
                            // "09", 10 gives "10", and 123 gives "123".
                            var num = 1
                            for (fmStationVosBean in fmStationVos) {
                                if (num < 10) {
                                    fmStationVosBean.numTip = "0" + num
                                } else {
                                    fmStationVosBean.numTip = num.toString()
                                }
                                num++
                            }

                            // Replaced only when the response has entries; an empty list keeps
                            // whatever the last successful call stored.
                            audioList.clear()
                            audioList.addAll(fmStationVos)
                        }
                        if (tvStationVos.isNotEmpty()) {
                            var num = 1
                            for (tvStationVosBean in tvStationVos) {
                                // Only the first video entry starts selected, so the video adapter
                                // has a selection before any tap, while audio entries keep
                                // whatever flag they arrived with.
                                tvStationVosBean.isSelect = num == 1
                                if (num < 10) {
                                    tvStationVosBean.numTip = "0" + num
                                } else {
                                    tvStationVosBean.numTip = num.toString()
                                }
                                num++
                            }

                            videoList.clear()
                            videoList.addAll(tvStationVos)
                        }

                        // Success carries no data, and it is sent only when body and data are
                        // present; with a null body or data neither onSuccess nor onFail fires.
                        callBack?.apply { onSuccess(null) }
                    }
                }

                override fun onError(response: Response<BaseResponse<RadioStationResponse>>?) {
                    super.onError(response)
                    var message = response?.message()
                    // For example, a null or empty message, or one where isContainLetter is true,
                    // is replaced by the something_error string before onFail.
                    if (message.isNullOrEmpty() || message!!.isContainLetter()) {
                        message = ChatApp.context.getString(R.string.something_error)
                    }
                    callBack?.apply { onFail(message) }
                }
            }
        )
    }

    fun requestVideoUri(context: BaseNetInterface.Response?, uri: String, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.get(RequestAction.ACTION_LOADING, uri, mapOf(),
            object : HttpCallBack<BaseBodyResponse<VariableVideoBean>>(context) {
                override fun onSuccess(response: Response<BaseBodyResponse<VariableVideoBean>>?) {
                    super.onSuccess(response)
                    // When the body or urlInfo is null, the callback gets neither success nor
                    // failure.
                    response?.body()?.body?.apply {
                        urlInfo?.let { info ->
                            callBack?.apply { onSuccess(info) }
                        }
                    }
                }

                override fun onError(response: Response<BaseBodyResponse<VariableVideoBean>>?) {
                    super.onError(response)
                    var message = response?.message()
                    // Follows the same fallback rule as radioStationList, so both requests report
                    // failures the same way.
                    if (message.isNullOrEmpty() || message!!.isContainLetter()) {
                        message = ChatApp.context.getString(R.string.something_error)
                    }
                    callBack?.apply { onFail(message) }
                }
            }
        )
    }

}
