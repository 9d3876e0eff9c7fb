/*
 * Holds a video's goods, like and URL fields plus mutable page and position, as a Serializable
 * data class.
 */
package com.lorlara.chat.data.bean.video.video_list

import java.io.Serializable

/**
 * page and position have no default, so each constructor call must pass them.
 */
data class VideoInfoPagerBean(
    val coverUrl: String?,
    val currencyPrice: Int?,
    val goodsAmount: Int?,
    val goodsId: String?,
    val goodsName: String?,
    val isLike: Int?,
    val likeId: Int?,
    val videoId: String?,
    val videoTitle: String?,
    val videoType: Int?,
    var videoUrl: String?,
    var page: Int,
    var position: Int,
    var video_h:Int =0,
    var video_w:Int=0
):Serializable
