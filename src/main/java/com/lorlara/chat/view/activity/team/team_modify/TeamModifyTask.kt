/*
 * Sends name changes to two back ends and reports back through a BaseCallBack with a localized
 * success or failure message. Nicknames go as a post through OkGoClient, and team names go through
 * updateTeamFields keyed by the team field enum. A null callback is allowed, and the result is
 * then dropped.
 */
package com.lorlara.chat.view.activity.team.team_modify

import com.lzy.okgo.model.Response
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.chat.updateTeamFields

object TeamModifyTask {
    /**
     * 修改用户姓名
     */
    fun modifyUserName(name: String, callback: BaseCallBack<String, String>?) {
        // Only the nickname key is sent, and the response type is BaseResponse<Void?>, so no data
        // is read back.
        OkGoClient.post("http://api.example/app/user/update", mapOf(Pair("nickname",  name)), object : HttpCallBack<BaseResponse<Void?>>(){
            override fun onSuccess(response: Response<BaseResponse<Void?>>?) {
                super.onSuccess(response)
                callback?.onSuccess(ChatApp.context.getString(R.string.modify_name_ok))
            }

            override fun onError(response: Response<BaseResponse<Void?>>?) {
                super.onError(response)
                callback?.onFail(ChatApp.context.getString(R.string.modify_name_fail))
            }
        })
    }

    /**
     * 修改群姓名
     */
    fun modifyTeamName(teamId: String?, name: String, callback: BaseCallBack<String, String>?) {
        // A null or empty id fails at once without a request, so the caller still receives onFail
        // and can close its wait dialog.
        if (teamId.isNullOrEmpty()) {
            callback?.onFail(ChatApp.context.getString(R.string.modify_name_fail))
            return
        }
        updateTeamFields(
            teamId, mapOf(Pair(TeamFieldEnum.Name, name)),
            object : RequestCallbackWrapper<Void>() {
            override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                // Any code other than 200 is reported as a failure, whether or not an exception is
                // supplied.
                if (code == 200){
                    callback?.onSuccess(ChatApp.context.getString(R.string.modify_name_ok))
                }else{
                    callback?.onFail(ChatApp.context.getString(R.string.modify_name_fail))
                }
            }

        })
    }
}
