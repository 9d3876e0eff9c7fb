/*
 * Carries two integer counts and a mutable list of invite records, where every record field is
 * nullable and starts as null.
 */
package com.lorlara.chat.data.bean.team.team_verify

data class TeamVerifyBean(
    val notAuditCount: Int,
    val total: Int,
    val list: MutableList<TeamManageModel>
) {
    /**
     * Being an inner class, each record is bound to an enclosing TeamVerifyBean instance and
     * cannot be created without one.
     */
    inner class TeamManageModel {

        var targetUserId: String? = null
        var teamInviteId: String? = null
        var inviterHeaderUrl: String? = null
        var inviterNickname: String? = null
        var inviterUserId: String? = null
        var targetNickname: String? = null
        var createTime:Long? = null
        var approvalStatus: Int? = null
    }
}
