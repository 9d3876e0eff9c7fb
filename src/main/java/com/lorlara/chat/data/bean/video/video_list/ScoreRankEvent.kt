/*
 * Carries a score and a rank, plus a position that defaults to zero when omitted.
 */
package com.lorlara.chat.data.bean.video.video_list

data class ScoreRankEvent(val position:Int = 0,val score:Int,val rank:Int) {

}
