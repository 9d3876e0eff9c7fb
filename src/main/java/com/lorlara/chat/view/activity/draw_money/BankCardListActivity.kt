/*
 * Shows the user's bound bank cards and lets them unbind a card or start adding one, with each
 * action gated by a payment-password dialog. Data comes from the presenter: onResume and a
 * BankListRefreshEvent both request the list, and setBankListData builds a fresh adapter and
 * reattaches the row click handler. A row click opens a one-item menu, then the password dialog,
 * then the delete request. deletePosition carries the chosen row across that request so that
 * setDeleteBankData can remove it from the screen without reloading.
 */
package com.lorlara.chat.view.activity.draw_money

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.BottomMenu
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.bank.BankListRefreshEvent
import com.lorlara.chat.data.bean.bank.UserBankListBean
import com.lorlara.chat.data.mvp.bank_list.contact.BankCardListContract
import com.lorlara.chat.data.mvp.bank_list.present.BankCardListPresenterImpl
import com.lorlara.chat.view.dialog.ApprovePwdDialog
import com.lorlara.chat.view.dialog.CommonDialogTD

import kotlinx.android.synthetic.main.activity_bank_card_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BankCardListActivity : BaseHttpActivity(), BankCardListContract.IView, View.OnClickListener {
    private var presenter: BankCardListContract.IPresenter? = null
    private var bankCardListAdapter: BankCardListAdapter? = null

    /**
     * Index of the row being unbound. It is set just before the delete request and read by
     * setDeleteBankData. It is not cleared after use; the next unbind overwrites it.
     */
    private var deletePosition: Int? = null

    override fun setPresenter(presenter: BankCardListContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bank_card_list
    }

    override fun setTitle(): String {
        return getString(R.string.my_bank_card)
    }

    override fun initView() {
        llAddBank.setOnClickListener(this)
        initRV()
    }

    override fun initDate() {
        // The presenter is expected to hand itself back through setPresenter. If it does not,
        // presenter stays null and the lifecycle wiring below is skipped.
        BankCardListPresenterImpl(this)
        presenter?.let {
            // The presenter's observer is registered before bindLifeCycle is called. The !! throws
            // if getLifeObserver returns null.
            lifecycle.addObserver(presenter?.getLifeObserver()!!)
            it.bindLifeCycle(lifecycle)
        }

    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the list is reloaded when the screen first shows and again
        // after returning from AddBankActivity.
        presenter?.getBankListData()
    }

    private fun initRV() {
        val lm = object : LinearLayoutManager(this){
            // Returning false stops this RecyclerView from scrolling vertically on its own.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        lm.orientation = LinearLayoutManager.VERTICAL
        rvBank.layoutManager = lm
    }

    override fun setBankListData(data: UserBankListBean?) {
        data?.let {
            data.list?.let {
                // A new adapter is built on each load over a mutable copy of the list, so
                // removeItem can edit rows without touching the bean.
                bankCardListAdapter = BankCardListAdapter(this, it.toMutableList())
                rvBank.adapter = bankCardListAdapter
            }
        }
        // This is called even when data or its list is null. In that case the previous adapter, if
        // any, keeps showing and only its listener is set again.
        itemClickListener()
    }

    private fun itemClickListener() {
        bankCardListAdapter?.let {_it->
            _it.setItemClickListener(object : BankCardListAdapter.OnItemClickListener {
                override fun itemClick(item: UserBankListBean.UserBankMoudel, position:Int) {
                    BottomMenu.build(this@BankCardListActivity as AppCompatActivity)
                        .setStyle(DialogSettings.STYLE.STYLE_MIUI)
                        .setMenuTextList(listOf(getString(R.string.unbind_bank_card)))
                        .setOnMenuItemClickListener { text, index ->
                            pwdDialog(item, position)
                        }.show()
                }
            })
        }
    }

    /**
     * On success, the verified password is sent with the card id to delete the card. On failure, a
     * retry dialog calls this method again with the same item and position, so retries can repeat
     * any number of times.
     */
    private fun pwdDialog(item: UserBankListBean.UserBankMoudel, position:Int){
        val dialog = ApprovePwdDialog(this@BankCardListActivity)
        dialog.setTitle(getString(R.string.unbind_bank_card))
        dialog.setCloseListener { dialog.dismiss() }
        dialog.setPwdVerifyListener(object :BaseCallBack<String,String>{
            override fun onSuccess(data: String?) {
                dialog.dismiss()

                item.bankCardId?.let {
                    // No request is sent if the card has no id or the password is null or empty,
                    // and deletePosition is then left unchanged.
                    if (!data.isNullOrEmpty()) {
                        deletePosition = position
                        presenter?.getDeleteBankData(it, data)
                    }
                }
            }

            override fun onFail(error: String?) {
                dialog.dismiss()

                CommonDialogTD(this@BankCardListActivity).apply {
                    setTitle(getString(R.string.unbind_bank_card))
                    setContent(getString(R.string.incorrect_payment_password))
                    setBtnCancelTxt(getString(R.string.cancel_unbind))
                    setBtnSubmitTxt(getString(R.string.retry))
                    addOnCancelListener { dismiss() }
                    addOnConfirmListener {
                        dismiss()
                        // On Huawei devices with API 27+ the password dialog is reopened after a short delay
                        if (Build.MANUFACTURER == "HUAWEI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({ pwdDialog(item, position) }, 100)
                        } else {
                            pwdDialog(item, position)
                        }
                    }
                    show()
                }
            }

        })
        dialog.show()
    }

    /**
     * The row is removed locally using the index stored in pwdDialog. The next onResume reload
     * replaces the whole list again.
     */
    override fun setDeleteBankData(){
        ToastUtils.showToast(getString(R.string.success_untie_bank_card))
        deletePosition?.let {
            bankCardListAdapter?.removeItem(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        // super runs first so the base class still sees every event. Only a BankListRefreshEvent
        // triggers a reload here.
        super.onMessageEvent(event)
        if (event is BankListRefreshEvent) {
            presenter?.getBankListData()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            llAddBank -> {
                val dialog = ApprovePwdDialog(this)
                dialog.setTitle(getString(R.string.bind_bank_card))
                dialog.setCloseListener { dialog.dismiss() }
                dialog.setPwdVerifyListener(object :BaseCallBack<String,String>{
                    override fun onSuccess(data: String?) {
                        dialog.dismiss()
                        startActivity(
                            Intent(this@BankCardListActivity, AddBankActivity::class.java)
                                .putExtra("payment_password", data)
                        )
                    }

                    override fun onFail(error: String?) {
                        // Unlike the unbind flow, this failure path does not dismiss the dialog;
                        // it only toasts the error.
                        ToastUtils.showToast(error)
                    }

                })
                dialog.show()
            }
        }
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}
