/*
 * Holds a receiving user's profile fields; emptyData reports a missing user id.
 */
package com.lorlara.chat.data.bean.daily_task

data class ReceiveUser(
    val headerUrl: String?,
    val nickname: String?,
    val userId: String?
)
{
    fun emptyData(): Boolean {
        return userId == null || userId.isEmpty()
    }
}
