/*
 * Loads the guide list for the guide screen and passes it to a GuideActivity held only through a
 * weak reference. Building the presenter casts the activity, registers this presenter on it and
 * gives it to the model as the network status receiver. getGuideListData sends success to
 * setGuideList and failures to a toast. Both are skipped once the bound lifecycle is DESTROYED or
 * the reference has been cleared.
 */
package com.lorlara.chat.data.mvp.guide.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.guide.GuideBean
import com.lorlara.chat.data.mvp.guide.contact.GuideContract
import com.lorlara.chat.data.mvp.guide.model.GuideModelImpl
import com.lorlara.chat.view.activity.guide.GuideActivity
import java.lang.ref.WeakReference

class GuidePresenterImpl (activity: Activity) : GuideContract.IPresenter {
    // 弱引用
    private var guideActivityWR: WeakReference<GuideActivity>? = null
    // 数据层
    private val model = GuideModelImpl()
    /**
     * 添加生命周期管理
     * Presenter 绑定 Activity，使Activity的生命周期感知Presenter
     */
    private var lifeController = LifeController()
    private var lifecycle: Lifecycle? = null
    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /**
     * Without a bindLifeCycle call the state is null, and a null state counts as alive.
     */
    private fun isAlive() = lifecycle?.currentState != Lifecycle.State.DESTROYED

    init {
        // Any activity other than GuideActivity makes this cast throw.
        guideActivityWR = WeakReference(activity as GuideActivity)
        guideActivityWR?.get()?.setPresenter(this)
        model.setNetStatus(iView() as BaseNetInterface.Response?)
    }

    private fun iView(): GuideActivity? {
        return guideActivityWR?.get()
    }

    override fun getGuideListData() {
        model.getGuideListData(object : BaseCallBack<List<GuideBean>, String> {
            override fun onSuccess(data: List<GuideBean>?) {
                if (isAlive()) iView()?.setGuideList(data)
            }

            override fun onFail(error: String?) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After this, iView() returns null, so pending callbacks no longer reach the activity.
            guideActivityWR?.clear()
        }
    }
}
