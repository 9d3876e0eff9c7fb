/*
 * Holds an optional, mutable list of team ranking rows. TeamRanking is inner, so serializing an
 * entry also writes its enclosing TeamRankingBean, which is itself Serializable.
 */
package com.lorlara.chat.data.bean.square_dance

import java.io.Serializable

data class TeamRankingBean(
    val list: MutableList<TeamRanking>?,
) : Serializable {
    inner class TeamRanking : Serializable {
        /**
         * 队伍id
         */
        var danceTeamId: String? = null
            private set

        /**
         * 队伍名
         */
        var danceTeamName: String? = null
            private set

        /**
         * 队伍阳光值
         */
        var danceStrength = 0
            private set
    }
}
