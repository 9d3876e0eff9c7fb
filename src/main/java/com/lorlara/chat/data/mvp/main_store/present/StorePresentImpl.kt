/*
 * Links a store view to StoreModelImpl. Construction registers the presenter with the view, and
 * pullStoreType forwards model results to the view as refresh with STORE_TYPE or as onError. The
 * caller registers the LifeController observer through getLifeObserver; on ON_DESTROY it drops the
 * model, so later pulls do nothing.
 */
package com.lorlara.chat.data.mvp.main_store.present

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.data.mvp.main_store.StoreErrorType
import com.lorlara.chat.data.mvp.main_store.StoreTypeEnum
import com.lorlara.chat.data.mvp.main_store.contact.StoreContact
import com.lorlara.chat.data.mvp.main_store.model.StoreModelImpl

class StorePresentImpl(private val iView: StoreContact.IView): StoreContact.IPresent {

    private var lifeController = LifeController()

    private var lifecycle: Lifecycle? = null

    private var model: StoreContact.IModel? = StoreModelImpl()

    init {
        // Runs after the field initializers above, so the model already exists before the view can
        // call back into this presenter.
        iView.setPresenter(this)
    }

    override fun pullStoreType() {
        model?.pullStoreType(object: BaseCallBack<Any, StoreErrorType>{
            override fun onSuccess(data: Any?) {
                iView.refresh<Any>(data, StoreTypeEnum.STORE_TYPE)
            }

            override fun onFail(error: StoreErrorType?) {
                // StoreModelImpl only calls onFail with STORE_TYPE_NO_DATA or STORE_TYPE_ERROR, so
                // with that model the !! does not throw.
                iView.onError(error!!)
            }
        })
    }

    override fun getLifeObserver(): LifeController = lifeController

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    inner class LifeController: LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            /**
             * 事件传递，网络访问等，可根据实际情况仅在 resume/pause 中进行访问
             */
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After this, model?. turns pullStoreType into a no-op, but a request already in
            // flight still calls back into iView.
            model = null
        }
    }

}
