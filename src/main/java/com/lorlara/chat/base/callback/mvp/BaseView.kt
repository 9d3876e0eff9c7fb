package com.lorlara.chat.base.callback.mvp

/**
[BaseView] 接口 内部包含 setPresenter() 方法
 */
interface BaseView<P : BasePresenter> {
    /**
     * P is bounded by BasePresenter, so every view's presenter has the lifecycle methods.
     */
    fun setPresenter(presenter: P)
}
