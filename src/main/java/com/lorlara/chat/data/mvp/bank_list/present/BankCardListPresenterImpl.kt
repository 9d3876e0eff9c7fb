/*
 * Drives the bank card list screen. The constructor binds itself to the BankCardListActivity and
 * passes that activity to the model as its page-state receiver. getBankListData and
 * getDeleteBankData call the model and forward results to the view or show error toasts. The
 * activity is held through a weak reference that LifeController clears on destroy, and every
 * callback checks the bound lifecycle first, so responses arriving after the page is gone are
 * dropped.
 */
package com.lorlara.chat.data.mvp.bank_list.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.bank.UserBankListBean
import com.lorlara.chat.data.mvp.bank_list.contact.BankCardListContract
import com.lorlara.chat.data.mvp.bank_list.model.BankCardListModelImpl
import com.lorlara.chat.view.activity.draw_money.BankCardListActivity
import java.lang.ref.WeakReference

class BankCardListPresenterImpl(activity: Activity) : BankCardListContract.IPresenter {
    private val model: BankCardListModelImpl
    private var lifeController: LifeController?
    private var lifecycle: Lifecycle? = null
    private var bankCardListActivityWR: WeakReference<BankCardListActivity>? = null

    init {
        model = BankCardListModelImpl()
        lifeController = LifeController()
        // An argument that is not a BankCardListActivity fails this cast with ClassCastException.
        bankCardListActivityWR = WeakReference<BankCardListActivity>(activity as BankCardListActivity)
        if (bankCardListActivityWR != null && bankCardListActivityWR?.get() != null) {
            bankCardListActivityWR?.get()!!.setPresenter(this)
        }
        model.setNetStatus(BankCardListActivity())
    }

    /**
     * 绑定生命周期 解绑时机需要 默认方套路
     */
    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    /**
     * 检查生命周期
     */
    private fun isAlive(): Boolean {
        // Returns true while no lifecycle is bound, because a null state differs from DESTROYED.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    /**
     * 返回View
     */
    private fun BankCardListActivity(): BankCardListActivity? {
        return bankCardListActivityWR?.get()
    }

    /**
     * 获取银行卡列表
     */
    override fun getBankListData() {
        model.getBankListData(object : SimpleCallBack<UserBankListBean?, String>() {
            override fun onSuccess(data: UserBankListBean?) {
                if (!isAlive()) return
                // The safe call makes this a no-op once the weak reference has been cleared.
                BankCardListActivity()?.setBankListData(data)
            }

            override fun onFail(error: String) {
                // The toast needs no view, but it is still suppressed when the page is destroyed
                // or no longer referenced.
                if (!isAlive() || BankCardListActivity() == null) return
                ToastUtils.showToast(error)
            }


        })
    }

    override fun getDeleteBankData(bankCardId: String, pwd: String) {
        // For example, bankCardId "c1" and pwd "p" become the request fields bankCardId=c1 and
        // payPassword=p.
        model.getDeleteBankData(
            mapOf(
                "bankCardId" to bankCardId,
                "payPassword" to pwd
            )
            , object : SimpleCallBack<Void?, String?>() {
                override fun onSuccess(data: Void?) {
                    if (!isAlive()) return
                    BankCardListActivity()?.setDeleteBankData()
                }

                override fun onFail(error: String?) {
                    if (!isAlive() || BankCardListActivity() == null) return
                    ToastUtils.showToast(error)
                }
            })
    }


    /**
     * 返回必要的生命周期处理类 默认方套路
     */
    override fun getLifeObserver(): LifecycleObserver? {
        return lifeController
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            if (bankCardListActivityWR != null) {
                // After clearing, every view lookup returns null, so pending callbacks do nothing
                // further.
                bankCardListActivityWR!!.clear()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }
    }
}
