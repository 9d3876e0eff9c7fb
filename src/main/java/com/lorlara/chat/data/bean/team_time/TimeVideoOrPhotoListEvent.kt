/*
 * Copies the given list into a new mutable list with an unchecked cast to non-null elements, and
 * keeps position as passed; a null list stays null.
 */
package com.lorlara.chat.data.bean.team_time

/**
 * 打开预览页时传递的图片/视频列表和点击位置（粘性事件）。列表是发送时的副本；
 * 空项保留原位置（接收方逐项判空），position 因此仍对应原列表下标。
 */
class TimeVideoOrPhotoListEvent(list: List<TimeVideoOrPhotoBean?>?, val position: Int) {
    @Suppress("UNCHECKED_CAST")
    val list: MutableList<TimeVideoOrPhotoBean>? = list?.toMutableList() as MutableList<TimeVideoOrPhotoBean>?
}
