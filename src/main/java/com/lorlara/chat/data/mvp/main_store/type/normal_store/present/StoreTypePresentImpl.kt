/*
 * Presents the paged store list. pullStoreList forwards to StoreTypeModelImpl, and the success
 * callback stores the server total and chooses the view update from the list and that total. A
 * null page continues the model's page counter, so the view steers paging only by passing page
 * numbers or null. Every model failure becomes serviceError, whatever its message. The lifecycle
 * observer does nothing on any event.
 */
package com.lorlara.chat.data.mvp.main_store.type.normal_store.present

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.response.BaseListResponse
import com.lorlara.chat.data.bean.main.main_store.StoreInfoBean
import com.lorlara.chat.data.mvp.main_store.type.normal_store.StoreTypeContact
import com.lorlara.chat.data.mvp.main_store.type.normal_store.model.StoreTypeModelImpl

class StoreTypePresentImpl(val iView: StoreTypeContact.IView): StoreTypeContact.IPresent{

    private var lifecycle: Lifecycle? = null
    private var lifeController = LifeController()
    private var storeTotal:Int = 0
    private var iModel:StoreTypeContact.IModel? = null

    init {
        iModel = StoreTypeModelImpl()
        iView.setPresenter(this)
    }

    override fun pullStoreList(contextLoading :BaseNetInterface.Response?, page: Int?, parentTypeId: Int?, goodsTypeId: Int?) {
        iModel?.pullStoreList(
                contextLoading,
                page,
                parentTypeId,
                goodsTypeId = goodsTypeId,
                callBack = object : BaseCallBack<Any, String> {
                    override fun onSuccess(data: Any?) {
                        // Data of any other type is ignored, and the view gets no callback.
                        if (data is BaseListResponse<*>){
                            val responseStore = data as BaseListResponse<StoreInfoBean>
                            storeTotal = responseStore.total
                            val list = responseStore.list
                            // Example: an empty list with total 0 means there are no stores
                            // (emptyStore). An empty list with total 25 means paging ran past the
                            // end (loadMoreEmpty). Otherwise the page is shown.
                            when{
                                list.isNullOrEmpty() && responseStore.total == 0 -> iView.emptyStore()

                                list.isNullOrEmpty() && responseStore.total != 0 -> iView.loadMoreEmpty()

                                else -> iView.refreshUI(list!!.toMutableList())
                            }
                        }
                    }
                    // The message string built by the model is not used here.
                    override fun onFail(error: String?) {
                        iView.serviceError()
                    }

                }
        )
    }

    override fun getLifeObserver(): LifeController = lifeController
    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }
    /**
     * Stays 0 until a list response arrives, then holds the total from the most recent one.
     */
    override fun storeTotal(): Int = storeTotal

    inner class LifeController: LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {  }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() { }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() { }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() { }
    }
}
