/*
 * Pairs a DanceRaceVo with a list of DanceRaceVideoVo; both default to null, so either may be
 * missing.
 */
package com.lorlara.chat.data.bean.video.video_list.race_video

data class DanceRaceRankBean(
    val danceRaceVideoVos: List<DanceRaceVideoVo>? = null,
    val danceRaceVo: DanceRaceVo? = null
)
