/*
 * Wraps the server and IM calls behind reviewing team join requests. teamVerifyList posts page, a
 * limit of 20 and the team id, advances a page counter shared by all callers, and passes the list
 * to the callback. teamPass rejects missing ids, rejects users already in the team, checks the
 * remote team's capacity, and only then has doTeamVerifyPass send the agree request. Each path
 * through these calls ends in a call to onSuccess or onFail.
 */
package com.lorlara.chat.view.activity.team.team_verify

import com.lzy.okgo.model.Response
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.net.response.SimpleResponse
import com.lorlara.chat.data.bean.team.team_verify.TeamVerifyBean
import com.lorlara.chat.data.chat.queryRemoteTeam
import com.lorlara.chat.data.chat.queryTeamMember

object TeamVerifyTask
{
    // Object-level state that starts at 1. It only moves forward on a response with data, and
    // initPage resets it.
    private var page = 1

    fun initPage()
    {
        page = 1
    }

    fun teamVerifyList(teamId: String?, callBack:BaseCallBack<List<TeamVerifyBean.TeamManageModel>, String>)
    {
        OkGoClient.post(
            "https://api.chatapp.example/app/team/examine/list",
            mapOf(
                "page" to page,
                "limit" to 20,
                "tid" to teamId
            ),
            object : HttpCallBack<BaseResponse<TeamVerifyBean>>()
            {
                override fun onSuccess(response: Response<BaseResponse<TeamVerifyBean>>?)
                {
                    super.onSuccess(response)
                    // The page advances only when data arrives, so a failed fetch is retried on
                    // the same page. For example, page 1 succeeding sets page to 2, and a failed
                    // load-more leaves it at 2.
                    if (response?.body()?.data != null)
                    {
                        response.body()?.data?.let {
                            page++
                            callBack.onSuccess(it.list as MutableList<TeamVerifyBean.TeamManageModel>?)
                        }
                    }else{
                        callBack.onFail("verify list request fail")
                    }

                }

                override fun onError(response: Response<BaseResponse<TeamVerifyBean>>?)
                {
                    super.onError(response)
                    // The HTTP message is passed on as is and may be null.
                    callBack.onFail(response?.message())
                }
            }
        )
    }

    fun teamPass(teamInviteId:String?, teamId:String?, account:String?, callBack: BaseCallBack<Any, String>?)
    {
        // Any null or empty id fails at once, with no local or network lookup.
        if (teamInviteId.isNullOrEmpty() || teamId.isNullOrEmpty() || account.isNullOrEmpty())
        {
            callBack?.onFail(ChatApp.context.getString(R.string.team_verify_error))
            return
        }

        // A null lookup result is treated as not a member and falls through to the remote check.
        queryTeamMember(teamId, account)?.let {
            if(it.isInTeam){
                callBack?.onFail(ChatApp.context.getString(R.string.team_verify_in))
                return
            }
        }

        queryRemoteTeam(teamId, object:RequestCallbackWrapper<Team>(){
            override fun onResult(code: Int, result: Team?, exception: Throwable?)
            {
                // Only code 200 counts as success; any other code gives the generic error.
                if (code == 200)
                {
                    // The team counts as full once memberCount reaches memberLimit: 500 of 500
                    // fails and names the limit. A null result still goes on to approval.
                    if(result != null && result.memberCount >= result.memberLimit)
                    {
                        callBack?.onFail("圈子人数上限已达${result.memberLimit}人")
                    }else{
                        doTeamVerifyPass(teamInviteId, callBack)
                    }
                }else{
                    callBack?.onFail(ChatApp.context.getString(R.string.team_verify_error))
                }
            }
        })
    }

    // Reached only after teamPass's checks have passed.
    private fun doTeamVerifyPass(teamInviteId:String?, callBack:BaseCallBack<Any, String>?)
    {
        OkGoClient.post(
            "https://api.chatapp.example/app/team/agree",
            mapOf(
                "teamInviteId" to teamInviteId
            ),
            object : HttpCallBack<SimpleResponse>()
            {
                override fun onSuccess(response: Response<SimpleResponse>?)
                {
                    super.onSuccess(response)
                    // A missing body or a false isSuccess counts as failure. Failures pass null,
                    // so the caller supplies its own message.
                    if (response?.body()?.isSuccess == true)
                    {
                        callBack?.onSuccess(null)
                    }else{
                        callBack?.onFail(null)
                    }
                }

                override fun onError(response: Response<SimpleResponse>?)
                {
                    super.onError(response)
                    callBack?.onFail(null)
                }
            }
        )
    }
}
