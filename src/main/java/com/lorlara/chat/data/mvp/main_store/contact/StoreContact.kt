/*
 * Defines the MVP contract for loading store types. The view is given its presenter through
 * setPresenter, and the presenter's pullStoreType asks the model to fetch. The model answers
 * through a BaseCallBack with either the data or a StoreErrorType, which the presenter turns into
 * refresh or onError.
 */
package com.lorlara.chat.data.mvp.main_store.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.mvp.main_store.StoreErrorType
import com.lorlara.chat.data.mvp.main_store.StoreTypeEnum

interface StoreContact {

    interface IPresent: BasePresenter {
        /**
         * present 告诉 model 拉取数据
         */
        fun pullStoreType()
    }

    interface IView: BaseView<IPresent> {
        /**
         * view 暴露接口给 present
         * 当数据源拉取数据成功之后回调给 view
         */
        fun <T> refresh(data: T?, type: StoreTypeEnum)
        fun onError(error: StoreErrorType)

    }

    interface IModel: BaseModel {
        /**
         * model 当接收到 present 发送的指令后出现的过程
         */
        fun pullStoreType(callBack: BaseCallBack<Any, StoreErrorType>)
    }
}
