/*
 * Wraps a DanceActivityVo together with team and user details, two Int flags and an Int count.
 */
package com.lorlara.chat.data.bean.square_dance

data class DancingHistoryInfoBean(
    val danceActivityVo: DanceActivityVo,
    val danceTeamId: String,
    val danceTeamName: String,
    val isJoin: Int,
    val isJoined: Int,
    val nickname: String,
    val number: Int,
    val userId: String
)
