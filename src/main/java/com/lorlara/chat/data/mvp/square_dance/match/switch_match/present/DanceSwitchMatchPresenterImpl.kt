/*
 * Fetches one page of the dance switch match list and hands the data or a failure back to
 * DanceSwitchMatchActivity. The constructor links the activity to this presenter and to the model.
 * The activity must then call bindLifeCycle and register getLifeObserver, so that results arriving
 * after the page is destroyed are dropped and the weak reference is cleared on ON_DESTROY.
 */
package com.lorlara.chat.data.mvp.square_dance.match.switch_match.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.data.bean.square_dance.DanceSwitchMatchListBean
import com.lorlara.chat.data.mvp.square_dance.match.switch_match.contact.DanceSwitchMatchContract
import com.lorlara.chat.data.mvp.square_dance.match.switch_match.model.DanceSwitchMatchModelImpl
import com.lorlara.chat.view.activity.square_dance.match.switch_match.DanceSwitchMatchActivity
import java.lang.ref.WeakReference

class DanceSwitchMatchPresenterImpl (activity: Activity): DanceSwitchMatchContract.IPresenter{

    private val model: DanceSwitchMatchModelImpl = DanceSwitchMatchModelImpl()
    private var lifeController: LifeController = LifeController()

    private var lifecycle: Lifecycle? = null
    private var danceSwitchMatchActivityWR: WeakReference<DanceSwitchMatchActivity?>? = null

    init {
        // Throws ClassCastException unless the activity is a DanceSwitchMatchActivity; keeping
        // only a weak reference means the presenter does not keep the activity alive.
        danceSwitchMatchActivityWR = WeakReference(activity as DanceSwitchMatchActivity)
        danceSwitchMatchActivityWR?.get()?.apply {
            setPresenter(this@DanceSwitchMatchPresenterImpl)
        }
        // The activity must also implement BaseNetInterface.Response, or this cast fails.
        model.setNetStatus(iView() as BaseNetInterface.Response?)
    }

    /**
     * 判断页面是否已被销毁
     */
    private fun isAlive(): Boolean {
        // Returns true when bindLifeCycle was never called, because a null state is not equal to
        // DESTROYED.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    private fun iView(): DanceSwitchMatchActivity? {
        return danceSwitchMatchActivityWR?.get()
    }

    override fun getDanceSwitchMatchList(page: Int) {
        // The page is the only request field; for example, page 2 sends {"page": 2}.
        val fields = mapOf("page" to page)
        model.getDanceSwitchMatchList(fields, object : BaseCallBack<DanceSwitchMatchListBean, String> {
            override fun onSuccess(data: DanceSwitchMatchListBean?) {
                if (!isAlive()) return
                iView()?.setDanceSwitchMatchList(data)
            }

            override fun onFail(error: String?) {
                if (!isAlive()) return
                iView()?.getListFailure()
            }

        })
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /**
     * view生命周期监听
     */
    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Once the reference is cleared, iView returns null, so any later callback does
            // nothing.
            danceSwitchMatchActivityWR?.clear()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {

        }
    }

}
