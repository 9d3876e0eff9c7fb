/*
 * Groups an applicant's count, avatar URL, nickname and user id, all nullable.
 */
package com.lorlara.chat.data.bean.team.team_task

data class ActivityApply(
    val applyCount: Int?,
    val headerUrl: String?,
    val nickname: String?,
    val userId: String?
)
