/*
 * Handles team-management settings, either by rewriting a team's extension JSON in the local team
 * store or by posting team extra data to the app server. The invite toggle reads the cached team,
 * changes one flag in its parsed extension and writes the whole JSON back. The other methods build
 * a form map from a TeamInfoExtra and post it through OkGoClient with a loading action. Three of
 * those four posting methods first overwrite teamName on the passed object with the cached team's
 * name, so the caller's object is changed.
 */
package com.lorlara.chat.view.activity.team.team_manager.task.manager

import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.team.team_create.TeamExtension
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.chat.updateTeamField

object TeamManagerTask {
    // 设置入群
    fun teamInviteChanger(
        teamId: String?,
        isOpen: Boolean,
        callback: BaseCallBack<Any, String>?
    ) {
        // If the team is not in the local cache, the method fails at once and makes no update
        // call.
        val localTeam = queryLocalTeam(teamId)
        if (localTeam == null) {
            callback?.onFail(ChatApp.context.getString(R.string.team_invite_set_fail))
        } else {
            // A null or empty extension is parsed as "{}", which gives a fresh TeamExtension.
            // Because Gson skips JSON keys the class does not declare, any such keys are lost when
            // the object is written back.
            val extension = GsonUtils.fromJson(localTeam.extension?.takeIf { it.isNotEmpty() } ?: "{}",TeamExtension::class.java)
            if (isOpen) {
                // The flag is stored as the integer 1 or 0, not as a boolean.
                extension.isOpenInviteConfirm = 1
            } else {
                extension.isOpenInviteConfirm = 0
            }
            // The whole extension string is replaced, not just the one flag, so it carries every
            // other field that was parsed.
            updateTeamField(
                teamId, TeamFieldEnum.Extension, GsonUtils.toJson(extension)
                ,object : RequestCallbackWrapper<Void>() {
                    override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                        // Only result code 200 counts as success. Every other code, with or
                        // without an exception, gives the same failure text.
                        if (code==200) {
                            callback?.onSuccess(null)
                        } else {
                            callback?.onFail(ChatApp.context.getString(R.string.team_invite_set_fail))
                        }
                    }

                }
            )
        }
    }

    // 查询团队其他信息
    fun teamExtraDetail(context: BaseNetInterface.Response, teamId: String?, callBack: BaseCallBack<TeamInfoExtra, String>?) {
        // The map is sent even when teamId is null.
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://server.example/app/team/extra/detail",
            mapOf("teamId" to teamId),
            object : HttpCallBack<BaseResponse<TeamInfoExtra>>(context) {
                override fun onSuccess(response: Response<BaseResponse<TeamInfoExtra>>?) {
                    // The base HttpCallBack handling runs first, and the caller is notified after
                    // it.
                    super.onSuccess(response)
                    // If the body or its data is null, neither onSuccess nor onFail is called, so
                    // the caller gets no result at all.
                    response?.body()?.data?.let {
                        callBack?.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<TeamInfoExtra>>?) {
                    super.onError(response)
                    var msg = response?.message()
                    // Unlike the other methods, this one also swaps in the generic error text when
                    // isContainLetter is true for the message. An empty or null message is
                    // replaced too.
                    if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                        msg = ChatApp.context.getString(R.string.something_error)
                    }
                    // The template always passes a non-null String, even though msg is typed as
                    // nullable.
                    callBack?.onFail("$msg")
                }
            }
        )
    }

    // 修改其他数据
    fun teamMangerExtraUpdate(context: BaseNetInterface.Response,teamInfoExtra: TeamInfoExtra?, callback: BaseCallBack<Any, String>?) {
        // The team name is taken from the local cache before posting. If the team is not cached,
        // teamName becomes null and any value the caller set is overwritten.
        if (teamInfoExtra!=null){
            val localTeam = queryLocalTeam(teamInfoExtra.teamId)
            teamInfoExtra.teamName = localTeam?.name
        }
        // If teamInfoExtra is null, every value in the posted map is null.
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://server.example/app/team/extra/save",
            mapOf(
                "activityAuth" to teamInfoExtra?.activityAuth,
                "activityUser" to teamInfoExtra?.activityUser,
                "albumAuth" to teamInfoExtra?.albumAuth,
                "albumUser" to teamInfoExtra?.albumUser,
                "teamDescribe" to teamInfoExtra?.teamDescribe,
                "teamExtraId" to teamInfoExtra?.teamExtraId,
                "teamName" to teamInfoExtra?.teamName,
                "teamId" to teamInfoExtra?.teamId,
                "teamJoinTips" to teamInfoExtra?.teamJoinTips
            ),
            object : HttpCallBack<BaseResponse<TeamInfoExtra>>(context) {
                override fun onSuccess(response: Response<BaseResponse<TeamInfoExtra>>?) {
                    super.onSuccess(response)
                    response?.body()?.data?.let {
                        // The TeamInfoExtra the server returns is passed on through a callback
                        // whose success type is Any.
                        callback?.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<TeamInfoExtra>>?) {
                    super.onError(response)
                    var msg = response?.message()
                    // Here only a null or empty message is replaced. Messages containing letters
                    // are passed through as they are.
                    if (msg.isNullOrEmpty()) {
                        msg = ChatApp.context.getString(R.string.something_error)
                    }
                    callback?.onFail("$msg")
                }
            }
        )
    }

    // 申请热门
    fun hotTeamCommit(context: BaseNetInterface.Response,teamInfoExtra: TeamInfoExtra?, callback: BaseCallBack<Any, String>?) {
        if (teamInfoExtra!=null){
            val localTeam = queryLocalTeam(teamInfoExtra.teamId)
            teamInfoExtra.teamName = localTeam?.name
        }
        // Only the approval detail and the identifying fields are sent for this request.
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://server.example/app/team/extra/approve",
            mapOf(
                "approveDetail" to teamInfoExtra?.approveDetail,
                "teamId" to teamInfoExtra?.teamId,
                "teamName" to teamInfoExtra?.teamName,
                "teamExtraId" to teamInfoExtra?.teamExtraId
            ),
            object : HttpCallBack<BaseResponse<Any>>(context) {
                override fun onSuccess(response: Response<BaseResponse<Any>>?) {
                    super.onSuccess(response)
                    // Success is reported with null whatever the response body holds.
                    callback?.onSuccess(null)
                }

                override fun onError(response: Response<BaseResponse<Any>>?) {
                    super.onError(response)
                    var msg = response?.message()
                    if (msg.isNullOrEmpty()) {
                        msg = ChatApp.context.getString(R.string.something_error)
                    }
                    callback?.onFail("$msg")
                }
            }
        )
    }

    // 价格修改
    fun teamFeeChange(context: BaseNetInterface.Response,teamInfoExtra: TeamInfoExtra?, teamId:String?, callback: BaseCallBack<Any, String>?) {
        // The cached name is looked up by teamInfoExtra.teamId, but the posted teamId comes from
        // the separate parameter. If the two differ, the name and the id sent can belong to
        // different teams.
        if (teamInfoExtra!=null){
            val localTeam = queryLocalTeam(teamInfoExtra.teamId)
            teamInfoExtra.teamName = localTeam?.name
        }
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://server.example/app/team/extra/change",
            mapOf(
                "amount" to teamInfoExtra?.amount,
                "currency" to teamInfoExtra?.currency,
                "monthCard" to teamInfoExtra?.monthCard,
                "teamExtraId" to teamInfoExtra?.teamExtraId,
                "teamName" to teamInfoExtra?.teamName,
                "teamId" to teamId
            ),
            object : HttpCallBack<BaseResponse<Any>>(context) {
                override fun onSuccess(response: Response<BaseResponse<Any>>?) {
                    super.onSuccess(response)
                    callback?.onSuccess(null)
                }

                override fun onError(response: Response<BaseResponse<Any>>?) {
                    super.onError(response)
                    var msg = response?.message()
                    if (msg.isNullOrEmpty()) {
                        msg = ChatApp.context.getString(R.string.something_error)
                    }
                    // This failure path matches the one in hotTeamCommit: the server message is
                    // used when present, otherwise the generic error text.
                    callback?.onFail("$msg")
                }
            }
        )
    }
}
