/*
 * Implements the message-page model on NIM calls and a network task, turning each result into
 * BaseCallBack success or failure. Recent contacts are queried and sorted newest first. Team
 * creation builds the field map, clears the new-user mark and then asks NIM for an advanced team.
 * The red-dot count comes from TimeMsgNumberTask.
 */
package com.lorlara.chat.data.mvp.message.model

import com.blankj.utilcode.util.GsonUtils
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.team.team_create.TeamExtension
import com.lorlara.chat.data.bean.team_time.MsgCountBean
import com.lorlara.chat.data.chat.createTeam
import com.lorlara.chat.data.chat.queryRecentContacts
import com.lorlara.chat.data.mvp.message.contact.MessageContract
import com.lorlara.chat.data.task.TimeMsgNumberTask
import java.io.Serializable

class MessageModelImpl : MessageContract.IModel {

    private var response: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.response = context
    }

    /**
     * 本地最近会话（NIM），按时间倒序
     */
    override fun getSessionData(callBack: BaseCallBack<List<RecentContact>, String>) {
        queryRecentContacts(object : RequestCallbackWrapper<List<RecentContact>>() {
            override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                // Any code other than 200 reports a generic error string and ignores the result
                // list.
                if (code != 200) {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    return
                }
                // A null result becomes an empty list; sorting by time descending puts times 30,
                // 10, 20 in the order 30, 20, 10.
                callBack.onSuccess(result?.sortedByDescending { it.time } ?: emptyList())
            }
        })
    }

    /**
     * 新用户自动创建一个只有自己的圈子，成功后清掉新用户标记，避免每次 onResume 重复创建
     */
    override fun newUserCreateTeam(callBack: BaseCallBack<CreateTeamResult, String>) {
        // 默认任何人可邀请、被邀请人无需确认（openInviteConfirm 默认 0）
        val extension = TeamExtension()
        // The extension field carries the JSON text of a default TeamExtension.
        val fields: Map<TeamFieldEnum?, Serializable?> = mapOf(
            TeamFieldEnum.Name to ChatApp.context.getString(R.string.team),
            TeamFieldEnum.InviteMode to TeamInviteModeEnum.All,
            TeamFieldEnum.BeInviteMode to TeamBeInviteModeEnum.NoAuth,
            TeamFieldEnum.Extension to GsonUtils.toJson(extension)
        )
        // The new-user mark is removed before createTeam is called and whatever its result, so a
        // failed creation does not restore it.
        GlobalUser.removeNewUserCode()
        createTeam(fields, TeamTypeEnum.Advanced, emptyList(), object : RequestCallbackWrapper<CreateTeamResult?>() {
            override fun onResult(code: Int, result: CreateTeamResult?, exception: Throwable?) {
                // Success needs both code 200 and a non-null result; anything else reports the
                // same failure string.
                if (code == 200 && result != null) {
                    callBack.onSuccess(result)
                } else {
                    callBack.onFail(ChatApp.context.getString(R.string.circle_creation_failed))
                }
            }
        })
    }

    /**
     * 时光未读数（square/read/count/all）
     */
    override fun timeRedDot(callBack: BaseCallBack<MsgCountBean, String>) {
        TimeMsgNumberTask.timeMsgNumber(object : SimpleCallBack<Any, String>() {
            // A result that is not a MsgCountBean calls neither onSuccess nor onFail, so the
            // caller gets no reply.
            override fun onSuccess(data: Any?) {
                (data as? MsgCountBean)?.let { callBack.onSuccess(it) }
            }

            override fun onFail(error: String?) {
                // A null error is passed on as an empty string.
                callBack.onFail(error ?: "")
            }
        })
    }
}
