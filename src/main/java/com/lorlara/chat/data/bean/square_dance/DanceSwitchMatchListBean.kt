/*
 * Holds a page of dance race entries and their total count, which defaults to 0 when the caller
 * does not pass one.
 */
package com.lorlara.chat.data.bean.square_dance

data class DanceSwitchMatchListBean(
    val list: List<DanceSwitchMatchData>?,
    val total: Int = 0
) {
    /**
     * As an inner class, each entry keeps a reference to its enclosing list bean, and the private
     * setters make every field read-only outside the entry.
     */
    inner class DanceSwitchMatchData {
        var auditDetail: String? = null
            private set
        var danceRaceId: String? = null
            private set
        var isCanUpdate = 0
            private set
        var isPermissions = 0
            private set
        var prompt: String? = null // 比赛简介
            private set
        var raceName: String? = null
            private set
        var raceRule: String? = null // 比赛规则
            private set
        var raceStatus = 0
            private set
        var teamNumber = 0
            private set
    }
}
