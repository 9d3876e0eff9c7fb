/*
 * Defines the MVP contract for a paged store list. The presenter's pullStoreList passes paging and
 * type filters to the model. The model answers through a BaseCallBack with the page data or a
 * message string. The view then gets one of refreshUI, loadMoreEmpty, emptyStore or serviceError.
 */
package com.lorlara.chat.data.mvp.main_store.type.normal_store

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.main.main_store.StoreInfoBean

interface StoreTypeContact {

    interface IPresent : BasePresenter {
        /**
         * present 告诉 model 拉取数据
         */
        fun pullStoreList(emptyStatus :BaseNetInterface.Response?, pageNo: Int?, parentTypeId: Int?, goodsTypeId: Int?)

        fun storeTotal(): Int
    }

    interface IView : BaseView<IPresent> {
        fun refreshUI(data: MutableList<StoreInfoBean>)
        fun loadMoreEmpty()
        fun emptyStore()
        fun serviceError()
        fun toastShow(msg: String)
    }

    interface IModel : BaseModel {
        fun pullStoreList(contextLoading :BaseNetInterface.Response?, page: Int?, parentTypeId: Int?, goodsTypeId: Int?, callBack: BaseCallBack<Any, String>?)
    }
}
