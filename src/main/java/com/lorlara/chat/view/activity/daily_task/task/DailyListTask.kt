/*
 * Loads one page of the task list at a time and keeps its own page counter between calls. Each
 * call posts queryType and the current page. A pull refresh resets the counter to 1 before the
 * request is built. The counter moves forward only when a page comes back with items, so the next
 * call asks for the following page. Errors reach the caller as a display message through
 * callBack.onFail.
 */
package com.lorlara.chat.view.activity.daily_task.task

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
import com.lorlara.chat.data.bean.daily_task.DailyTaskList

class DailyListTask {
    /**
     * The page to request next; it starts at 1 and is shared by every call on this instance.
     */
    private var page = 1

    fun taskInfo(
        context: BaseNetInterface.Response?,
        queryType: Int,
        callBack: BaseCallBack<Any, String>?,
        isPullRefresh: Boolean = false
    ) {
        // The reset happens before params is built, so a refresh always requests page 1.
        if (isPullRefresh) {
            page = 1
        }
        OkGoClient.post(
            action = RequestAction.ACTION_LOADING,
            url = "https://api.chatapp.example/app/task/list",
            params = mapOf("queryType" to queryType, "page" to page),

            callBack = object : HttpCallBack<BaseResponse<DailyTaskList>>(context) {
                override fun onSuccess(response: Response<BaseResponse<DailyTaskList>>?) {
                    super.onSuccess(response)
                    // A response without data calls onFail, and page stays unchanged, as it also
                    // does on error.
                    response?.body()?.data?.let { data ->

                        // Only move on to the next page when this one returned items
                        if (data.list?.isNotEmpty() == true) {
                            // Example: page 1 returns 20 items, so page becomes 2. If page 2 then
                            // comes back empty, page stays 2 and the next call asks for page 2
                            // again.
                            page++
                        }

                        callBack?.onSuccess(data)
                    } ?: callBack?.onFail(ChatApp.context.getString(R.string.something_error))
                }

                override fun onError(response: Response<BaseResponse<DailyTaskList>>?) {
                    super.onError(response)
                    val msg = response?.message()
                    // An empty message, or one for which isContainLetter holds, is replaced by the
                    // generic error string; any other message is passed on unchanged.
                    val errorMsg = if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                        ChatApp.context.getString(R.string.something_error)
                    } else {
                        msg
                    }
                    callBack?.onFail(errorMsg)
                }
            }
        )
    }

    /**
     * These are the queryType values the server accepts for the list request.
     */
    companion object {
        /**普通任务列表*/
        const val TASK_LIST_TYPE = 10

        /**历史任务列表*/
        const val HISTORY_TASK_LIST_TYPE = 20
    }
}
