/*
 * Wraps a single nullable string id, so consumers must handle null.
 */
package com.lorlara.chat.data.bean.daily_task

data class TaskReceiveData(
        val id:String?
)
