/*
 * Fetches one page of team album items for the square list and reports the parsed result or an
 * error text to a BaseCallBack. The instance keeps the page number between calls: a pull-list call
 * resets it to 1, and each response with a non-empty list advances it. Callers therefore reuse one
 * instance to page through a single list.
 */
package com.lorlara.chat.view.activity.main.square.task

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
import com.lorlara.chat.data.bean.team.team_square.TeamListParams
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean

class SquareTeamTimeTask {
    private var page = 1
    fun teamTimeList(
        context: BaseNetInterface.Response?,
        params: TeamListParams,
        callBack: BaseCallBack<Any, String>?,
        isPullList: Boolean = false
    ) {
        // The reset runs before the map is built, so the refresh request itself asks for page 1.
        if (isPullList) {
            page = 1
        }
        val map = mapOf(
            Pair("albumTypeId", params.albumTypeId),
            Pair("page", page),
            Pair("queryParam", params.queryParam),
            Pair("queryType", params.queryType),
            Pair("squareType", params.squareType),
            Pair("teamId", params.teamId)
        )
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://api.chat-app.example/app/album/team/list",
            map,
            object : HttpCallBack<BaseResponse<TeamTimeListBean>>(context) {
                override fun onSuccess(response: Response<BaseResponse<TeamTimeListBean>>?) {
                    super.onSuccess(response)
                    // A response without a body or data goes to onFail with the generic
                    // something_error text.
                    response?.body()?.data?.let {
                        if (it.list?.isNotEmpty() == true) {
                            // Only a non-empty page advances the counter, so after an empty or
                            // failed page the next load asks for the same page again.
                            page++
                        }
                        callBack?.onSuccess(it)
                    } ?: callBack?.onFail(ChatApp.context.getString(R.string.something_error))
                }

                override fun onError(response: Response<BaseResponse<TeamTimeListBean>>?) {
                    super.onError(response)
                    // A message that is null or empty, or for which isContainLetter is true,
                    // becomes the generic something_error text; any other message is passed on
                    // unchanged.
                    val errorMessage = response?.message()
                    callBack?.onFail(
                        if(errorMessage.isNullOrEmpty() || errorMessage.isContainLetter()) {
                            ChatApp.context.getString(R.string.something_error)
                        } else {
                            errorMessage
                        }
                    )
                }
            }
        )
    }
}
