/*
 * Fetches the video list one page at a time by POST, sending the current page number and the
 * device's Android ID, and hands the list to the caller's callback. The page counter belongs to
 * the task instance, so repeated calls move forward through the pages. A pull refresh resets the
 * counter to 1 first.
 */
package com.lorlara.chat.view.fragment.video.task

import com.blankj.utilcode.util.DeviceUtils
import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.video.video_list.VideoListResponse

class FindVideoTask {

    private var page = 1

    fun videoList(callBack: BaseCallBack<Any, String>?, isPullRefresh: Boolean = false) {
        if (isPullRefresh) {
            page = 1
        }
        OkGoClient.post("https://api.videoapp.example/app/video/list", mapOf("page" to page, "udid" to DeviceUtils.getAndroidID()),
            object : HttpCallBack<BaseResponse<VideoListResponse>>() {
                override fun onSuccess(response: Response<BaseResponse<VideoListResponse>>?) {
                    super.onSuccess(response)
                    val list = response?.body()?.data?.list
                    // A null list triggers no callback at all. An empty list is still delivered
                    // but does not advance the page, so the next call asks for the same page
                    // again.
                    list?.let {
                        if (list.isNotEmpty()) {
                            page++
                        }
                        callBack?.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<VideoListResponse>>?) {
                    super.onError(response)
                    // The caller hears of every failure, with a generic text.
                    callBack?.onFail(ChatApp.context.getString(R.string.something_error))
                }
            })
    }
}
