/*
 * A plain class rather than a data class: position can be changed, and isSlidingStop defaults to
 * false.
 */
package com.lorlara.chat.data.bean.guide

class GuideReSetVideoEvent(var position: Int, val isSlidingStop: Boolean = false) // 重置视频状态
