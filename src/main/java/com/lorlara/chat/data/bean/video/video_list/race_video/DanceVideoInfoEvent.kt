/*
 * Carries score and guess flags; score sits outside the constructor, so equals, hashCode and copy
 * ignore it.
 */
package com.lorlara.chat.data.bean.video.video_list.race_video

data class DanceVideoInfoEvent (val isScore: Int? = null,
                                val isGuess: Int? = null
                                ){
                                    var score: Float ? = null
                                }
