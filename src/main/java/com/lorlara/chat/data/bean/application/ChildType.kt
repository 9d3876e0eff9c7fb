package com.lorlara.chat.data.bean.application

//应用中心 儿童-分类列表
data class ChildType(
    val detail: String?,
    val imageUrl: String?,
    val serviceTypeId: Int?,
    val serviceTypeName: String?,
    var isSelect:Boolean = false
)
