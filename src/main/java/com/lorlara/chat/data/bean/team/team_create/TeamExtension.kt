/*
 * Mutable settings: an integer invite-confirm value starting at 0, plus a nullable delegation
 * code.
 */
package com.lorlara.chat.data.bean.team.team_create

class TeamExtension {
    var isOpenInviteConfirm: Int = 0

    var delegationCode: String? = null

}
