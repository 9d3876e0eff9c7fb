/*
 * Holds one team member as plain mutable fields: account, join time, member type, a team-master
 * flag, nickname and avatar.
 */
package com.lorlara.chat.data.bean.team

import com.netease.nimlib.sdk.team.constant.TeamMemberType

/**
 * 群资料页的成员格子：成员关系来自 TeamMember，昵称和头像来自用户资料。
 */
class TeamMemberInfo {
    var accountId: String? = null
    var joinTime: Long = 0
    var memberType: TeamMemberType? = null
    var teamMaster: Boolean = false
    var nickname: String? = null
    var avatar: String? = null
}
