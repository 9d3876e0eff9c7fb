package com.lorlara.chat.common.net

/**
 * Tags a request so callbacks can route results to refresh, paging, toast or loading UI.
 */
enum class RequestAction private constructor(val value: Int) {
    /**
     * 下拉刷新
     */
    ACTION_DROP_DOWN(1),
    /**
     * 加载更多
     */
    ACTION_PULL_UP(2),
    /**
     * 错误只 toast 提示
     */
    ACTION_TOAST(3),
    /**
     * 错误只 loading提示
     */
    ACTION_LOADING(4)
}
