package com.lorlara.chat.data.bean.square_dance.dance_info

/**
 * 舞队详情
 */
data class DanceTeamInfoBean(
    val introduce: String?,                         //舞队介绍
    val leader: Leader?,    //队长
    val resumeTeamId: Int?,                         //广场舞团队Id
    val teamName: String?,                          //舞队名称
    val videoUrl: List<String?>?                    //舞队视频地址集合
)
