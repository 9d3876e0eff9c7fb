/*
 * Wraps team roster operations on the NIM SDK for team management screens: inviting members,
 * removing members, building selectable member rows from local user data, and reading the cached
 * member count. Both network operations follow one pattern. They reject a null or empty team id
 * through the caller's BaseCallBack before any request, show a blocking WaitDialog, then dismiss
 * it as the first step of the SDK callback and turn the response code into onSuccess or onFail.
 * The list and count helpers are synchronous and read only locally cached data.
 */
package com.lorlara.chat.view.activity.team.team_manager.task.update

import androidx.appcompat.app.AppCompatActivity
import com.kongzue.dialog.v3.WaitDialog
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.ResponseCode
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.team.team_update.TeamInviteBean
import com.lorlara.chat.data.bean.team.team_update.TeamUpdateBean
import com.lorlara.chat.data.chat.ChatNImExpand
import com.lorlara.chat.data.chat.getFriends
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.chat.removeMembers

object TeamUpdateTask {
    /**
     * 添加群成员
     */
    fun addTeamMember(
        context: AppCompatActivity,
        teamId: String?,
        accounts: List<String>,
        sourceId: String?,
        callBack: BaseCallBack<TeamInviteBean, String>
    ) {
        // An empty or null team id fails at once with a generic error string, so no dialog is
        // shown and the SDK is not called.
        if (teamId.isNullOrEmpty()) {
            callBack.onFail(ChatApp.getContext().getString(R.string.team_update_error))
            return
        }
        // The dialog is dismissed only inside onResult, so the dismiss call must stay ahead of
        // both result branches or the loading overlay remains on screen.
        WaitDialog.show(context, context.getString(R.string.loading))
        ChatNImExpand.inviteMembers(
            teamId,
            accounts,
            sourceId,
            object : RequestCallbackWrapper<TeamInviteBean>() {
                override fun onResult(code: Int, result: TeamInviteBean?, exception: Throwable?) {
                    WaitDialog.dismiss()
                    if (code == ResponseCode.RES_SUCCESS.toInt()) {
                        callBack.onSuccess(result)
                    } else {
                        val error = exception?.message
                        // A server message reaches the user only when it is non-empty and contains
                        // no letters. For example, a null message or one like "Timeout" becomes
                        // the localized invite-failure string, while a message without letters is
                        // forwarded unchanged.
                        if (error.isNullOrEmpty() || error.isContainLetter()) {
                            callBack.onFail(ChatApp.getContext().getString(R.string.team_update_invite_fail))
                        } else {
                            callBack.onFail(error)
                        }
                    }
                }
            }
        )
    }

    /**
     * 踢出群成员
     */
    fun removeTeamMember(
        context: AppCompatActivity,
        teamId: String?,
        accounts: List<String>,
        callBack: BaseCallBack<String, String>
    ) {
        if (teamId.isNullOrEmpty()) {
            callBack.onFail(ChatApp.getContext().getString(R.string.team_update_error))
            return
        }
        WaitDialog.show(context, context.getString(R.string.loading))
        removeMembers(
            teamId,
            accounts,
            object : RequestCallbackWrapper<Void>() {
                override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                    WaitDialog.dismiss()
                    if (code == ResponseCode.RES_SUCCESS.toInt()) {
                        callBack.onSuccess(ChatApp.getContext().getString(R.string.team_update_remove_ok))
                    } else {
                        // Removal failures ignore the exception and the code and report the same
                        // localized string in every case.
                        callBack.onFail(ChatApp.getContext().getString(R.string.team_update_remove_fail))
                    }
                }
            }
        )
    }

    /**
     * 获取可邀请的群成员组（17：可邀请的好友，18：指定账号的成员）
     */
    fun teamMemberList(type: Int, accounts: List<String>): MutableList<TeamUpdateBean> {
        val dataList = mutableListOf<TeamUpdateBean>()
        when (type) {
            17 -> {
                val friends = getFriends()
                friends?.forEach { friend ->
                    if (friend != null && !accounts.contains(friend.account)) {
                        val userLocal = getLocalUser(friend.account)
                        userLocal?.let {
                            dataList.add(
                                TeamUpdateBean(
                                    userLocal.account,
                                    userLocal.name, userLocal.avatar ?: "", false
                                )
                            )
                        }
                    }
                }
            }
            18 -> {
                // Here accounts is the set to display rather than the set to exclude, and it is
                // looked up in one batch. Any type other than 17 or 18 returns an empty list.
                val userLocal = getLocalUser(accounts)
                userLocal?.forEach {
                    dataList.add(
                        TeamUpdateBean(
                            it.account,
                            it.name, it.avatar ?: "", false
                        )
                    )
                }
            }
        }
        return dataList
    }

    /**
     * 当前群成员的数量
     */
    fun teamMember(teamId: String?): Int {
        // A team missing from the local cache reports 0, so callers cannot tell an unknown team
        // from an empty one.
        val team = queryLocalTeam(teamId) ?: return 0
        return team.memberCount
    }

}
