package com.lorlara.chat.base.callback.mvp;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

/**
[BasePresenter] 接口 内部包含 bindLifeCycle() 和 getLifeObserver() 两个方法
 */
public interface BasePresenter {

    /**
     * bindLifeCycle takes a Lifecycle; getLifeObserver supplies a LifecycleObserver.
     */
    void bindLifeCycle(Lifecycle lifecycle);

    LifecycleObserver getLifeObserver();
}
