/*
 * Wraps the video endpoints the player uses: a like change, video detail, play URL, a currency
 * claim, watch-time reporting and assist. Each method builds a parameter map, posts it through
 * OkGoClient with ACTION_LOADING and passes the decoded data to the BaseCallBack. Errors become a
 * message. If the exception message is empty, or isContainLetter returns true for it, the message
 * is replaced by the localized something_error string. The only shared state is the last reported
 * start/end pair, which videoTimeReport uses to skip a repeated report.
 */
package com.lorlara.chat.view.fragment.video.video_play.task

import com.blankj.utilcode.util.DeviceUtils
import com.lzy.okgo.model.Response as OkGoResponse
import com.orhanobut.logger.Logger
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.exception.OkGoException
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.TakeBean
import com.lorlara.chat.data.bean.video.video_list.AssistCount
import com.lorlara.chat.data.bean.video.video_list.VideoInfoBean
import com.lorlara.chat.data.bean.video.video_list.VideoUrl

class VideoPlayerTask {

    companion object {
        const val RES_NOT_EXIT = 5316001
        const val INS_BALANCE = 5316002
    }

    /**
     * Last bounds sent by videoTimeReport. Both start at -1, so the first report is always posted
     * unless both arguments are also -1.
     */
    private var startPlayTime: Long = -1
    private var endPlayTime: Long = -1

