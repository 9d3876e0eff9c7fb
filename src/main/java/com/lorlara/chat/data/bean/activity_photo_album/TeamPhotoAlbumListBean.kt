/*
 * Groups one album type's entries with a total count; Int fields fall back to 0 when omitted.
 */
package com.lorlara.chat.data.bean.activity_photo_album

data class TeamPhotoAlbumListBean(
    val albumTypeId: Int=0,
    val albumTypeName: String?,
    val isAuth: Int=0,
    val list: List<TeamPhotoAlbumListData>?,
    val tag: Int=0,
    val total: Int=0
)
