/*
 * Holds five category scores and a total for one race video, plus the scorer's nickname, userId
 * and userType.
 */
package com.lorlara.chat.data.bean.video.video_list.race_video

data class JudgesInfoBean(
    val actScore: Float?,
    val artScore: Float?,
    val contentScore: Float?,
    val danceRaceVideoId: String?,
    val ideaScore: Float?,
    val nickname: String?,
    val propScore: Float?,
    val totalScore: Float?,
    val userId: String?,
    val userType: Int?
)
