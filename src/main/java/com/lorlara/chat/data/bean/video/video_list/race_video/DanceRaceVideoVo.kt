package com.lorlara.chat.data.bean.video.video_list.race_video

/**
 * Only the six score and currency fields are non-null and default to zero when omitted; every
 * other field may be null. equals and hashCode cover all properties, including the var ones, so
 * changing a score or count alters equality.
 */
data class DanceRaceVideoVo(
    val assistCount:Int?,
    //助力分
    var assistScore:Int = 0,
    //保存数据的时间
    val auditTime:Int?,
    //0:待审核;1:审核中;2:审核未通过;3:审核通过;4:暂时保存
    val checkStatus:Int?,
    //评论数量
    var commentNumber:Int? ,
    val coverUrl:String?,
    //舞蹈赛事季id
    val danceRaceId:String?,
    //比赛作品id
    val danceRaceVideoId:String?,
    //舞团id
    val danceTeamId:String?,
    //舞团名字
    var danceTeamName:String ?,
    val failReason:String?,
    //能量币金额
    var guessCurrency:Int =0,
    //点击数
    var guessNum:Int? ,
    //认证状态 1：达人认证  2：达人认证失败
    var isAuth:Int ?,
    //评级状态
    var isGrade:Int? ,
    //投票状态
    var isGuess:Int? ,
    //是否已点赞
    val isLike:Int?,
    //评审评分
    var judgeScore:Double =0.0,
    val mobile:String?,
    val nickname:String?,
    //群众评分
    var peopleScore:Double = 0.0,
    //点赞数
    val praiseCount:Int?,
    //好评分
    var praiseScore:Int = 0,
    val raceNo:String?,
    //赛事进程
    var raceStatus:Int? ,
    //赛事进程名字
    var raceStatusName:String?,
    //赛事名字
    var raceName:String?,
    //排名
    var ranking:Int?,
    //作品评分
    var score:Double?,
    //系统评分
    var systemScore:Double =0.0,
    //选手id
    val userId:String?,
    val videoHeight:Int?,
    var videoTitle:String?,
    val videoUrl:String?,
    val videoWidth:Int?

)
