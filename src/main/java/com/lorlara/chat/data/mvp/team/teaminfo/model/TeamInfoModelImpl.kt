/*
 * Implements the team-info model. Each method checks its input, then calls either the NIM SDK
 * helpers (searchTeam, queryMemberList, getRemoteUser, quitTeam) or an OkGoClient post to a
 * backend endpoint, and reports the outcome through the caller's onSuccess or onFail. Nothing is
 * cached between calls. The only shared state is the context field: setNetStatus sets it, and
 * breakTeam, releaseJoinTeamCodeData and teamExtraDetail hand it to their HttpCallBack, so it must
 * be set before those calls to take effect. Member lists are built in two stages: team members
 * become TeamMemberInfo entries keyed by account, then user info fills in names and avatars and
 * getTeamMemberList orders them.
 */
package com.lorlara.chat.data.mvp.team.teaminfo.model

import android.content.Context
import com.lzy.okgo.model.Response
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.WeiChatUtils
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.team.TeamInviteCode
import com.lorlara.chat.data.bean.team.TeamMemberInfo
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra
import com.lorlara.chat.data.bean.team.team_verify.TeamVerifyBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.fetchUserInfo
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.getRemoteUser
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.chat.queryMemberList
import com.lorlara.chat.data.chat.quitTeam
import com.lorlara.chat.data.chat.searchTeam
import com.lorlara.chat.data.mvp.team.teaminfo.contact.TeamInfoContact

/**
 * 类的作用 : 群信息model
 */
class TeamInfoModelImpl : TeamInfoContact.IModel {
    /**
     * Network-status receiver handed to the loading-style HttpCallBack instances. It stays null
     * until setNetStatus is called, and those callbacks are then built with null.
     */
    var context: BaseNetInterface.Response? = null

    /**
     * Tries the remote team lookup first. On any code other than 200 it falls back to the locally
     * cached team, so a failed request can still succeed with a local copy. A null or empty id
     * fails at once without calling the SDK.
     */
    override fun teamInfo(teamId: String?, callBack: BaseCallBack<Any, String>) {
        if (teamId.isNullOrEmpty()) {
            callBack.onFail("teamId must be not null")
            return
        }
        searchTeam(teamId, object : RequestCallbackWrapper<Team>() {
            override fun onResult(code: Int, result: Team?, exception: Throwable?) {
                if (code == 200) {
                    // On code 200 the result goes to onSuccess unchanged, even if the SDK supplied
                    // null.
                    callBack.onSuccess(result)
                } else {
                    val queryTeam = queryLocalTeam(teamId)
                    if (queryTeam != null) {
                        callBack.onSuccess(queryTeam)
                    } else {
                        callBack.onFail("teamId info is null")
                    }
                }
            }
        })
    }

    /**
     * Loads members, then their user profiles, and delivers one sorted TeamMemberInfo list.
     * Profiles come from the local cache when it returns anything; otherwise they come from a
     * remote fetch. Each failure point reports its own fixed message, so the message tells which
     * stage stopped.
     */
    override fun teamListInfo(teamId: String?, callBack: BaseCallBack<Any, String>) {
        if (teamId.isNullOrEmpty()) {
            callBack.onFail("teamId must be not null")
            return
        }
        queryMemberList(teamId, object : RequestCallbackWrapper<List<TeamMember>>() {
            override fun onResult(
                code: Int,
                result: List<TeamMember>?,
                exception: Throwable?
            ) {
                if (code == 200) {
                    // Keyed by account so that profiles from either source can be matched back to
                    // their member. A repeated account replaces the earlier map entry but is
                    // appended to accountList again.
                    val teamMemberInfoMap = mutableMapOf<String, TeamMemberInfo>()
                    val accountList = mutableListOf<String>()
                    if (!result.isNullOrEmpty()) {
                        for (info in result) {
                            val teamMemberInfo = TeamMemberInfo()
                            teamMemberInfo.accountId = info.account
                            teamMemberInfo.joinTime = info.joinTime
                            teamMemberInfo.memberType = info.type
                            // Only the Owner member type counts as master; every other type,
                            // including managers, sorts by join time alone.
                            teamMemberInfo.teamMaster = info.type == TeamMemberType.Owner
                            teamMemberInfoMap[info.account] = teamMemberInfo
                            accountList.add(info.account)
                        }
                        if (accountList.isNotEmpty()) {
                            // If the local lookup returns even a partial list, the page is
                            // rendered from it at once. Members missing from it keep null nickname
                            // and avatar. fetchUserInfo then runs without a callback, so its
                            // result never reaches this callBack.
                            val localUser = getLocalUser(accountList)
                            if (!localUser.isNullOrEmpty()) {
                                //获取 teamMemberInfo list  并且添加渲染页面
                                callBack.onSuccess(getTeamMemberList(localUser, teamMemberInfoMap))
                                //获取远程用户信息
                                fetchUserInfo(accountList)
                            } else {
                                //获取远程用户信息
                                getRemoteUser(accountList, object :
                                    RequestCallbackWrapper<List<NimUserInfo>>() {
                                    // This path runs only when the local cache returned nothing.
                                    // The callback fires exactly once here, either with the merged
                                    // list or with one of the two failure messages.
                                    override fun onResult(
                                        code: Int,
                                        result: List<NimUserInfo>?,
                                        exception: Throwable?
                                    ) {
                                        if (code == 200) {
                                            if (!result.isNullOrEmpty()) {
                                                //获取 teamMemberInfo list  并且添加渲染页面
                                                callBack.onSuccess(
                                                    getTeamMemberList(
                                                        result,
                                                        teamMemberInfoMap
                                                    )
                                                )
                                            } else {
                                                callBack.onFail("remote userinfo list  is Null")
                                            }
                                        } else {
                                            callBack.onFail("remote userinfo  is Null")
                                        }
                                    }
                                })
                            }
                        } else {
                            callBack.onFail("teamMember is Null")
                        }
                    } else {
                        callBack.onFail("teamMemberInfo is Null")
                    }
                } else {
                    callBack.onFail("teamMember request fail")
                }
            }
        })
    }

