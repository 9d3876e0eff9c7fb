package com.lorlara.chat.data.bean.square_dance

import java.math.BigDecimal

/**
 * 广场舞赛事数据
 */
data class DanceCountryMatchContestInfoBean(
    val areaId: Int?, // 区id
    val areaName: String?, // 区名字
    val auditDetail: String?, // 审核配置的信息
    val cityId: Int?, // 城市id
    val cityName: String?, // 城市名字
    val cover: String?,
    val danceRaceId: String?, // 广场舞大赛id
    val danceRaceMessageVos: List<DanceCountryRaceMessageVo>?,
    val danceRaceVideoVoList: List<DanceCountryRaceVideoVo>?,
    val gradeStartTime: Long?, // 评分开始时间
    val guessRule: String?,
    val isAuth: Int?, // 是否需要实名认证
    val isClosed: Int?, // 是否已关闭
    val isProvide: Int?, // 是否需要提供信息
    val isPublish: Int?, // 是否发布
    val provinceId: Int?, // 省id
    val provinceName: String?,
    val raceEndTime: Long?, // 结束时间
    val raceName: String?,
    val raceRule: String?,
    val raceStatus: Int?, // 比赛状态
    val raceStatusName: String?, // 比赛状态名称
    val sort: BigDecimal?, // 优先排序
    val type: Int?, // 赛事类型
    val uploadStartTime: Long?, // 上传开始时间
    val voteEndTime: Long?, // 投票结束时间
    val voteStartTime: Long?, // 投票开始时间
)
