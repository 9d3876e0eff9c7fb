package com.lorlara.chat.data.bean.video.video_list.race_video

/**
 * Numeric fields default to zero, so a missing value reads the same as a real zero, while the
 * nullable fields have no default and must be passed, even as null. equals and hashCode cover
 * every constructor property, including the var ones, so changing one alters equality and the
 * hash.
 */
data class ScoreDetailsBean(
    val assistRank: Int = 0,//1助教排名
    val assistRankScore: Double = 0.0,//2助教排名算分
    val assistTicket: Int = 0,//3助教投票数
    val userAvgScore: Double = 0.0,//4大众平均分
    val userNumber: Int = 0,//5大众点赞数
    val userTotalScore: Double = 0.0,//6大众点赞总分
    var assistScore: Double = 0.0,//助教挑战赛乘基础分逻辑评分
    val judgeScore: Double = 0.0,
    val danceRaceGradeId: String?,//晋级赛等级id
    val danceRaceId: String?,//竞赛id
    val danceRaceVideoId: String?,//竞赛mv id
    var danceStrength: Int = 0,//舞力值
    var danceStrengthRank: Int = 0,//舞力值排名
    var danceStrengthScore: Double = 0.0,//舞力值算分
    val danceTeamId: String?,//舞团id
    var danceTeamName: String?,//舞团名称
    var leaderAvgScore: Double = 0.0,//领舞平均分
    var leaderNumber: Int = 0,//领舞数量
    var leaderTotalScore: Double = 0.0,//领舞总分
    var newFriendNumber: Int = 0,//破冰达人点赞数
    var newFriendRank: Int = 0,//破冰达人排名
    var newFriendScore: Double = 0.0,//破冰达人排名赋分
    val peopleRank: Int = 0,//姐姐人气度排名
    var peopleScore: Double = 0.0,//姐姐人气度排名算分
    var praiseScore: Int = 0,//姐姐人气度点赞数算分
    var presidentAvgScore: Double = 0.0,//会长平均分
    var presidentNumber: Int = 0,//会长点赞数
    var presidentTotalScore: Double = 0.0,//会长点赞总分
    var raceStatus: Int?,//评分状态
    val raceStatusName: String?,//竞赛状态名称
    val raceName: String?,
    val userType: Int?,//用户类型

    val videoTitle: String?,
    var score: Double = 0.0,//用户评分
    var ranking: Int = 0,//权益排名
    var voteState: Int = 0,//投票状态
    var voteNumber: Int = 0,//竞赛中算分用（票）
    val endTime: Long?,//赛季结束时间
    val startTime: Long?,//赛季开始时间
    var baseCount: Double = 0.0,//仅判断累计基础票数
    var voteScore: Double = 0.0,//仅判断票数显示
    var judgeCount: Double = 0.0//仅判断累计float票数
)
