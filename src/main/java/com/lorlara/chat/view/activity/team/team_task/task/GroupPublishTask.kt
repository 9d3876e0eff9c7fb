/*
 * Asks the server what publishing permissions a team has, posting the team id and passing the
 * decoded data to the caller's callback. A success response whose body or data is null reaches
 * neither callback method. A transport error reports the response message, or a generic localized
 * text when that message is null or empty.
 */
package com.lorlara.chat.view.activity.team.team_task.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.team_time.GroupPublishPermissions

object GroupPublishTask {
    fun activityAuth(teamId: String?, callBack: BaseCallBack<GroupPublishPermissions, String>?){
        val map = mapOf(Pair("teamId", teamId))
        OkGoClient.post("https://api.chat.example/app/activity/auth", map, object : HttpCallBack<BaseResponse<GroupPublishPermissions>>(){
            override fun onSuccess(response: Response<BaseResponse<GroupPublishPermissions>>?) {
                super.onSuccess(response)
                // When the body or its data is null, the let block is skipped and the caller hears
                // nothing, not even a failure.
                response?.body()?.data?.let {
                    callBack?.onSuccess(it)
                }
            }

            override fun onError(response: Response<BaseResponse<GroupPublishPermissions>>?) {
                super.onError(response)
                var error = response?.message()
                // Null and empty messages both fall back to the localized generic error, so onFail
                // always gets non-empty text.
                if (error.isNullOrEmpty()){
                    error = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(error)
            }
        }
        )
    }
}
