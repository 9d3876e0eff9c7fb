/*
 * Sets the JVM class name for these top-level functions to TeamTimeTaskKt, so Java callers reach
 * them as static methods of that class. The two square requests post through OkGoClient with
 * RequestAction.ACTION_LOADING and an HttpCallBack built on the given BaseNetInterface.Response.
 * The member invite goes through ChatNImExpand instead, with a WaitDialog shown while it runs.
 * Results go to a BaseCallBack, and a null or empty error text, or one for which isContainLetter
 * is true, is replaced by something_error.
 */
@file:JvmName("TeamTimeTaskKt")

package com.lorlara.chat.view.activity.team.team_time.task

import androidx.appcompat.app.AppCompatActivity

import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.model.Response
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.team.team_square.SquareTeamJoin
import com.lorlara.chat.data.bean.team.team_update.TeamInviteBean
import com.lorlara.chat.data.chat.ChatNImExpand

/**
 * 广场关注
 */
fun squareFollow(context: BaseNetInterface.Response?, sourceId: String?, sourceType: Int?, callBack: BaseCallBack<Any, String>?){
    OkGoClient.post(
        RequestAction.ACTION_LOADING, "https://api.brickchat.example/app/square/follow",
        mapOf(
            Pair("sourceId", sourceId),
            Pair("sourceType", sourceType),
        ),
        object : HttpCallBack<BaseResponse<Void>>(context){
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                // The follow reply carries no data, so success passes null to the caller.
                callBack?.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                val message = response?.message()
                callBack?.onFail( if (message.isNullOrEmpty() || message.isContainLetter()) ChatApp.getContext().getString(R.string.something_error) else message)
            }
        }
    )
}


/**
 * 进入团队广场
 * 添加 团队
 */
fun squareTeamAdd(context: BaseNetInterface.Response?, teamId: String?, callBack: BaseCallBack<Any, String>?){
    OkGoClient.post(
        RequestAction.ACTION_LOADING, "https://api.brickchat.example/app/square/team/add",
        mapOf(
            Pair("teamId", teamId)
        ),
        object : HttpCallBack<BaseResponse<SquareTeamJoin>>(context){
            override fun onSuccess(response: Response<BaseResponse<SquareTeamJoin>>?) {
                super.onSuccess(response)
                response?.body()?.data?.apply {
                    // Success hands the parsed SquareTeamJoin data to the caller.
                    callBack?.onSuccess(this)
                }
            }

            override fun onError(response: Response<BaseResponse<SquareTeamJoin>>?) {
                super.onError(response)
                val message = response?.message()
                callBack?.onFail(if (message.isNullOrEmpty() || message.isContainLetter()) ChatApp.getContext().getString(R.string.something_error) else message)
            }
        }
    )
}


/**
 * 团队管理 - 添加群成员
 * @param teamId 队伍ID
 * @param accounts 邀请账号列表
 * @param sourceId 来源ID
 * @param callBack 回调
 */
fun teamAddMember(context: AppCompatActivity, teamId: String?, accounts: List<String>, sourceId: String?, callBack: BaseCallBack<Any, String>){
    // A null or empty teamId fails at once with team_update_error, before any dialog is shown or
    // invite is sent.
    if (teamId.isNullOrEmpty()){
        callBack.onFail(ChatApp.getContext().getString(R.string.team_update_error))
        return
    }
    // The dialog needs the activity, and it is dismissed as the first step of onResult whatever
    // the code is.
    WaitDialog.show(context,context.getString(R.string.loading))
    ChatNImExpand.inviteMembers(
        teamId, accounts, sourceId,
        object : RequestCallbackWrapper<TeamInviteBean>() {
            override fun onResult(code: Int, result: TeamInviteBean?, exception: Throwable?) {
                WaitDialog.dismiss()
                // Only code 200 counts as success. Any other code fails with the exception's
                // message, or with something_error when that message is null or empty or
                // isContainLetter is true for it.
                if (code == 200){
                    callBack.onSuccess(result)
                }else{
                    val error = exception?.message
                    callBack.onFail(if (error.isNullOrEmpty() || error.isContainLetter()) ChatApp.getContext().getString(R.string.something_error) else error)
                }
            }
        })
}
