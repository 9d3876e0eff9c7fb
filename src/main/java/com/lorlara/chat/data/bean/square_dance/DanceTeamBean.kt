package com.lorlara.chat.data.bean.square_dance

/**
 * 舞队数据列表
 *
 * @property list 舞队列表
 * @property total 总数
 */
data class DanceTeamBean(
    val list: List<DanceTeamData>?,
    val total: Int?
)
