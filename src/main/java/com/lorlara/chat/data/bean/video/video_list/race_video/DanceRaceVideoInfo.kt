/*
 * Holds one dance race video's media, race, ranking and vote data as a plain data class with no
 * logic. Only the vote counters, the vote state, the guess, new-user and score flags, and the
 * title are mutable.
 */
package com.lorlara.chat.data.bean.video.video_list.race_video

/**
 * Nullable fields without defaults must be passed explicitly, even as null; fields with defaults
 * can be left out.
 */
data class DanceRaceVideoInfo(
    var assistTicket: Int = 0,
    var availableVoteCount : Int = 0,    //当前可助力票数
    var voteCount : Int = 0,    //当前助力总票数
    var voteState : Int = -1, //0、可助力，1、不可助力，-1、未初始化
    val coverUrl: String?,
    val danceRaceId: String?,
    val danceRaceState: Int?,
    val danceRaceVideoId: String?,
    val guessCurrency: Int = 0,  //本期预估货币
    var isGuess: Int?,
    var isNewUser: Int?,
    var isScore: Int?,
    val newUserFistTicket: Int?,
    val nextTicket: Int?,
    val previousTicket: Int = 0, //上期助力票
    val raceName: String?,  //淘汰赛
    val ranking: Int = 0,  //排名
    val resumeTeamId: Int = 0,  //战队id
    val commentCount: Int = 0,  //评论数
    val score: Double?,
    val userScore: Double = 0.0,  //评分
    val videoHeight: Int?,
    var videoTitle: String?,
    val userType: Int?,
    val videoUrl: String?,
    val videoWidth: Int?
)
