/*
 * Holds one guide entry's id, sort value, title and video URL; every field is nullable and
 * defaults to null.
 */
package com.lorlara.chat.data.bean.guide

data class GuideBean(
    val guideId: Int? = null,
    val sort: Int? = null,
    val title: String? = null,
    val videoUrl: String? = null
)
