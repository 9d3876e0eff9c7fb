/*
 * Model for the team-time list. It posts the given fields to a fixed endpoint through OkGoClient
 * and turns the HTTP callback into BaseCallBack success or failure results.
 */
package com.lorlara.chat.data.mvp.team_time.list.model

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
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean
import com.lorlara.chat.data.mvp.team_time.list.contact.TeamTimeListContract

class TeamTimeListModelImpl : TeamTimeListContract.IModel {

    /**
     * Null until setNetStatus is called. Whatever it holds when a request starts is handed to
     * HttpCallBack.
     */
    private var responses: BaseNetInterface.Response? = null

    /**
     * 团队时刻列表请求
     */
    override fun getTeamTimeList(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeListBean, String>) {
        val url = "https://api.chatapp.example/app/album/team/list"
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            url,
            fields,
            object : HttpCallBack<BaseResponse<TeamTimeListBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<TeamTimeListBean>>?) {
                    // The base callback runs before the result is forwarded. A missing body or
                    // missing data reaches the caller as null.
                    super.onSuccess(response)
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<TeamTimeListBean>>?) {
                    super.onError(response)
                    val error = response?.exception?.message
                    // The exception message is passed through only when it is non-empty and
                    // isContainLetter() returns false. Otherwise, the localized something_error
                    // string is used.
                    val errorMsg: String = if (error.isNullOrEmpty() || error.isContainLetter())  ChatApp.context.getString(R.string.something_error) else error
                    callBack.onFail(errorMsg)
                }
            }
        )
    }

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }


}
