/*
 * Holds one dance race; nullable fields default to null, while the two flag fields default to 0
 * and cannot be null.
 */
package com.lorlara.chat.data.bean.video.video_list.race_video

data class DanceRaceVo(
    val danceRaceId: String? = null,
    val auditDetail: String?= null,
    val raceName: String?= null,
    val raceRule: String?= null,
    val raceStatus: Int? = null,//比赛状态
    val teamNumber: Int? = null,//允许参与人数
    val isCanUpdate: Int = 0, //是否可修改
    val isPermissions: Int = 0,//是否有权限编辑
    val prompt: String? = null,
)
