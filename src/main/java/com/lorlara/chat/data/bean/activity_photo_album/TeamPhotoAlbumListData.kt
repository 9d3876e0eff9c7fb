/*
 * Describes one album entry with image, cover and video fields, counters and author details; each
 * String may be null, and each Int or Long defaults to 0.
 */
package com.lorlara.chat.data.bean.activity_photo_album

/**
 * All properties sit in the primary constructor, so equals, hashCode and copy cover every one.
 */
data class TeamPhotoAlbumListData(
    val activityId: String?,
    val albumDescribe: String?,
    val albumId: String?,
    val albumTypeId: Int=0,
    val albumTypeName: String?,
    val auth: Int=0,
    val commentNumber: Int=0,
    val coverUrl: String?,
    val createTime: Long=0,
    val headerUrl: String?,
    val videoHeight: Int=0,
    val imageUrl: String?,
    val isLike: Int=0,
    val likeNumber: Int=0,
    val nickname: String?,
    val rewardNumber: Int=0,
    val subject: Int=0,
    val teamId: String?,
    val title: String?,
    val userId: String?,
    val videoTime: Int=0,
    val videoUrl: String?,
    val videoWidth: Int=0
)
