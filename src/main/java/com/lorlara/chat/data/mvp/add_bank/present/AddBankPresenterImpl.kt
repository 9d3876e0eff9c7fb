/*
 * Presenter that links AddBankActivity to AddBankModelImpl. The constructor casts the given
 * Activity, registers itself as its presenter, and passes the activity to the model as its network
 * status. getAddBankData maps the account name, card number and pay password to request fields. On
 * success it calls setAddBankData on the activity, and on failure it shows the error message as a
 * toast. Both happen only while the bound lifecycle is not DESTROYED and the weak reference still
 * resolves. The reference is cleared on ON_DESTROY only if the observer from getLifeObserver is
 * registered.
 */
package com.lorlara.chat.data.mvp.add_bank.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.mvp.add_bank.contact.AddBankContract
import com.lorlara.chat.data.mvp.add_bank.model.AddBankModelImpl
import com.lorlara.chat.view.activity.draw_money.AddBankActivity
import java.lang.ref.WeakReference

class AddBankPresenterImpl(activity: Activity) : AddBankContract.IPresenter {
    private val model = AddBankModelImpl()
    private var lifeController: LifeController = LifeController()
    private var addBankActivityWR: WeakReference<AddBankActivity>? = null
    private var lifecycle: Lifecycle? = null


    init {
        // The cast throws ClassCastException for any Activity that is not an AddBankActivity.
        addBankActivityWR = WeakReference((activity as AddBankActivity))
        if (null != addBankActivityWR)
            addBankActivityWR?.get()?.setPresenter(this)
        // This must follow the reference assignment, because iView reads it.
        model.setNetStatus(iView())
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun getAddBankData(name: String, bankNo: String, pwd: String) {
        // These keys are the exact field names sent in the request; the password goes as given.
        val fields = mapOf(
            "accountName" to name,
            "bankNo" to bankNo,
            "payPassword" to pwd
        )

        model.getAddBankData(fields, object : SimpleCallBack<Void, String>() {
            override fun onSuccess(data: Void?) {
                if (isAlive()) iView()?.setAddBankData()
            }

            override fun onFail(error: String) {
                // The toast does not use the activity, but the null check stops the toast once the
                // activity is gone or cleared.
                if (isAlive() && iView() != null) ToastUtils.showToast(error)
            }


        })
    }


    private fun iView(): AddBankActivity? {
        return addBankActivityWR?.get()
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    private fun isAlive(): Boolean {
        // A lifecycle that was never bound is null, so the presenter counts as alive.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    inner class LifeController : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After this, iView() returns null, which turns off both callbacks.
            addBankActivityWR?.clear()
        }

    }
}
