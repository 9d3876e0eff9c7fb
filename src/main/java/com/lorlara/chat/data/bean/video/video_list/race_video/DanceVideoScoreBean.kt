/*
 * Score summary for one video; all five fields are non-null with no defaults, so every constructor
 * call must supply each one.
 */
package com.lorlara.chat.data.bean.video.video_list.race_video

data class DanceVideoScoreBean (val assistCount: Int,
                               val praiseCount: Int,
                               val ranking: Int,
                               val score :Int,
                               //是否已消耗
                                val isConsumed: Int
                               ){
}
