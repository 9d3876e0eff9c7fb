/*
 * Connects the head-change screen to HeadChangeModelImpl. The constructor casts the Activity to
 * HeadChangeActivity, keeps it only through a weak reference, registers itself as the screen's
 * presenter, and hands the screen to the model as its network-status receiver. changeHead forwards
 * the file to the model and routes the result back only while the bound lifecycle is not
 * destroyed. The LifeController observer clears the reference on ON_DESTROY, so it must be added
 * to the screen's lifecycle through getLifeObserver(). bindLifeCycle must also be called, or the
 * alive check has nothing to test.
 */
package com.lorlara.chat.data.mvp.head_change.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.mvp.head_change.contact.HeadChangeContract
import com.lorlara.chat.data.mvp.head_change.model.HeadChangeModelImpl
import com.lorlara.chat.view.activity.user_info.HeadChangeActivity
import java.io.File
import java.lang.ref.WeakReference

class HeadChangePresenterImpl(activity: Activity) :
    HeadChangeContract.IPresenter {

    /**
     * A weak reference, so a pending upload callback does not keep a finished activity reachable.
     * It is read through the HeadChangeActivity() helper at the bottom.
     */
    private var HeadChangeActivityWR: WeakReference<HeadChangeActivity>? = null

    private val model = HeadChangeModelImpl()

    private var lifecycle: Lifecycle? = null

    private val lifeController = LifeController()

    inner class LifeController : LifecycleObserver {

        /**
         * 清除对Activity的弱引用
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            HeadChangeActivityWR?.clear()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {

        }
    }

    override fun getLifeObserver(): LifecycleObserver = lifeController

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /**
     * With no lifecycle bound, null differs from DESTROYED, so this returns true and results are
     * always delivered.
     */
    private fun isAlive(): Boolean {
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }


    init {
        // The cast throws ClassCastException when the given activity is not a HeadChangeActivity.
        this.HeadChangeActivityWR = WeakReference(activity as HeadChangeActivity?)
        HeadChangeActivity()?.setPresenter(this)

        // This must run after the weak reference is set, because the helper reads it.
        model.setNetStatus(HeadChangeActivity())

    }

    override fun changeHead(file: File) {
        model.changeHead(file, object : BaseCallBack<String, String> {
            override fun onSuccess(data: String) {
                if (isAlive()) {
                    HeadChangeActivity()?.changeSuccess(data)
                }
            }

            override fun onFail(error: String) {
                if (isAlive()) {
                    // A failure toast is skipped once the activity has been cleared or collected,
                    // even if the lifecycle still reports alive.
                    if(HeadChangeActivity()==null)return
                    ToastUtils.showToast(error)

                }
            }
        })
    }

    /**
     * Returns null after the ON_DESTROY clear or after garbage collection, which is why every
     * caller uses a safe call.
     */
    private fun HeadChangeActivity() = HeadChangeActivityWR?.get()
}
