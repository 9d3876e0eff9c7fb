/*
 * Root model interface; its one method receives a BaseNetInterface.Response.
 */
package com.lorlara.chat.base.callback.mvp;

import com.lorlara.chat.base.callback.BaseNetInterface;

/**
[BaseModel] Model实现 的顶层接口
 */
public interface BaseModel {
    void setNetStatus(BaseNetInterface.Response context);
}
