/*
 * Holds one team's details as plain fields and NIM SDK team enums, plus an isSelect flag, in one
 * serializable data class.
 */
package com.lorlara.chat.data.bean.team.team_selection

import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum

import java.io.Serializable

/**
 * Every property is a var with a default, so SelectionTeam() builds a blank instance, with null
 * text and enums, zero counts and createTime, and false flags, for callers to fill in. Because it
 * is a data class, equals, hashCode and copy cover all twenty-two constructor properties, isSelect
 * included, so two instances with the same id are unequal when only one is selected. It can be
 * serialized because every property is a String, a primitive or an enum.
 */
data class SelectionTeam(var id: String?=null, var name: String? =null, var icon: String?=null,
                         var type: TeamTypeEnum?=null, var isSelect:Boolean=false,
                         var announcement:String? = null,
                         var introduce: String? = null,
                         var creator: String? = null,
                         var memberCount: Int = 0,
                         var memberLimit: Int = 0, //应该是最多人数
                         var verifyType: VerifyTypeEnum? = null,
                         var createTime: Long = 0,
                         var isMyTeam: Boolean = false,
                         var extension: String? = null,
                         var extServer: String? = null,
                         var messageNotifyType: TeamMessageNotifyTypeEnum? = null,
                         var teamInviteMode: TeamInviteModeEnum? = null,
                         var teamBeInviteMode: TeamBeInviteModeEnum? = null,
                         var teamUpdateMode: TeamUpdateModeEnum? = null,
                         var teamExtensionUpdateMode: TeamExtensionUpdateModeEnum? = null,
                         var isAllMute: Boolean = false,

                         var muteMode: TeamAllMuteModeEnum? = null) : Serializable
