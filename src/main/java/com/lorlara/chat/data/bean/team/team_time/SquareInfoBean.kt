/*
 * Groups nullable fields, including lists of TeamTimeListData and User, into one data class with
 * generated equals, copy and toString.
 */
package com.lorlara.chat.data.bean.team.team_time

import com.lorlara.chat.data.bean.team_time.TeamTimeListData

/**
 * Every field may be null; only isFollow is var, so it alone can change after construction.
 */
data class SquareInfoBean(
    val amount: Int?,
    val currency: Int?, //币
    val describe: String?,//描述
    val headerUrl: String?,//头像
    val isAdd: Int?,
    var isFollow: Int?,
    val monthCard: Int?,
    val name: String?,//名字
    val sourceId: String?,
    val isHot: Int?,
    val list: List<TeamTimeListData>?,
    val teamOwnerHeaderUrl: String?,
    val teamOwnerId: String?,
    val teamOwnerName: String?,
    val total: Int?,
    val type: Int?,
    val users: List<User>?
)
