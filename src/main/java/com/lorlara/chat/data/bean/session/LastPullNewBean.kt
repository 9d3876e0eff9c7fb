package com.lorlara.chat.data.bean.session

/**
 * Only amount has a default; every other field must be passed, even as null.
 */
data class LastPullNewBean(
        val amount:Int=0,//金额
        val isTake: Int?,//是否可以抢
        val newNickname:String?,//新昵称
        val newHeaderUrl: String?,//新头像
        val newUserId:String?,//新用户id
        val nickname: String?,//昵称
        val headerUrl: String?,//头像
        val shareRedPacketId: String?,//红包id
        val takeTime: Int?,//抢时间
        val userId: String?//用户id
)
