/*
 * Holds one game-hall record of nullable scores, times, flags, user and team ids, and level info.
 * Every property may be absent, so each reader must handle null. The extraData property nests the
 * arena and popular sections.
 */
package com.lorlara.chat.data.bean.game.game_hall

data class GameHallBean(
    val arenaNeedScore: Int?,
    val arenaScore: Int?,
    val endTime: Long?,
    val extraData: ExtraData?,
    val gameId: String?,
    val gameLevelId: Int?,
    val headerUrl: String?,
    val isCanPlay: Int?,
    val isPlaying: Int?,
    val levelName: String?,
    val massScore: Int?,
    val nickname: String?,
    val scoreLack: Int?,
    val startTime: Long?,
    val totalScore: Int?,
    val teamId: String?,
    val text: String?,
    val userId: String?
)
