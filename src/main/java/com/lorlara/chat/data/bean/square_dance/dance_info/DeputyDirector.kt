/*
 * Holds one person's avatar, user id, identity type and nickname, each nullable.
 */
package com.lorlara.chat.data.bean.square_dance.dance_info

data class DeputyDirector(
    val headerUrl: String?,         //头像
    val personId: Int?,             //用户id
    val personType: Int?,           //身份类型
    val username: String?           //昵称
)
