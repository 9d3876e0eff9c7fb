/*
 * Holds one video entry with its goods, like and timing fields; Java serialization works, since
 * each field is a primitive or String.
 */
package com.lorlara.chat.data.bean.video.video_list

import java.io.Serializable

/**
 * video_h and video_w default to 0 when omitted.
 */
data class VideoInfoBean(
    val assistCount: Int,
    val coverUrl: String?,
    val currencyPrice: Int?,
    val goodsAmount: Int?,
    val goodsId: String?,
    val goodsName: String?,
    val isLike: Int?,
    val likeId: Int?,
    var isLook: Int?,
    var isRebate: Int?,
    val videoId: String?,
    val showTime: Long?,
    val timeOut: Long?,
    val videoTitle: String?,
    val videoType :Int?,
    var videoUrl: String?,

    var video_h:Int =0,
    var video_w:Int=0

):Serializable
