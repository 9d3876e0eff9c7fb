package com.lorlara.chat.data.bean.square_dance

/**
 * Every field is nullable with no default, so callers must pass each one explicitly and readers
 * must handle null. Status flags are Int values such as 0 or 1, not Boolean.
 */
data class Progress(
    val areaId: Int?,//	区域id
    val areaName: String?,//	区域名称
    val auditDetail: String?,//	审核详情
    val cityId: Int?,//	城市id
    val cityName: String?,//	城市名称
    val cover: String?,//	封面
    val danceRaceId: String?,//	广场舞赛事表id
    val danceRaceMessageVos: List<DanceRaceMessageVo?>?,
    val danceRaceVideoVoList: List<DanceRaceVideoVo?>?,//	视频对象
    val gradeStartTime: Long?,//	个人网络投票开始时间
    val guessRule: String?,//	竞猜规则
    val isAuth: Int?,
    val isClosed: Int?,//	比赛状态（1为开始，0为结束）
    val isProvide: Int?,//	是否包含赛制0为否1为是
    val isPublish: Int?,
    val provinceId: Int?,//	省id
    val provinceName: String?,//	省名称
    val raceEndTime: Long?,//	比赛结束时间
    val raceName: String?,//	比赛名称
    val raceRule: String?,//	比赛规则
    val raceStatus: Int?,//	审核状态（1完成0未完成）
    val raceStatusName: String?,//	比赛状态（完成、正在进行、未开始）
    val sort: Int?,//	排序
    val type: Int?,//	类型（0个人、1团体）
    val uploadStartTime: Long?,//	比赛视频上传时间
    val voteEndTime: Long?,//	比赛投票结束时间
    val voteStartTime: Long? //	比赛投票开始时间
)