    /**
     * Mutates the TeamMemberInfo objects inside teamMemberMap, so the caller's map also holds the
     * filled-in names afterwards. Profiles whose account is not a map key are ignored. Members
     * without a matching profile are still returned. The result is a new list, so sorting does not
     * reorder the map.
     */
    fun getTeamMemberList(
        nimInfoList: List<NimUserInfo?>,
        teamMemberMap: MutableMap<String, TeamMemberInfo>
    ): MutableList<TeamMemberInfo> {
        for (info in nimInfoList) {
            // A null profile yields a null key, which a map keyed by account strings never
            // contains, so null entries are skipped.
            if (teamMemberMap.containsKey(info?.account)) {
                val teamMemberInfo = teamMemberMap[info?.account]
                teamMemberInfo?.nickname = info?.name
                teamMemberInfo?.avatar = info?.avatar
            }
        }
        val teamMemberInfoList = mutableListOf<TeamMemberInfo>()
        teamMemberInfoList.addAll(teamMemberMap.values)
        // 群主在前，其余按入群时间排序
        teamMemberInfoList.sortWith(compareBy({ !it.teamMaster }, { it.joinTime }))
        return teamMemberInfoList

    }

    /**
     * Reports success with no data only when startWx returns true; any other result is reported as
     * the app not being installed.
     */
    override fun shareWx(context: Context, callBack: BaseCallBack<Any, String>) {
        if (WeiChatUtils.startWx(context)) {
            callBack.onSuccess(null)
        } else {
            callBack.onFail("uninstall wei chat")
        }
    }

    override fun teamVerifyList(teamId: String?, callBack: BaseCallBack<Any, String>) {
        if (teamId.isNullOrEmpty()) {
            callBack.onFail("teamId must be not null")
            return
        }
        // Requests only the first page of 20 entries, and the callback receives just
        // notAuditCount, not the entries themselves.
        val params = mapOf("page" to 1, "limit" to 20, "tid" to teamId)
        OkGoClient.post(
            "http://api.teamchat.example/app/team/examine/list",
            params,
            object : HttpCallBack<BaseResponse<TeamVerifyBean>>() {
                override fun onSuccess(response: Response<BaseResponse<TeamVerifyBean>>?) {
                    super.onSuccess(response)
                    // A missing body and missing data both end in the same failure message, so the
                    // caller cannot tell them apart.
                    if (response?.body() != null) {
                        val data = response.body().data
                        if (data != null) {
                            callBack.onSuccess(data.notAuditCount)
                        } else {
                            callBack.onFail("verify list request fail")
                        }
                    } else {
                        callBack.onFail("verify list request fail")
                    }
                }

                override fun onError(response: Response<BaseResponse<TeamVerifyBean>>?) {
                    super.onError(response)
                    // Passes the response message through unchanged, so onFail may receive null
                    // here.
                    callBack.onFail(response?.message())
                }
            })
    }

