/*
 * Empty implementations of both callback interfaces, so a subclass overrides only the methods it
 * needs.
 */
package com.lorlara.chat.base.callback;

/**
 * Description 请求的回调接口如果某个方法不使用的话这个类就起到了一个空实现的功能
 */
public abstract class SimpleCallBack<T,M> implements BaseCallBack<T,M>,BaseResult<T>{
    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onFail(M error) {
    }

    @Override
    public void onResult(T data) {
    }
}
