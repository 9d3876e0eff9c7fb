package com.lorlara.chat.data.bean.square_dance

import java.math.BigDecimal

/**
 * Every field is nullable except auditTime and createTime, which default to 0 when absent. The
 * generated equals compares the BigDecimal scores including scale, so 1.0 and 1.00 make two
 * otherwise identical records unequal.
 */
data class DanceAuditListData(
    val assistCount: Int?,//助播助力数
    val assistScore: Int?,//助播得分
    val auditDetail: String?,//审核详情（错误详情）
    val auditTime: Long = 0,//审核时间
    val checkStatus: Int?,//审核状态
    val commentNumber: Int?,//评论数
    val coverUrl: String?,//封面地址
    val createTime: Long = 0, //创建时间
    val danceRaceId: String?,//赛事Id
    val danceRaceVideoId: String?,//视频Id
    val danceTeamId: String?,//舞队id
    val danceTeamName: String?,//舞队名称
    val failReason: String?,//未通过原因
    val guessCurrency: Int?,//竞猜币
    val guessNum: Int?,//竞猜数
    val isAuth: Int?,//是否实名认证
    val isGrade: Int?,//是否评分
    val isGuess: Int?,//竞猜状态
    val isLike: Int?,//是否点赞
    val judgeScore: BigDecimal?,//评委得分
    val mobile: String?,//手机号
    val nickname: String?,//舞者昵称
    val peopleScore: BigDecimal?,//人气得分
    val praiseCount: Int?,//点赞数
    val praiseScore: Int?,//赞分
    val raceName: String?,//赛事名称
    val raceNo: String?,//赛事编号
    val raceStatus: Int?,//赛事状态
    val raceStatusName: String?,//赛事状态名称
    val ranking: Int?,//排名
    val score: BigDecimal?,//最终得分
    val systemScore: BigDecimal?,//系统得分
    val userId: String?,//用户Id
    val videoHeight: Int?,//视频高
    val videoTitle: String?,//作品名称
    val videoUrl: String?,//视频地址
    val videoWidth: Int?//视频宽
)
