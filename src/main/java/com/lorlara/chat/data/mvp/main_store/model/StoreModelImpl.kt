/*
 * Fetches the store type list over HTTP and maps the result onto a BaseCallBack. A non-empty list
 * goes to onSuccess. An empty or missing list, and a failed request, each become a StoreErrorType
 * through onFail. setNetStatus has to be called before pullStoreType for the request to carry a
 * loading action.
 */
package com.lorlara.chat.data.mvp.main_store.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.mvp.main_store.StoreErrorType
import com.lorlara.chat.data.mvp.main_store.contact.StoreContact

class StoreModelImpl: StoreContact.IModel {

    var context: BaseNetInterface.Response? = null
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.context = context
    }

    override fun pullStoreType(callBack: BaseCallBack<Any, StoreErrorType>) {
        // The context is only checked here and is not passed to the request, so it decides only
        // whether ACTION_LOADING is sent.
        val action: RequestAction? = if(context == null) null else RequestAction.ACTION_LOADING
        OkGoClient.post(action, "http://api.shop.example/app/store/type/list",
            mapOf(), object: HttpCallBack<BaseResponse<Any>>() {
            override fun onSuccess(response: Response<BaseResponse<Any>>?) {
                super.onSuccess(response)
                // If data is non-null but not a List, this cast throws instead of reaching onFail.
                val list = response?.body()?.data as List<*>?
                if(list.isNullOrEmpty()) {
                    callBack?.onFail(StoreErrorType.STORE_TYPE_NO_DATA)
                } else {
                    callBack?.onSuccess(list)
                }
            }

            override fun onError(response: Response<BaseResponse<Any>>?) {
                super.onError(response)
                callBack?.onFail(StoreErrorType.STORE_TYPE_ERROR)
            }
        })
    }

}
