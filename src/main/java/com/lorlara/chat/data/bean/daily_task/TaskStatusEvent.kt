/*
 * Pairs a non-null integer status with a non-null integer position.
 */
package com.lorlara.chat.data.bean.daily_task

data class TaskStatusEvent(
        val status: Int,
        val position:Int
)
