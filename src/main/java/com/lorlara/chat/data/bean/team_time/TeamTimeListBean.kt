/*
 * Groups album entries with their type, an auth flag and a total count.
 */
package com.lorlara.chat.data.bean.team_time

data class TeamTimeListBean(
    val albumTypeId: Int?,
    val albumTypeName: String?,
    val isAuth: Int?,
    val list: List<TeamTimeListData>?,
    val total: Int?
)
