package com.lorlara.chat.data.bean.video.video_list.race_video

/**
 * The flags are 0/1 ints. guessRule, isGuess, isGuessd and isPublish are var, so they can change
 * after construction.
 */
data class CompetitionInfoBean(
    val currencyCountNum: Int?,//竞猜总金额
    val currencyNum: Int?,//竞猜用户的余额
    val danceVideoId: String?,//舞力赛视频的唯一id
    val guessCurrency: Int?,//竞猜所需花费的金币
    val guessNum: Int?,//竞猜总人数
    var guessRule: String?,//竞猜规则
    var isGuess: Int?,//是否参与竞猜
    var isGuessd: Int?,//是否已经竞猜 0未投 1已投
    var isPublish: Int?,//是否发布  0未发布  1已发布
    val joinCountNum: Int?,//参与总人数
    val myGuessList: List<MyGuess>?,//各排名投票总数
    val videoTitle: String?//舞力赛视频标题
)
