/*
 * Mutable holder of race information, passed as an event; callers may reassign any property after
 * construction.
 */
package com.lorlara.chat.data.bean.square_dance

/**
 * state defaults to 0, while every other property defaults to null.
 */
class DanceMatchInfoListEvent(
    var state: Int = 0,
    var raceRule: String? = null,//赛事规则
    var raceName: String? = null,//赛事名称
    var danceRaceId: String? = null,
    var isCanUpdate: Int? = null,
    var isPermissions: Int? = null,//是否拥有权限
    var prompt: String? = null,
    var auditDetail: String? = null
)
