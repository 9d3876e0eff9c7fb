/*
 * Scroll-position checks for a RecyclerView. Bottom means visible extent plus scroll offset
 * reaches the total scroll range. Top means item 0 is fully visible.
 */
package com.lorlara.chat.common.utils.expand

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 是否滑动到底部
 * @receiver RecyclerView
 * @return Boolean
 */
fun RecyclerView.isSlideToBottom(): Boolean {
    return computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange()
}

/**
 * 是否滑动到顶部
 * @receiver RecyclerView
 * @return Boolean
 */
@JvmName("isSlideToTopOf") fun isSlideToTop(view: RecyclerView) = view.isSlideToTop()
fun RecyclerView.isSlideToTop(): Boolean {
    var isSLideToTop=false
    // Layout managers that are not LinearLayoutManager always give false, and an empty list
    // reports -1, which also gives false.
    if (layoutManager is LinearLayoutManager) {
        val layoutManager = layoutManager as LinearLayoutManager
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            isSLideToTop=true
        }
    }
    return isSLideToTop
}
