/*
 * Turns NIM team events (member changes, mutes and team field updates) into Chinese notification
 * text for the chat UI. Every builder resolves accounts to display names through one fallback
 * chain. The current user, matched against GlobalUser.account, becomes "你". Anyone else is shown
 * by team nickname in advanced teams, then friend alias, then user-info name, then the raw
 * account. buildMemberListString joins several such names with a full-width comma and is shared by
 * most builders. The team type found through queryLocalTeam chooses between circle and
 * discussion-group wording in the join, leave and kick messages.
 */
package com.lorlara.chat.data.chat

import cn.finalteam.toolsfinal.StringUtils
import com.netease.nimlib.sdk.friend.model.Friend
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.common.utils.global.GlobalUser

object ChatUIHelper {
    /**
     * 构建一个以逗号分隔的群成员字符串（排除掉 fromAccount）
     */
    fun buildMemberListString(members: List<String>, teamId: String?, fromAccount: String?): String {
        val sb = StringBuilder()
        // Each kept account is followed by a full-width comma, so members [a, b, c] with
        // fromAccount b give "A，C，" before trimming.
        for (account in members) {
            // Only buildInviteMemberNotification passes a real fromAccount here; every other
            // caller passes null, which excludes nobody.
            if (!StringUtils.isEmpty(fromAccount) && fromAccount == account) {
                continue
            }
            sb.append(getTeamMemberDisplayNameWithYou(teamId, account))
            sb.append("，") //这里是使用的中文的逗号
        }
        // Drops the single trailing comma. An empty or fully excluded list skips this step and
        // returns an empty string.
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * 获取显示名称，我的显示"你"，别人的如果有群名片就返回群名片，否则返回备注名或昵称
     */
    fun getTeamMemberDisplayNameWithYou(teamId: String?, account: String): String? {
        // The logged-in user is recognised only by equality with GlobalUser.account, so that
        // account never goes through the name lookup.
        return if (account == GlobalUser.account) {
            "你"
        } else getTeamMemberDisplayNameWithoutMe(teamId, account)
    }

    /**
     * 获取显示名称：依次返回群名片、好友备注、昵称，都没有则返回账号
     */
    fun getTeamMemberDisplayNameWithoutMe(teamId: String?, account: String?): String? {
        // The first non-empty source wins, in this order. If none has a name, the raw account is
        // returned, and that account may be null.
        var name = getTeamNick(teamId, account)
        if (!StringUtils.isEmpty(name)) {
            return name
        }
        val f: Friend? = getFriend(account)
        if (f != null && !StringUtils.isEmpty(f.alias)) {
            return f.alias
        }
        val userInfo: NimUserInfo? = getLocalUser(account)
        if (userInfo != null && !StringUtils.isEmpty(userInfo.name)) {
            return userInfo.name
        }
        return account
    }

    /**
     * 获取群昵称（不管自己还是别人的），仅高级群有效
     */
    fun getTeamNick(teamId: String?, account: String?): String? {
        val team: Team? = queryLocalTeam(teamId)
        if (team != null) {
            // Nicknames are read only for Advanced teams. A missing team, a missing member,
            // another team type or an empty nick all return null, so the caller falls back to
            // alias or nickname.
            if (team.type == TeamTypeEnum.Advanced) {
                val teamMember: TeamMember? = queryTeamMember(teamId, account)
                if (teamMember != null && !StringUtils.isEmpty(teamMember.teamNick)) {
                    return teamMember.getTeamNick()
                }
            }
        }
        return null
    }

    fun buildInviteMemberNotification(attachment: MemberChangeAttachment, teamId: String?, fromAccount: String): String? {
        val sb = StringBuilder()
        // The inviter is named first and then left out of the invitee list by passing fromAccount
        // for exclusion, giving text such as "你 邀请 A，B 加入了圈子".
        sb.append(getTeamMemberDisplayNameWithYou(teamId, fromAccount))
        sb.append(" 邀请 ")
        sb.append(buildMemberListString(attachment.getTargets(), teamId, fromAccount))
        var team: Team? = null
        team = queryLocalTeam(teamId)
        // When the team is not known locally, the text built so far is discarded and an empty
        // string is returned.
        if (team == null) {
            sb!!.delete(0, sb.length) //清除所有
            return ""
        }
        // Normal and Advanced teams read as a circle; any other team type uses the
        // discussion-group wording.
        if (team.getType() == TeamTypeEnum.Normal || team.getType() == TeamTypeEnum.Advanced) {
            sb.append(" 加入了圈子")
        } else {
            sb.append(" 加入讨论组")
        }
        return sb.toString()
    }

    fun buildAcceptInviteNotification(attachment: MemberChangeAttachment, teamId: String?, fromAccount: String): String? {
        // The accepting account fills the first slot and the unfiltered target list fills the
        // second, e.g. "A 接受了 你 的入群邀请".
        return String.format(
            "%s 接受了 %s 的入群邀请", getTeamMemberDisplayNameWithYou(teamId, fromAccount),
            buildMemberListString(attachment.getTargets(), teamId, null)
        )
    }

    fun buildManagerPassTeamApplyNotification(
        attachment: MemberChangeAttachment,
        teamId: String?
    ): String? {
        return java.lang.String.format(
            "管理员通过用户 %s 的入群申请",
            buildMemberListString(attachment.getTargets(), teamId, null)
        )
    }

    fun buildUpdateTeamNotification(
        attachment: UpdateTeamAttachment,
        teamId: String?,
        account: String
    ): String {
        var sb: StringBuilder? = StringBuilder()
        val updatedFields: MutableMap<TeamFieldEnum, Any?> = attachment.getUpdatedFields()
        val it: MutableIterator<Map.Entry<TeamFieldEnum, Any?>> =
            updatedFields.entries.iterator()
        // Writes one sentence per updated field, in the map's iteration order, each ending in
        // "\r\n".
        while (it.hasNext()) {
            val entry: Map.Entry<TeamFieldEnum, Any?> = it.next()
            val field: TeamFieldEnum = entry.key
            val value: Any? = entry.value
            if (field == TeamFieldEnum.Name) {
                // For a name change, the updater's user-info name is included when present;
                // otherwise the sentence omits who made the change.
                val userInfo: NimUserInfo? = getLocalUser(account)
                if (null != userInfo) {
                    if (!userInfo.name.isNullOrEmpty()) {
                        sb!!.append("圈子名称被" + userInfo.name + "修改为 " + value)
                    } else {
                        sb!!.append("圈子名称被修改为 " + value)
                    }
                } else {
                    sb!!.append("圈子名称被修改为 " + value)
                }
            } else if (field == TeamFieldEnum.Introduce) {
                sb!!.append("群介绍被更新为 " + value)
            } else if (field == TeamFieldEnum.Announcement) {
                sb!!.append(
                    getTeamMemberDisplayNameWithYou(
                        teamId,
                        account
                    ) + " 修改了群公告"
                )
            } else if (field == TeamFieldEnum.VerifyType) {
                // The value is cast to the enum. Free and Apply get their own wording, and every
                // other verify type falls to the final branch.
                val type: VerifyTypeEnum = value as VerifyTypeEnum
                if (type == VerifyTypeEnum.Free) {
                    sb!!.append("群身份验证权限更新为" + "允许任何人加入")
                } else if (type == VerifyTypeEnum.Apply) {
                    sb!!.append("群身份验证权限更新为" + "需要身份验证")
                } else {
                    sb!!.append("群身份验证权限更新为" + "不允许任何人申请加入")
                }
            } else if (field == TeamFieldEnum.Extension) {
                sb!!.append("群扩展字段被更新为 " + value)
            } else if (field == TeamFieldEnum.Ext_Server_Only) {
                sb!!.append("群扩展字段(服务器)被更新为 " + value)
            } else if (field == TeamFieldEnum.ICON) {
                sb!!.append("群头像已更新")
            } else if (field == TeamFieldEnum.InviteMode) {
                sb!!.append("群邀请他人权限被更新为 " + value)
            } else if (field == TeamFieldEnum.TeamUpdateMode) {
                sb!!.append("群资料修改权限被更新为 " + value)
            } else if (field == TeamFieldEnum.BeInviteMode) {
                sb!!.append("群被邀请人身份验证权限被更新为 " + value)
            } else if (field == TeamFieldEnum.TeamExtensionUpdateMode) {
                sb!!.append("群扩展字段修改权限被更新为 " + value)
            } else if (field == TeamFieldEnum.AllMute) {
                // Only Cancel reads as lifting the mute; any other mode is reported as a full-team
                // mute.
                val mode: TeamAllMuteModeEnum = value as TeamAllMuteModeEnum
                if (mode == TeamAllMuteModeEnum.Cancel) {
                    sb!!.append("取消群全员禁言")
                } else {
                    sb!!.append("群全员禁言")
                }
            } else {
                // Unlisted fields fall back to the enum constant's string form followed by the raw
                // value.
                sb!!.append("群" + field + "被更新为 " + value)
            }
            sb!!.append("\r\n")
        }
        // Every entry adds two characters, so deleting the last two strips only the final "\r\n".
        // For example, Name and ICON updates yield "圈子名称被修改为 X\r\n群头像已更新". An empty map leaves the
        // length at 0 and returns 未知通知.
        if (sb!!.length >= 2) {
            sb!!.delete(sb.length - 2, sb.length)
            return sb.toString()
        }
        return "未知通知"
    }

    fun buildLeaveTeamNotification(teamId: String?, fromAccount: String): String? {
        val type: String
        // Requires a locally known team: the non-null assertion throws when queryLocalTeam returns
        // null, whereas the invite builder returns an empty string instead.
        val team: Team = queryLocalTeam(teamId)!!
        if (team.getType() == TeamTypeEnum.Normal || team.getType() == TeamTypeEnum.Advanced) {
            type = " 离开了圈子"
        } else {
            type = " 离开了讨论组"
        }
        return getTeamMemberDisplayNameWithYou(teamId, fromAccount) + type
    }

    fun buildKickMemberNotification(
        attachment: MemberChangeAttachment,
        teamId: String?,
        fromAccount: String?
    ): String? {
        val sb = StringBuilder()
        // Only the removed members are named, e.g. "A，B 已被移出圈子".
        sb.append(buildMemberListString(attachment.getTargets(), teamId, null))
        val team: Team = queryLocalTeam(teamId)!!
        if (team.getType() == TeamTypeEnum.Normal || team.getType() == TeamTypeEnum.Advanced) {
            sb.append(" 已被移出圈子")
        } else {
            sb.append(" 已被移出讨论组")
        }
        return sb.toString()
    }

    fun buildTransferOwnerNotification(
        attachment: MemberChangeAttachment,
        teamId: String?,
        fromAccount: String
    ): String? {
        // The new owner comes from the targets with no exclusion, e.g. "你 将群转移给 B".
        return getTeamMemberDisplayNameWithYou(teamId, fromAccount) + " 将群转移给 " +
                buildMemberListString(attachment.getTargets(), teamId, null)
    }

    fun buildDismissTeamNotification(teamId: String?, fromAccount: String): String? {
        return getTeamMemberDisplayNameWithYou(teamId, fromAccount) + " 解散了群"
    }

    /**
     * The targets are listed without exclusion, so the current user among them shows as "你".
     */
    fun buildAddTeamManagerNotification(attachment: MemberChangeAttachment, teamId: String?): String? {
        return buildMemberListString(attachment.getTargets(), teamId, null) + " 被任命为管理员"
    }

    fun buildRemoveTeamManagerNotification(
        attachment: MemberChangeAttachment,
        teamId: String?
    ): String? {
        return buildMemberListString(attachment.getTargets(), teamId, null) + " 被撤销管理员身份"
    }

    fun buildMuteTeamNotification(attachment: MuteMemberAttachment, teamId: String?): String? {
        val sb: StringBuilder = StringBuilder()
        // No space separates the member list from 被管理员, and isMute chooses between the mute and
        // unmute wording.
        return sb.append(buildMemberListString(attachment.getTargets(), teamId, null))
            .append("被管理员").append(if (attachment.isMute) "禁言" else "解除禁言").toString()
    }
}
