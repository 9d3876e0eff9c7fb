/*
 * Holds one person's nullable profile fields, and each must still be passed explicitly.
 */
package com.lorlara.chat.data.bean.square_dance.dance_info

data class DancePersonInfoBean(
    val headerUrl: String?,
    val introduce: String?,
    val mobile: String?,
    val resumePersonId: Int?,
    val username: String?,
    val videoUrl: String?,
)
