/*
 * Loads one page of stores, filtered by parent type and goods type, and keeps its own page
 * counter. Callers pass a page number to jump to that page, or null to load the next one. A
 * successful response hands the whole list wrapper to the callback, and a failure becomes a
 * message string. The counter advances only when a page comes back with items.
 */
package com.lorlara.chat.data.mvp.main_store.type.normal_store.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseListResponse
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.main.main_store.StoreInfoBean
import com.lorlara.chat.data.mvp.main_store.type.normal_store.StoreTypeContact

class StoreTypeModelImpl: StoreTypeContact.IModel{

    private var context: BaseNetInterface.Response? = null
    private var pager = 1
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.context = context
    }

    override fun pullStoreList(contextLoading :BaseNetInterface.Response?, page: Int?, parentTypeId: Int?, goodsTypeId: Int?, callBack: BaseCallBack<Any, String>?) {
        // Example: a call with page=1 sends page 1. If that page returns items, pager becomes 2,
        // and a following call with page=null sends page 2.
        if (page != null){
            pager = page
        }
        OkGoClient.post(RequestAction.ACTION_LOADING, "http://api.shop.example/app/store/list",
                mapOf("parentTypeId" to parentTypeId, "goodsTypeId" to goodsTypeId, "page" to pager), object: HttpCallBack<BaseResponse<BaseListResponse<StoreInfoBean>>>(contextLoading) {
            override fun onSuccess(response: Response<BaseResponse<BaseListResponse<StoreInfoBean>>>?) {
                super.onSuccess(response)
                // When the body or its data is null, neither callback runs, so the caller is never
                // notified.
                response?.body()?.data?.apply {
                    if (!list.isNullOrEmpty()){
                        pager ++
                    }
                    callBack?.onSuccess(this)
                }
            }

            override fun onError(response: Response<BaseResponse<BaseListResponse<StoreInfoBean>>>?) {
                super.onError(response)
                var msg = response?.message()
                // Server messages that are empty or contain letters are replaced by a localized
                // generic string before being passed on.
                if (msg.isNullOrEmpty() || msg.isContainLetter())   {
                    msg = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(msg)
            }
        })
    }

}