    /**
     * Sends the current GlobalUser.account as userId with the video and goods identifiers. On
     * success it reports null instead of the response body, so callers only learn that the request
     * succeeded.
     */
    fun changeVideoLike(context: BaseNetInterface.Response?, goodsId: String?, videoId: String?, videoType:Int?, callBack: BaseCallBack<Any, String>?) {
        val url = "https://api.app.example/app/video/like"
        val action = RequestAction.ACTION_LOADING

        val params = mapOf(
                Pair("goodsId", goodsId),
                Pair("userId", GlobalUser.account),
                Pair("videoId", videoId),
                Pair("videoType", videoType))
        OkGoClient.post(
                action, url, params, object : HttpCallBack<BaseResponse<Any>>(context) {
            override fun onSuccess(response: OkGoResponse<BaseResponse<Any>>?) {
                super.onSuccess(response)
                callBack?.onSuccess(null)
            }

            override fun onError(response: OkGoResponse<BaseResponse<Any>>?) {
                super.onError(response)
                var message = response?.exception?.message
                // Only messages that are non-empty and for which isContainLetter is false reach
                // the caller unchanged; every other message becomes the generic string.
                if (message.isNullOrEmpty() || message.isContainLetter()) {
                    message = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(message)
            }
        })
    }

    /**
     * Sends the device Android ID as udid along with the video id, so the detail request is tied
     * to this device.
     */
    fun viewInfoById(context: BaseNetInterface.Response?, videoId: String?, callBack: BaseCallBack<Any, String>?) {
        val url = "https://api.app.example/app/video/detail"
        val action = RequestAction.ACTION_LOADING
        val params = mapOf(Pair("videoId", videoId), Pair("udid", DeviceUtils.getAndroidID()))
        OkGoClient.post(
            action,
            url,
            params,
            object : HttpCallBack<BaseResponse<VideoInfoBean>>(context) {
                override fun onSuccess(response: OkGoResponse<BaseResponse<VideoInfoBean>>?) {
                    super.onSuccess(response)
                    val data = response?.body()?.data
                    // If the body or its data is null, neither onSuccess nor onFail is called, so
                    // the caller gets no callback at all.
                    data?.let { callBack?.onSuccess(it) }
                }

                override fun onError(response: OkGoResponse<BaseResponse<VideoInfoBean>>?) {
                    super.onError(response)
                    var message = response?.exception?.message
                    if (message.isNullOrEmpty() || message.isContainLetter()) {
                        message = ChatApp.context.getString(R.string.something_error)
                    }
                    callBack?.onFail(message)
                }
            })
    }

    fun getVideoUrl(context: BaseNetInterface.Response?, videoId: String?, callBack: BaseCallBack<Any, String>?) {
        // Returns before any request, and without calling the callback, so a caller waiting on the
        // result must not depend on a reply when the id is null or empty.
        if (videoId.isNullOrEmpty()) { // videoId null do't request
            Logger.d("video id null stop request")
            return
        }
        val url = "https://api.app.example/app/video/url"
        val action = RequestAction.ACTION_LOADING
        val params = mapOf(Pair("videoId", videoId), Pair("udid", DeviceUtils.getAndroidID()))
        OkGoClient.post(action, url, params, object : HttpCallBack<BaseResponse<VideoUrl>>(context) {
            override fun onSuccess(response: OkGoResponse<BaseResponse<VideoUrl>>?) {
                super.onSuccess(response)
                val data = response?.body()?.data
                data?.let { callBack?.onSuccess(it) }
            }

            override fun onError(response: OkGoResponse<BaseResponse<VideoUrl>>?) {
                super.onError(response)
                var message = response?.exception?.message
                if (message.isNullOrEmpty() || message.isContainLetter()) {
                    message = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(message)
            }
        })
    }


    /**
     * Sends only the video id, with no udid or account, and states the response type explicitly as
     * BaseResponse<TakeBean>.
     */
    fun funBeanTake(context: BaseNetInterface.Response?, videoId: String, callBack: BaseCallBack<Any, String>?) {
        val url = "https://api.app.example/app/video/currency"
        val action = RequestAction.ACTION_LOADING
        val params = mapOf(Pair("videoId", videoId))
        OkGoClient.post<BaseResponse<TakeBean>>(action, url, params, object : HttpCallBack<BaseResponse<TakeBean>>(context) {
            override fun onSuccess(response: OkGoResponse<BaseResponse<TakeBean>>?) {
                super.onSuccess(response)
                val data = response?.body()?.data
                data?.let { callBack?.onSuccess(it) }
            }

            override fun onError(response: OkGoResponse<BaseResponse<TakeBean>>?) {
                super.onError(response)
                var message = response?.exception?.message
                if (message.isNullOrEmpty() || message.isContainLetter()) {
                    message = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(message)
            }
        })
    }

    fun videoTimeReport(startPlayTime: Long, endPlayTime: Long, videoId: String?, videoType:Int?) {
        // Skips a report whose start and end both equal the last ones. For example, two calls with
        // (1000, 5000) post once, while a following call with (1000, 6000) posts again.
        if (this.startPlayTime == startPlayTime && this.endPlayTime == endPlayTime) return
        // The stored pair is updated before the post, so if this request fails, a later call with
        // the same pair is still skipped.
        this.startPlayTime = startPlayTime
        this.endPlayTime = endPlayTime
        val url = "https://api.app.example/app/video/report"
        val action = RequestAction.ACTION_LOADING
        val params = mapOf(Pair("bt", startPlayTime),
                Pair("et", endPlayTime),
                Pair("udid", DeviceUtils.getAndroidID()),
                Pair("videoId" , videoId),
                Pair("videoType", videoType))
        // No context and no error handler are passed, and the method takes no callback, so the
        // caller never learns whether the report succeeded.
        OkGoClient.post(action, url, params, object : HttpCallBack<BaseResponse<Void>>() {
            override fun onSuccess(response: OkGoResponse<BaseResponse<Void>>?) {
                super.onSuccess(response)
            }
        })
    }

    /**
     * Unlike the other requests, this one passes a null context to HttpCallBack.
     */
    fun videoAssist(videoId: String?, callBack: BaseCallBack<Any, String>?) {
        val url = "https://api.app.example/app/video/assist"
        val params = mapOf(Pair("udid", DeviceUtils.getAndroidID()), Pair("videoId" , videoId))
        OkGoClient.post(RequestAction.ACTION_LOADING, url, params, object : HttpCallBack<BaseResponse<AssistCount>>() {
            override fun onSuccess(response: OkGoResponse<BaseResponse<AssistCount>>?) {
                super.onSuccess(response)
                // Forwards the data even when it is null, so the callback always fires on success,
                // possibly with null.
                callBack?.onSuccess(response?.body()?.data)
            }

            override fun onError(response: OkGoResponse<BaseResponse<AssistCount>>?) {
                super.onError(response)
                val exception = response?.exception
                // For an OkGoException the numeric errorCode is sent as its decimal text, for
                // example 5316002 becomes "5316002", the same value as INS_BALANCE. Callers can
                // therefore compare it with the companion codes instead of reading a message.
                if (exception is OkGoException) {
                    callBack?.onFail(exception.errorCode.toString())
                } else {
                    var message = exception?.message
                    if (message.isNullOrEmpty() || message.isContainLetter()) {
                        message = ChatApp.context.getString(R.string.something_error)
                    }
                    callBack?.onFail(message)
                }
            }
        })
    }

}