    override fun quitTeams(teamId: String?, callBack: BaseCallBack<Any, String>) {
        if (teamId.isNullOrEmpty()) {
            callBack.onFail("teamId must be not null")
            return
        }
        // Any code other than 200 is reported with one fixed message; the SDK's exception is
        // dropped.
        quitTeam(teamId, object : RequestCallbackWrapper<Void>() {
            override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                if (code == 200) {
                    callBack.onSuccess(null)
                } else {
                    callBack.onFail("quit team fail")
                }
            }
        })
    }

    override fun breakTeam(teamId: String?, callBack: BaseCallBack<Any, String>) {
        if (teamId.isNullOrEmpty()) {
            callBack.onFail("teamId must be not null")
            return
        }
        val map = mapOf("teamId" to teamId)
        // Shows loading through ACTION_LOADING and the held context. Success is reported as soon
        // as onSuccess runs, without reading the response body.
        OkGoClient.post(RequestAction.ACTION_LOADING, "http://api.teamchat.example/app/team/extra/relieve", map, object :
            HttpCallBack<BaseResponse<Any>>(context) {
            override fun onSuccess(response: Response<BaseResponse<Any>>?) {
                super.onSuccess(response)
                callBack.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Any>>?) {
                super.onError(response)
                //网络请求失败
                val respMessage = response?.message()
                // A null or empty server message is replaced by the localized generic error
                // string, so the caller always gets text to show.
                val errorMessage =
                    if (respMessage.isNullOrEmpty()) ChatApp.context.getString(R.string.something_error) else respMessage
                callBack.onFail(errorMessage)
            }
        })
    }

    override fun teamInviteCode(
        teamId: String?,
        teamName: String?,
        callBack: BaseCallBack<Any, String>
    ) {
        // Both id and name are required; either one missing fails before any request is sent.
        if (teamId.isNullOrEmpty() || teamName.isNullOrEmpty()) {
            callBack.onFail("teamId or teamName must be not null")
            return
        }
        val params = mapOf("teamId" to teamId, "teamName" to teamName)
        OkGoClient.post(
            "http://api.teamchat.example/app/team/invite/code",
            params,
            object : HttpCallBack<BaseResponse<TeamInviteCode>>() {
                override fun onSuccess(response: Response<BaseResponse<TeamInviteCode>>?) {
                    super.onSuccess(response)
                    // If the body or its data is null, onSuccess is still called, with null.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<TeamInviteCode>>?) {
                    super.onError(response)
                    // Uses the exception's message rather than the response message, falling back
                    // to the generic string when it is empty.
                    val exceptionMessage = response?.exception?.message
                    callBack.onFail(if (exceptionMessage.isNullOrEmpty()) ChatApp.context.getString(R.string.something_error) else exceptionMessage)
                }
            })
    }

    /**
     * Posts the caller's fields as given, with no checks, using the loading action and the held
     * context.
     */
    override fun releaseJoinTeamCodeData(
        fields: MutableMap<String, String>,
        callBack: BaseCallBack<Void?, String>
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://api.teamchat.example/app/team/delegation/release",
            fields,
            object : HttpCallBack<BaseResponse<Void>>(context) {
                override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(null)
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    //网络请求失败
                    val exceptionMessage = response?.exception?.message
                    callBack.onFail(if (exceptionMessage.isNullOrEmpty()) ChatApp.context.getString(R.string.something_error) else exceptionMessage)
                }
            })
    }

    override fun userCooperation(callBack: SimpleCallBack<UserBean, String>) {
        OkGoClient.post(
            "http://api.teamchat.example/app/user/info",
            emptyMap(),
            object : HttpCallBack<BaseResponse<UserBean>>() {
                override fun onSuccess(response: Response<BaseResponse<UserBean>>?) {
                    super.onSuccess(response)
                    // When the body or data is null, neither onSuccess nor onFail is called, so
                    // the caller gets no reply at all.
                    response?.body()?.data?.let { callBack.onSuccess(it) }
                }

                override fun onError(response: Response<BaseResponse<UserBean>>?) {
                    super.onError(response)
                    // Every error reports the same user-center string; the server and exception
                    // details are not passed on.
                    callBack.onFail(ChatApp.context.getString(R.string.user_center_error))
                }
            })
    }

    /**
     * teamId is sent without a check, so a null id still goes to the server. callBack may be null,
     * and then results are dropped.
     */
    override fun teamExtraDetail(teamId: String?, callBack: BaseCallBack<Any, String>?) {
        val params = mutableMapOf<String, Any?>(
            "teamId" to teamId,
        )
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://api.teamchat.example/app/team/extra/detail",
            params,
            object : HttpCallBack<BaseResponse<TeamInfoExtra>>(context) {
                override fun onSuccess(response: Response<BaseResponse<TeamInfoExtra>>?) {
                    super.onSuccess(response)
                    //刷新群信息
                    response?.body()?.data?.let { callBack?.onSuccess(it) }
                }

                override fun onError(response: Response<BaseResponse<TeamInfoExtra>>?) {
                    super.onError(response)
                    var message = response?.message()
                    // The server message is kept only when it is non-empty and isContainLetter
                    // returns false for it; every other message becomes the generic error string.
                    if (message.isNullOrEmpty() || message.isContainLetter()) {
                        message = ChatApp.context.getString(R.string.something_error)
                    }
                    callBack?.onFail(message)
                }
            })
    }

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        // Only requests started after this call use the new receiver; callbacks already built keep
        // the value they were given.
        this.context = context
    }
}
