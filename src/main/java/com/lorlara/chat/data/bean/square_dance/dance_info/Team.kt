package com.lorlara.chat.data.bean.square_dance.dance_info

/**
 * 所属团队
 */
data class Team(
    val headerUrl: String?,         //头像
    val isFormal: Int?,             //是否正式成员
    val resumePersonId: Int?,       //广场舞成员id
    val resumeTeamId: Int?,         //舞队团队id
    val teamName: String?,          //舞队名称
    val username: String?           //昵称
)
