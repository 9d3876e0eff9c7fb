/*
 * Wraps a mutable list of TaskInfoBean items that callers can change in place.
 */
package com.lorlara.chat.data.bean.team.team_task

data class TaskBean(
    val list: MutableList<TaskInfoBean>
)
