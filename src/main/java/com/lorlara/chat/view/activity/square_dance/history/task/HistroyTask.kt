/*
 * Loads dance activity history from the server, either as a paged list or as the detail of one
 * activity and team, and passes the result or an error string to a BaseCallBack. Both requests go
 * through OkGoClient.post with an HttpCallBack whose overrides call the base handler first and
 * then forward to the caller. The paged list shares pageNum across calls: a pull refresh resets it
 * to 1, and each non-empty page moves it forward, so repeated calls page through the list. Server
 * error messages reach the caller only when they are non-empty and isContainLetter is false;
 * otherwise the generic something_error string is used.
 */
package com.lorlara.chat.view.activity.square_dance.history.task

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
import com.lorlara.chat.data.bean.square_dance.DancingHistoryInfoBean
import com.lorlara.chat.data.bean.square_dance.DancingListResponse

class HistroyTask {

    /**
     * The next page to request, starting at 1. For example, pages 1 and 2 return items, so pageNum
     * becomes 3; an empty page 3 leaves it at 3, and the next call asks for page 3 again.
     */
    var pageNum: Int = 1

    /**
     * With pullList true the list restarts from page 1; on success the caller receives the raw
     * list, typed as Any.
     */
    fun historyList(callBack: BaseCallBack<Any, String>?, pullList: Boolean = false) {
        if (pullList) {
            pageNum = 1
        }
        // The page size is fixed at 10, and page numbering starts at 1.
        val params = mapOf("page" to pageNum, "limit" to 10)
        OkGoClient.post(
            "http://api.dance-app.example/app/dance/activity/list",
            params,
            object : HttpCallBack<BaseResponse<DancingListResponse>>() {

                override fun onSuccess(response: Response<BaseResponse<DancingListResponse>>?) {
                    super.onSuccess(response)
                    // A missing body, data or list is reported to the caller as a failure with the
                    // generic error string.
                    response?.body()?.data?.list?.let { list ->
                        callBack?.onSuccess(list)
                        // Only a non-empty page advances the counter, so loading past the end
                        // repeats the same page request.
                        if (list.isNotEmpty()) {
                            pageNum++
                        }
                    } ?: callBack?.onFail(ChatApp.context.getString(R.string.something_error))
                }

                override fun onError(response: Response<BaseResponse<DancingListResponse>>?) {
                    super.onError(response)
                    val message = response?.message()
                    // For example, an empty or null message, or one for which isContainLetter is
                    // true, becomes the something_error text; any other message is passed through
                    // unchanged.
                    val error =
                        if (message.isNullOrEmpty() || message.isContainLetter()) ChatApp.context.getString(
                            R.string.something_error
                        ) else message
                    callBack?.onFail(error)
                }

            }
        )
    }

    fun historyInfo(
        context: BaseNetInterface.Response, danceActivityId: String?, danceTeamId: String?,
        callBack: BaseCallBack<DancingHistoryInfoBean, String>?
    ) {
        // Both ids are required; when either is null or empty, the fixed error text goes to the
        // caller and no request is sent.
        if (danceActivityId.isNullOrEmpty() || danceTeamId.isNullOrEmpty()) {
            callBack?.onFail("参数错误")
            return
        }
        val params = mapOf("danceActivityId" to danceActivityId, "danceTeamId" to danceTeamId)
        // Unlike historyList, this request uses RequestAction.ACTION_LOADING and hands the
        // caller's context to HttpCallBack.
        OkGoClient.post(
            RequestAction.ACTION_LOADING, "http://api.dance-app.example/app/dance/activity/detail", params,
            object : HttpCallBack<BaseResponse<DancingHistoryInfoBean>>(context) {

                override fun onSuccess(response: Response<BaseResponse<DancingHistoryInfoBean>>?) {
                    super.onSuccess(response)
                    response?.body()?.data?.let { bean ->
                        callBack?.onSuccess(bean)
                    }
                }

                override fun onError(response: Response<BaseResponse<DancingHistoryInfoBean>>?) {
                    super.onError(response)
                    val message = response?.message()
                    val error =
                        if (message.isNullOrEmpty() || message.isContainLetter()) ChatApp.context.getString(
                            R.string.something_error
                        ) else message
                    callBack?.onFail(error)
                }
            }
        )
    }


}
