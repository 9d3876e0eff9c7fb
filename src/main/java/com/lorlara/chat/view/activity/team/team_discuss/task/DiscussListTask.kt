/*
 * Fetches album comments in pages of 20, keeping the next page number on the instance between
 * calls. A pull refresh resets to the first page, and the page advances only after a non-empty
 * result. Results and error texts are handed to the BaseCallBack.
 */
package com.lorlara.chat.view.activity.team.team_discuss.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.team.team_discuss.DiscussBean

class DiscussListTask {
    /**
     * The page is 1-based and shared by every call on this instance.
     */
    private var page =1

    fun discussList(albumId:String?,callBack: BaseCallBack<Any, String>?,isPullList:Boolean=false) {

        if (isPullList) {
            page=1
        }

        // Example: a first call sends page 1 and, if rows come back, page becomes 2. Calling again
        // after an empty result requests the same page again.
        val map = mapOf(
            "albumId" to albumId,
            "limit" to 20,
            "page" to page
        )
        OkGoClient.post("http://api.service.example/app/album/comment/list",map,object : HttpCallBack<BaseResponse<DiscussBean>>() {
            override fun onSuccess(response: Response<BaseResponse<DiscussBean>>?) {
                super.onSuccess(response)
                response?.body()?.data?.list?.let {
                    if (it.isNotEmpty()) {
                        page +=1
                    }

                    // An empty list is still delivered; a null body or list is reported as a
                    // failure with the generic error text.
                    callBack?.onSuccess(it.toMutableList())
                } ?: callBack?.onFail(ChatApp.context.getString(R.string.something_error))

            }

            override fun onError(response: Response<BaseResponse<DiscussBean>>?) {
                super.onError(response)
                // The response message is forwarded when it is non-empty; otherwise the generic
                // error string is sent.
                val info = response?.message()
                if (info.isNullOrEmpty()) {
                    callBack?.onFail(ChatApp.context.getString(R.string.something_error))
                } else {
                    callBack?.onFail(info)
                }
            }
        })
    }

}
