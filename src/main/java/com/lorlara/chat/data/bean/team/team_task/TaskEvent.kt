/*
 * Pairs a non-null activity title with a non-null integer join type.
 */
package com.lorlara.chat.data.bean.team.team_task

data class TaskEvent(
    val activityTitle: String,
    val joinType: Int
)
