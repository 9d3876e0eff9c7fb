/*
 * Fetches pages of 20 activities for a team, filtered by title and by type, and keeps the number
 * of the next page to request in its own counter. A pull-to-refresh call resets the counter to 1,
 * and each non-empty page moves it forward, so repeated load-more calls walk through the pages.
 * Results go to the caller's callback as a list, and errors go as a string.
 */
package com.lorlara.chat.view.activity.team.team_task.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.team.team_task.TaskBean

class TaskJoin {
    /**
     * Shared by every request made through this instance, so each paged list needs its own
     * TaskJoin.
     */
    private var page = 1
    fun taskListByType(activityTitle: String?, teamId: String?, myActivityType: Int?, callBack: BaseCallBack<Any, String>?, isPullList: Boolean = false){
        if (isPullList) {
            page = 1
        }
        val map = mutableMapOf<String, Any?>()
        map["activityTitle"] = activityTitle
        map["teamId"] = teamId
        map["myActivityType"] = myActivityType
        map["page"] = page
        map["limit"] = 20
        OkGoClient.post("https://api.chat.example/app/activity/owner/list", map, object : HttpCallBack<BaseResponse<TaskBean>>(){
            override fun onSuccess(response: Response<BaseResponse<TaskBean>>?) {
                super.onSuccess(response)
                // A null body or list is reported as a failure with the generic error text.
                response?.body()?.data?.list?.let {
                    // An empty page leaves the counter where it is, so the next load-more asks for
                    // the same page again. For example, if page 3 comes back empty, page stays 3.
                    if (it.isNotEmpty()){
                        page += 1
                    }
                    callBack?.onSuccess(it)
                } ?: callBack?.onFail(ChatApp.context.getString(R.string.something_error))
            }

            override fun onError(response: Response<BaseResponse<TaskBean>>?) {
                super.onError(response)
                var error = response?.message()
                if (error.isNullOrEmpty()){
                    error = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(error)
            }
        })
    }


    companion object {
        const val JOIN_SELF = 1
        const val SELF_SEND = 2
    }
}
