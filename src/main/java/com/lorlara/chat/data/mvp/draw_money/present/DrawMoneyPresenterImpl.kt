/*
 * Links the withdrawal activity to DrawMoneyModelImpl. Each public call starts a model request,
 * and when the answer arrives it either pushes data to the activity or shows a toast. The activity
 * is held only through a WeakReference, which LifeController clears on ON_DESTROY. isAlive also
 * checks the Lifecycle supplied through bindLifeCycle. The owner must register getLifeObserver and
 * call bindLifeCycle for these guards to act.
 */
package com.lorlara.chat.data.mvp.draw_money.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.bank.UserBankListBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.draw_money.contact.DrawMoneyContract
import com.lorlara.chat.data.mvp.draw_money.model.DrawMoneyModelImpl
import com.lorlara.chat.view.activity.draw_money.DrawMoneyActivity
import java.lang.ref.WeakReference
import java.math.BigDecimal

/**
 * The Activity passed in must be a DrawMoneyActivity, or the cast throws; construction also
 * registers this presenter on it through setPresenter.
 */
class DrawMoneyPresenterImpl(activity: Activity) : DrawMoneyContract.IPresenter {

    private val model: DrawMoneyModelImpl
    private var drawMoneyActivityWR: WeakReference<DrawMoneyActivity?>? =
            null

    private var lifecycle: Lifecycle? = null
    private var lifeController: LifeController

    init {
        model = DrawMoneyModelImpl()
        lifeController = LifeController()
        drawMoneyActivityWR = WeakReference(activity as DrawMoneyActivity)
        drawMoneyActivityWR?.get()?.setPresenter(this)
        // This cast succeeds only if the activity implements BaseNetInterface.Response or the
        // lookup returns null.
        model.setNetStatus(DrawMoneyActivity() as BaseNetInterface.Response?)
    }

    private val isAlive: Boolean
        /**
         * A null lifecycle compares unequal to DESTROYED, so callbacks are still delivered before
         * bindLifeCycle is called.
         */
        private get() = lifecycle?.currentState != Lifecycle.State.DESTROYED

    /**
     * Returns null once the reference is cleared or the activity has been collected, so late
     * replies are dropped.
     */
    private fun DrawMoneyActivity(): DrawMoneyActivity? {
        return if (drawMoneyActivityWR != null) {
            drawMoneyActivityWR!!.get()
        } else {
            null
        }
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    override fun getUserInfoData() {
        model.getUserInfoData(object : BaseCallBack<UserBean?, String?> {
            override fun onSuccess(data: UserBean?) {
                if (isAlive) {
                    DrawMoneyActivity()?.setUserInfoData(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive) {
                    if (DrawMoneyActivity() != null) {
                        // The toast is shown only while an activity is still referenced.
                        ToastUtils.showToast(error)
                    }
                }
            }
        })
    }

    override fun getBankListData() {
        model.getBankListData(object : BaseCallBack<UserBankListBean?, String?> {
            override fun onSuccess(data: UserBankListBean?) {
                if (isAlive) {
                    DrawMoneyActivity()?.setBankListData(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive) {
                    if (DrawMoneyActivity() != null) {
                        ToastUtils.showToast(error)
                    }
                }
            }
        })
    }

    override fun getDrawMoney(type: Int, selectedBankId: String, amount: BigDecimal, data: String) {
        // The amount goes through DecimalUtils.yuanTofen before sending; type is sent as applyType
        // and data as payPassword.
        val params = mapOf<String, Any>(
                "applyType" to type,
                "bankCard" to selectedBankId,
                "amount" to DecimalUtils.yuanTofen(amount),
                "payPassword" to data
        )
        model.getDrawMoney(params, object : BaseCallBack<Void?, String?> {
            override fun onSuccess(data: Void?) {
                if (isAlive) {
                    DrawMoneyActivity()?.setDrawMoney()
                }
            }

            override fun onFail(error: String?) {
                if (isAlive) {
                    if (DrawMoneyActivity() != null) {
                        ToastUtils.showToast(error)
                    }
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
            // After this, every lookup of the activity returns null, so replies that arrive late
            // reach neither the view nor a toast.
            drawMoneyActivityWR?.clear()
        }
    }
}
