/*
 * Presenter that links SignUpRecordActivity to SignUpRecordModelImpl. It builds the request maps,
 * runs them through the model, and delivers each result to the activity only while the bound
 * lifecycle is not DESTROYED. The activity is held through a WeakReference and also serves as the
 * model's network status listener. LifeController clears that reference on ON_DESTROY, so
 * callbacks that arrive late find no view. The owner is expected to call bindLifeCycle and
 * register getLifeObserver; until then isAlive returns true.
 */
package com.lorlara.chat.data.mvp.active.record.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.active.ActiveCountBean
import com.lorlara.chat.data.bean.active.ActiveSignUpListBean
import com.lorlara.chat.data.mvp.active.record.contact.SignUpRecordContract
import com.lorlara.chat.data.mvp.active.record.model.SignUpRecordModelImpl
import com.lorlara.chat.view.activity.active.record.SignUpRecordActivity
import java.lang.ref.WeakReference

/**
 * 功能：活动报名记录接口实现类
 */
class SignUpRecordPresenterImpl(activity: Activity) : SignUpRecordContract.IPresenter {
    /** 订阅生命周期，管理LifecycleObserver */
    private var lifecycle: Lifecycle? = null
    private val model: SignUpRecordModelImpl = SignUpRecordModelImpl()
    private var lifeController: LifeController = LifeController()
    private var signUpRecordActivityWR: WeakReference<SignUpRecordActivity>? = null             // 关联的View

    init {
        // The cast throws ClassCastException if any other Activity is passed; the presenter then
        // registers itself with that view.
        signUpRecordActivityWR = WeakReference(activity as SignUpRecordActivity)
        signUpRecordActivityWR?.get()?.setPresenter(this)
        // Must run after the reference is set, because the helper reads it; this passes the
        // activity itself as the model's listener.
        model.setNetStatus(SignUpRecordActivity())
    }

    /**
     * Returns null once the activity is garbage-collected or the reference is cleared, which every
     * callback tolerates through safe calls.
     */
    private fun SignUpRecordActivity(): SignUpRecordActivity? = signUpRecordActivityWR?.get()

    /***************************************** 生命周期管理 */

    override fun getLifeObserver(): LifecycleObserver = lifeController

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /** 是否alive的判断条件 */
    private fun isAlive(): Boolean {
        // With no lifecycle bound, null is not equal to DESTROYED, so this returns true.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    /** 内部类 监听生命周期 */
    inner class LifeController : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Clearing the reference instead of replacing it makes later get() calls return null,
            // which the alive and null checks then skip.
            signUpRecordActivityWR?.clear()
        }
    }

    /***************************************** 网络相关接口实现 */

    override fun getSignUpData(activityId: String, page: Int, goodStatus: Int) {
        // Page size is fixed at 20 records per request, and page and goodStatus are passed through
        // unchanged.
        model.getSignUpData(mapOf(
                        "activityId" to activityId,
                        "limit" to 20,
                        "page" to page,
                        "goodStatus" to goodStatus), object : BaseCallBack<ActiveSignUpListBean, String> {
            override fun onSuccess(data: ActiveSignUpListBean?) {
                if (isAlive()) {
                    SignUpRecordActivity()?.setSignUpData(data)
                }
            }

            override fun onFail(error: String) {
                // Only the list failure calls getListFailure before showing the toast; the other
                // three failures only show a toast.
                if (isAlive() && SignUpRecordActivity() != null) {
                    SignUpRecordActivity()?.getListFailure()
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    override fun getActiveConfirmReceiptData(activityPartakeId: String) {
        model.getActiveConfirmReceiptData(mapOf("activityPartakeId" to activityPartakeId), object : BaseCallBack<Void?, String> {
            override fun onSuccess(data: Void?) {
                if (isAlive()) {
                    // No data comes back, so the view is only told that receipt confirmation
                    // succeeded.
                    SignUpRecordActivity()?.setActiveConfirmReceiptData()
                }
            }

            override fun onFail(error: String) {
                if (isAlive() && SignUpRecordActivity() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    override fun getActiveRefundData(activityPartakeId: String) {
        model.getActiveRefundData(mapOf("activityPartakeId" to activityPartakeId), object : BaseCallBack<Void?, String> {
            override fun onSuccess(data: Void?) {
                if (isAlive()) {
                    SignUpRecordActivity()?.setActiveRefundData()
                }
            }

            override fun onFail(error: String) {
                if (isAlive() && SignUpRecordActivity() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    override fun getActiveCountData(activityId: String) {
        model.getActiveCountData(mapOf("activityId" to activityId), object : BaseCallBack<ActiveCountBean, String> {
            override fun onSuccess(data: ActiveCountBean?) {
                if (isAlive()) {
                    // The count can be null, and the view receives it as is.
                    SignUpRecordActivity()?.setActiveCountData(data)
                }
            }

            override fun onFail(error: String) {
                if (isAlive() && SignUpRecordActivity() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }
}
