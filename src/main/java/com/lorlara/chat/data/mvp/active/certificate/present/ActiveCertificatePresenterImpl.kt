/*
 * Drives the sign-up list screen. It holds the activity weakly, registers itself as that
 * activity's presenter and network status receiver, and forwards page requests to
 * ActiveCertificateModelImpl. Model callbacks reach the activity only while the bound lifecycle is
 * not DESTROYED and the weak reference still resolves. ON_DESTROY clears the reference, so
 * responses that arrive later are dropped.
 */
package com.lorlara.chat.data.mvp.active.certificate.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.active.ActiveSignUpListBean
import com.lorlara.chat.data.mvp.active.certificate.contact.ActiveCertificateContract
import com.lorlara.chat.data.mvp.active.certificate.model.ActiveCertificateModelImpl
import com.lorlara.chat.view.activity.active.certificate.ActiveCertificateActivity
import java.lang.ref.WeakReference

class ActiveCertificatePresenterImpl(activity: Activity) : ActiveCertificateContract.IPresenter {
    private val model = ActiveCertificateModelImpl()
    private var lifeController = LifeController()
    private var lifecycle: Lifecycle? = null
    private var activeCertificateActivityWR: WeakReference<ActiveCertificateActivity>? = null
    private val ActiveCertificateActivity: ActiveCertificateActivity?
        get() = activeCertificateActivityWR?.get()

    init {
        // The cast throws ClassCastException unless an ActiveCertificateActivity is passed, and
        // that activity must also implement BaseNetInterface.Response for the cast two lines
        // below.
        activeCertificateActivityWR = WeakReference(activity as ActiveCertificateActivity)
        ActiveCertificateActivity?.setPresenter(this)
        model.setNetStatus(ActiveCertificateActivity as BaseNetInterface.Response?)
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun getSignUpData(activityId: String, page: Int) {
        // Each request asks for 20 items of the given page. For example, page 2 with activityId
        // "7" sends activityId=7, limit=20, page=2 and goodStatus=0.
        model.getSignUpData(mapOf("activityId" to activityId, "limit" to 20, "page" to page, "goodStatus" to 0), object : BaseCallBack<ActiveSignUpListBean, String> {
            override fun onSuccess(data: ActiveSignUpListBean?) {
                if (isAlive()) {
                    ActiveCertificateActivity?.setSignUpData(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive())
                    ActiveCertificateActivity?.let {
                        // The activity is only checked for presence; the toast itself is shown
                        // through ToastUtils, not through the activity.
                        ToastUtils.showToast(error)
                    }
            }
        })
    }

    private fun isAlive(): Boolean {
        // A null lifecycle, meaning bindLifeCycle was never called, counts as alive, so delivery
        // then depends only on the weak reference.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    inner class LifeController : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Clearing the reference makes the activity getter return null, which turns any later
            // model callbacks into no-ops.
            activeCertificateActivityWR?.clear()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }
    }

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }
}
