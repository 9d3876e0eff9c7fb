/*
 * Drives the login screen by forwarding login and SMS requests to a LoginModelImpl and routing the
 * results back to the LoginActivity it was built with. The activity is held only through a
 * WeakReference, and every view call goes through loginActivity(), so results that arrive after
 * the reference is cleared are dropped. The constructor registers the presenter with the activity
 * and hands the same activity to the model as its network-status receiver. Lifecycle handling is
 * split in two: bindLifeCycle supplies the state checked before each request, and the
 * LifeController observer clears the activity reference on destroy.
 */
package com.lorlara.chat.data.mvp.login.present

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.login.contact.LoginContract
import com.lorlara.chat.data.mvp.login.model.LoginModelImpl
import com.lorlara.chat.view.activity.login.LoginActivity
import com.lorlara.chat.view.activity.login.callback.CountDownListener
import com.tbruyelle.rxpermissions3.RxPermissions
import java.lang.ref.WeakReference

/**
 * The context is cast twice below, so passing an Activity that is not a LoginActivity implementing
 * BaseNetInterface.Response throws ClassCastException during construction.
 */
class LoginPresenterImpl(context: Activity) : LoginContract.IPresenter {
    private val model = LoginModelImpl()
    private var loginActivityWR: WeakReference<LoginActivity>? = null
    /**
     * Has an effect only after the caller adds it to a Lifecycle through getLifeObserver; nothing
     * else here clears the reference explicitly.
     */
    private var lifeController:LifeController = LifeController()
    /**
     * Read only by isAlive, which skips new requests once the bound lifecycle reaches DESTROYED.
     */
    private var lifecycle:Lifecycle? = null
    init {
        this.loginActivityWR = WeakReference(context as LoginActivity)
        loginActivityWR?.get()?.setPresenter(this)
        model.setNetStatus(context as BaseNetInterface.Response)
    }
    override fun login(mobile: String, smsCode: String) {
        // The check runs only before sending, so a response that arrives after destruction still
        // reaches the callbacks, which then depend on the cleared weak reference.
        if (!isAlive()) return
        model.userLogin(object :BaseCallBack<UserBean,String>{
            override fun onSuccess(date: UserBean?) {
                loginActivity()?.goIntent(date)
            }

            override fun onFail(error: String?) {
                // Only the exact string "limit_login" opens the dialog; any other message,
                // including null, is shown as a toast.
                if (error == "limit_login") {
                    // The store phone is passed twice: once as plain text and once inside a span
                    // whose tap starts the call-permission flow.
                    loginActivity()?.showLimitDialog(
                        GlobalUser.getStorePhone(),
                        model.getSpannableString(GlobalUser.getStorePhone() ,
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                        readCallPhone()
                                }
                            }))
                }else{
                    //登录失败
                    loginActivity()?.showToast(error)
                }
            }
        },mobile,smsCode)
    }

    override fun sendSms(mobile: String) {
        if (!isAlive()) return
        model.sendSms(mobile,object :BaseCallBack<Any,String>{
            override fun onSuccess(date: Any?) {
                // Success payloads that are not Strings, including null, produce no toast.
                if (date is String) {
                    loginActivity()?.showToast(date)
                }
            }

            override fun onFail(error: String?) {
                loginActivity()?.showToast(error)
            }
        })
    }

    override fun smsCountDownListener(listener: CountDownListener) {
        model.smsCountDownListener(listener)
    }

    /**
     * 申请打电话
     */
    internal fun readCallPhone() {
        // Below API 23 the CALL_PHONE permission is granted at install time, so the call is placed
        // without asking.
        if (Build.VERSION.SDK_INT >= 23) {
            val activity = loginActivity()
            if (activity != null) {
                // RxPermissions prompts the user and emits a Boolean; a denial shows a toast
                // instead of calling.
                RxPermissions(activity)
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe { success ->
                        if (success) {
                            callPhone()
                        } else {
                            ToastUtils.showToast(R.string.login_phone_permission_fail)
                        }
                    }
            } else {
                callPhone()
            }
        } else {
            callPhone()
        }
    }

    /**
     * 打电话
     */
    private fun callPhone() {
        // A null or empty store phone makes this method a no-op.
        if (GlobalUser.getStorePhone()?.isNotEmpty() == true) {
            loginActivity()?.let {
                // ACTION_CALL dials straight away rather than opening the dialer, and it needs
                // CALL_PHONE, which is why readCallPhone requests that permission first.
                val intent = Intent(Intent.ACTION_CALL)
                val data = Uri.parse("tel:" + GlobalUser.getStorePhone())
                intent.data = data
                it.startActivity(intent)
            }
        }
    }

    private fun loginActivity(): LoginActivity? {
        return loginActivityWR?.get()
    }

    override fun getLifeObserver(): LifeController {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    private fun isAlive(): Boolean {
        // Without a bound lifecycle the presenter counts as alive
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }
    /**
     * It is declared as an inner class so it can reach loginActivityWR; clearing the reference
     * makes every later loginActivity() call return null.
     */
    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            loginActivityWR?.clear()
        }
    }
}
