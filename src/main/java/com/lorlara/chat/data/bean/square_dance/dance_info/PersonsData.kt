package com.lorlara.chat.data.bean.square_dance.dance_info

/**
 * Keeps personId and a separate resumeZonePersonId; either may be null.
 */
data class PersonsData(
    val headerUrl: String?,         //头像
    val mobile: String?,            //手机号
    val personId: Int?,             //用户id
    val personPost: String?,        //职务
    val personType: Int?,           //身份类型
    val resumeZonePersonId: Int?,   //成员id
    val username: String?           //用户昵称
)
