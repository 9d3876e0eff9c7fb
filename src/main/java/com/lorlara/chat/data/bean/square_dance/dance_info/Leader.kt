package com.lorlara.chat.data.bean.square_dance.dance_info

/**
 * 舞队成员
 */
data class Leader(
    val headerUrl: String?,         //头像
    val resumePersonId: Int?,       //广场舞Id
    val username: String?           //昵称
)
