/*
 * Groups five category scores, their total and the target video id; nothing here checks the total
 * against the parts.
 */
package com.lorlara.chat.data.bean.video.video_list.race_video

data class JudgesCommitParams(
    val contentScore: Float?,
    val propScore: Float?,
    val ideaScore: Float?,
    val actScore : Float?,
    val artScore : Float?,
    val danceRaceVideoId : String?,
    val totalScore: Float?,
)
