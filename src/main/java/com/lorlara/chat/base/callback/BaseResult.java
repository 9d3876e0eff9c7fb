/*
 * Callback interface that hands back one result of type T.
 */
package com.lorlara.chat.base.callback;

/**
[BaseResult] 结果的回调
 */
public interface BaseResult <T>{
    void onResult(T data);
}
