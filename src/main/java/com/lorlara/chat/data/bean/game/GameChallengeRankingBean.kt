package com.lorlara.chat.data.bean.game

/**
 * 勇者挑战赛--排行榜、我的排行榜bean
 */
data class GameChallengeRankingBean(
    val list:List<GameChallengeRankingData>?,
    val ownerRank:Int?=null,
    val total:Int?
)
