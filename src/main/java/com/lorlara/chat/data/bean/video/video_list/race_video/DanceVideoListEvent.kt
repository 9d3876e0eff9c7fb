/*
 * Immutable event about one race video's scoring or voting; every field is nullable with a null
 * default, so senders may set only some.
 */
package com.lorlara.chat.data.bean.video.video_list.race_video

data class DanceVideoListEvent (val type: Int? = null,//  类型
                                val index: Int? = null,//  评分/投票的index，
                                val isScore: Int? = null,//  是否参与评分
                                val isGuess: Int? = null,//  是否可以投票
                                val danceRaceVideoId: String? = null, //  视频ID，
                                val voteState: Int? = null)//  投票状态
