/*
 * Collects a cardholder name and card number, then waits for a payment-password step before adding
 * the card. A Next click validates the fields and opens ForgetPassWordActivity with type 4. When
 * an AddBankSuccessEvent arrives on the main thread, the stored name and number go to the
 * presenter together with the payment_password extra. When the presenter reports success through
 * setAddBankData, the screen announces the change and closes.
 */
package com.lorlara.chat.view.activity.draw_money

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.NumberTextWatcher
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.bank.AddBankSuccessEvent
import com.lorlara.chat.data.bean.bank.BankListRefreshEvent
import com.lorlara.chat.data.mvp.add_bank.contact.AddBankContract
import com.lorlara.chat.data.mvp.add_bank.present.AddBankPresenterImpl
import com.lorlara.chat.view.activity.user_center.user_balance.ForgetPassWordActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description:　添加银行卡界面
 */
class AddBankActivity : BaseHttpActivity(), View.OnClickListener, AddBankContract.IView {

    private var presenter: AddBankContract.IPresenter? = null
    private var pwd: String? = null
    /**
     * Both are assigned on every Next click, before validation runs; onMessageEvent reads them, so
     * it relies on a click having happened first.
     */
    private lateinit var name: String
    private lateinit var bankNo: String

    override fun setPresenter(presenter: AddBankContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_add_bank
    }

    override fun setTitle(): String {
        return getString(R.string.add_bank_card)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun initView() {
        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.etName))
        findViewById<Button>(R.id.btnNext).setOnClickListener(this)
        findViewById<EditText>(R.id.etBankNo).addTextChangedListener(
            NumberTextWatcher(
                findViewById<EditText>(R.id.etBankNo)
            )
        )
    }

    /**
     * Creating the presenter is what fills the presenter field, so the apply block has to come
     * after it; that block then ties the presenter to this activity's lifecycle. pwd stays null
     * when the launching intent has no payment_password extra, and the event handler then sends
     * nothing.
     */
    override fun initDate() {
        // The presenter registers itself through setPresenter
        AddBankPresenterImpl(this)
        presenter?.apply {
            lifecycle.addObserver(presenter?.getLifeObserver()!!)
            bindLifeCycle(lifecycle)
        }
        pwd = intent.getStringExtra("payment_password")
    }

    /**
     * BankListRefreshEvent is posted before finish so other subscribers learn that a card was
     * added.
     */
    override fun setAddBankData() {
        ToastUtils.showToast("添加银行卡成功")
        eventBus.post(BankListRefreshEvent())
        finish()
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is AddBankSuccessEvent) {
            if (pwd != null) {
                presenter?.getAddBankData(name, bankNo, pwd!!)
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: blank name, blank number, then a trimmed
     * number shorter than 12 characters. For example, 11 digits are refused and focus returns to
     * the number field. Only when every check passes is the keyboard hidden and the password
     * screen opened.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.btnNext)) {
            name = findViewById<EditText>(R.id.etName).text.toString().trim()
            bankNo = findViewById<EditText>(R.id.etBankNo).text.toString().trim()

            if (name.isBlank()) {
                ToastUtils.showToast("请输入您的姓名")
                return
            }
            if (bankNo.isBlank()) {
                ToastUtils.showToast("请输入您的银行卡号")
                return
            }

            if (bankNo.length < 12) {
                ToastUtils.showToast("请输入正确的银行卡号")
                findViewById<EditText>(R.id.etBankNo).requestFocus()
                return
            }

            KeyboardUtils.hideSoftInput(this)

            startActivity(
                Intent(this, ForgetPassWordActivity::class.java)
                    .putExtra("intent_forget_pwd_type", 4)
            )
        }
    }
}
