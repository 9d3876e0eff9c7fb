/*
 * Fetches a team's album timeline 20 items at a time through OkGoClient and keeps the next page
 * number in the instance. The page is read when the request map is built and moves forward only
 * after a non-empty list, so a caller passes isPullList to start again from page 1.
 */
package com.lorlara.chat.view.activity.team.team_time.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.team.team_time.TeamTimeBean

class TeamTimeTask {
    private var page = 1

    /**
     * isPullList comes before the callback, so a caller that leaves isPullList at its default of
     * false must pass callBack as a named argument.
     */
    fun teamTimeList(teamId: String?, isPullList: Boolean = false, callBack: BaseCallBack<Any, String>?) {
        if (isPullList){
            page = 1
        }
        OkGoClient.post(
            "https://api.brickchat.example/app/album/team/list",
            mapOf(
                Pair("teamId", teamId),
                Pair("limit", 20),
                Pair("page", page),
            ), object : HttpCallBack<BaseResponse<TeamTimeBean>>() {
                override fun onSuccess(response: Response<BaseResponse<TeamTimeBean>>?) {
                    super.onSuccess(response)
                    // If the body, data or list is null, onFail gets the generic text.
                    response?.body()?.data?.list?.apply {
                        // With items, page moves on, for example from 1 to 2. An empty list keeps
                        // it, so the next call asks for that page again.
                        if (this.isNotEmpty()){
                            page++
                        }
                        callBack?.onSuccess(this)
                    } ?: callBack?.onFail(ChatApp.getContext().getString(R.string.something_error))
                }

                override fun onError(response: Response<BaseResponse<TeamTimeBean>>?) {
                    super.onError(response)
                    val message = response?.message()
                    callBack?.onFail(message ?: ChatApp.getContext().getString(R.string.something_error))
                }
            }
        )
    }
}
