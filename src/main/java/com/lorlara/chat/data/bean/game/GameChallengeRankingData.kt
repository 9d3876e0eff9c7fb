package com.lorlara.chat.data.bean.game

/**
 * 勇者挑战赛排行榜数据
 */
data class GameChallengeRankingData(
    val arenaDate:String?, //竞猜日期
    val currency:Int?=null,
    val gameId:String?,
    val gameName:String?, //游戏名称
    val headerUrl:String?, //头像
    val nickname:String?, //昵称
    val ranking:Int=0, //排名
    val score:Int=0, //游戏分数（闯关数）
    val userGameArenaId:Int=0,
    val userId:String?, //用户id
    val gameLevelId:Int?, //第几关
)
