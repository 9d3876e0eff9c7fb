package com.lorlara.chat.base.callback;

/**
[BaseCallBack] 成功 、 失败 回调
 (Java, so that implementations may take T or T? alike)
 */
public interface BaseCallBack <T,M>{
    /**
     * 请求成功
     */
    void onSuccess(T data);

    /**
     * 请求失败
     */
    void onFail(M error);
}
