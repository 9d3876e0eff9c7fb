/*
 * Carries one team album entry's details, with image and video fields side by side, and is
 * Serializable so the whole object can be written out.
 */
package com.lorlara.chat.data.bean.activity_photo_album

import java.io.Serializable

/**
 * Int and Long fields default to 0, but every String field is nullable with no default, so each
 * must be passed on construction.
 */
data class TeamPhotoAlbumDetailBean(
    val activityId:String?,
    val albumDescribe:String?,
    val albumId:String?,
    val albumTypeId:Int = 0,
    val albumTypeName:String?,
    val auth:Int = 0,
    val commentNumber:Int = 0,
    val coverUrl:String?,
    val createTime:Long = 0,
    val headerUrl:String?,
    val videoHeight:Int = 0,
    val imageUrl:String?,
    val isLike:Int = 0,
    val likeNumber:Int = 0,
    val nickname:String?,
    val rewardNumber:Int = 0,
    val subject:Int = 0,
    val teamId:String?,
    val title:String?,
    val userId:String?,
    val videoTime:Int = 0,
    val videoUrl:String?,
    val videoWidth:Int = 0
) : Serializable{

}
