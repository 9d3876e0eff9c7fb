/*
 * Runs the withdrawal screen, where the user picks a linked bank card, types an amount and
 * confirms it with a payment password before the presenter sends the withdrawal. On each resume,
 * the selection is reset and the presenter reloads user info and the card list, which come back
 * through setUserInfoData and setBankListData. Each edit updates amount and, once user info is
 * known, compares it with the balance to toggle the over-limit text and the submit button. Submit
 * checks the text, the minimum and the card, then opens the password dialog, whose success calls
 * getDrawMoney and leads to setDrawMoney. With no cards, a password dialog leads to the add-card
 * screen instead, and closing it finishes the activity.
 */
package com.lorlara.chat.view.activity.draw_money

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.BottomMenu
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.AmountInputFilter
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.bank.UserBankListBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.draw_money.contact.DrawMoneyContract
import com.lorlara.chat.data.mvp.draw_money.present.DrawMoneyPresenterImpl
import com.lorlara.chat.view.dialog.ApprovePwdDialog
import com.lorlara.chat.view.dialog.CommonDialogTD
import kotlinx.android.synthetic.main.activity_draw_money.*
import java.math.BigDecimal

/**
 * @作用:提现界面
 */
class DrawMoneyActivity : BaseHttpActivity(), View.OnClickListener, DrawMoneyContract.IView,TextWatcher {
    /**
     * Filled only through setPresenter, so every call goes through ?. and does nothing while it is
     * null.
     */
    internal var presenter: DrawMoneyContract.IPresenter? = null
    /**
     * bankCardId of the chosen card; restoreData sets it to empty, selectBankData sets it, and
     * submit refuses while it is null or empty.
     */
    internal var selectedBankId :String? = null
    /**
     * Label for the result screen, built as bank name plus "尾号" plus the last four digits; it
     * stays empty when bankNo is shorter than four characters.
     */
    private var selectedBankNo :String? = null
    /**
     * Kept in the same order as bankNoList, so a menu index picks the matching card here.
     */
    private var bankCardList : MutableList<UserBankListBean.UserBankMoudel> ? = null
    private var userInfo : UserBean? = null
    /**
     * Last value parsed from non-blank input; submit compares it with 10, and each edit compares
     * it with the balance.
     */
    internal var amount: BigDecimal = BigDecimal.ZERO
    override fun setPresenter(presenter: DrawMoneyContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_draw_money
    }
    override fun setTitle(): String {
        return  getString(R.string.draw_money)
    }

    /**
     * Hides the keyboard before opening the card list; returning true makes the base show the
     * right text.
     */
    override fun needRightTv(): Boolean {
        tvRight.text = getString(R.string.my_bank_card)
        tvRight.setOnClickListener{
            KeyboardUtils.hideSoftInput(etMoney)
            startActivity(Intent(this@DrawMoneyActivity,BankCardListActivity::class.java))
        }
        return true
    }
    override fun initView() {
        rlBankSelect.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        etMoney.addTextChangedListener(this)
        KeyboardUtils.showSoftInput(etMoney)
        etMoney.filters = arrayOf<InputFilter>(AmountInputFilter())
    }

    override fun initDate() {
        // The instance is not stored here; presenter is set only if setPresenter was called, and
        // the let block below runs only then.
        DrawMoneyPresenterImpl(this)// 初始化p层
        presenter?.let {//绑定生命周期
            // The !! throws if the presenter returns no observer.
            lifecycle.addObserver(this.presenter?.getLifeObserver()!!)
            it.bindLifeCycle(lifecycle)
        }

    }
    override fun onResume() {
        super.onResume()
        // Runs before reloading because setBankListData appends to bankNoList; without the reset,
        // each resume would duplicate the menu entries.
        restoreData()//页面恢复数据
        //获取用户信息及银行列表
        presenter?.getUserInfoData()
        presenter?.getBankListData()
    }

    /**
     * 恢复页面数据
     */
    private fun restoreData(){
        selectedBankId = ""
        selectedBankNo = ""
        tvBankSynopsis.text = getString(R.string.please_choose)
        bankNoList.clear()
        bankCardList?.clear()
    }

    /**
     * One label per card, in bankCardList order, e.g. "X银行卡（1234）".
     */
    private val bankNoList : MutableList<String> = mutableListOf()
    override fun onClick(v: View) {
        if (v == rlBankSelect) {
            KeyboardUtils.hideSoftInput(etMoney)
            // With no cards loaded, tapping the row only hides the keyboard.
            if (bankNoList.size== 0 ) {
                return
            }
            BottomMenu.build(this)
                .setStyle(DialogSettings.STYLE.STYLE_MIUI)
                .setTitle(getString(R.string.select_bank_card_account))
                .setMenuTextList(bankNoList.toList())
                .setOnMenuItemClickListener { _, which ->
                    selectBankData(which)
                    // which indexes both bankCardList and bankNoList.
                    tvBankSynopsis.setText(bankNoList[which])
                }.show()
        }else if (v== btnSubmit) {
            etMoney.clearFocus()
            KeyboardUtils.hideSoftInput(etMoney)
            val length = etMoney.text.toString().trim().length
            if (length == 0) {
                ToastUtils.showToast("请输入提现金额")
                return
            }
            // Minimum check: 9.99 is rejected and 10 passes.
            if (amount < BigDecimal(10)) {
                ToastUtils.showToast("提现金额不得低于10元")
                return
            }
            if (selectedBankId.isNullOrEmpty()) {
                ToastUtils.showToast("请选择银行卡")
                return
            }
            //弹支付密码
            val userId = GlobalUser.getAccount()
            // With no account, submit ends without any message.
            if (userId != null) {
                setPayDialog(userId)
            }
        }
    }

    /**
     * 支付密码弹窗
     * @param userId 用户账号,用于重试时重新弹窗
     */
    internal fun setPayDialog(userId:String){
        // A new dialog is built on each call, and a retry calls this method again with the same
        // userId.
        val dialog = ApprovePwdDialog(this)
        dialog.setTitle(getString(R.string.change_cash_withdrawal))
        dialog.setCloseListener{
            dialog.dismiss()
        }
        dialog.setPwdVerifyListener(object : BaseCallBack<String, String> {
            override fun onSuccess(data: String?) {//密码输入正确变回调输入的密码
                dialog.dismiss()
                // Clearing the field leaves amount unchanged because onTextChanged returns early
                // on blank text, so getDrawMoney still receives the typed value.
                etMoney.setText("")
                // selectedBankId was checked non-empty before this dialog opened.
                data?.let { presenter?.getDrawMoney(1,selectedBankId!!,amount, it) }
            }

            override fun onFail(error: String?) {
                //支付密码错误,弹窗提示,取消后关闭提示框，重试重新弹窗
                dialog.dismiss()
                val td = CommonDialogTD(this@DrawMoneyActivity)
                td.setTitle(getString(R.string.draw_money))
                td.setContent(getString(R.string.incorrect_payment_password))
                td.setBtnCancelTxt(getString(R.string.cancel_withdrawal))
                td.setBtnSubmitTxt(getString(R.string.retry))
                td.addOnCancelListener { td.dismiss() }
                td.addOnConfirmListener{//HUAWEI 8.1及以上延时重新弹窗
                    td.dismiss()
                    // On HUAWEI devices with API 27 or higher, the dialog reopens 100 ms later
                    // through the main looper; on other devices it reopens at once.
                    if ("HUAWEI" == Build.MANUFACTURER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        Handler(Looper.getMainLooper()).postDelayed({ setPayDialog(userId) }, 100)
                    } else {
                        setPayDialog(userId)
                    }
                }
                td.show()

            }
        })
        dialog.show()

    }
    private fun selectBankData(position: Int){
        // Example: bankNo "6222001234" gives the label name + "尾号1234".
        val bankCardMoudel = bankCardList?.get(position)
        if (bankCardMoudel != null) {
            selectedBankId = bankCardMoudel.bankCardId
            val bankNo = bankCardMoudel.bankNo
            if (bankNo != null && bankNo.length>=4){
                selectedBankNo = String.format("%s尾号%s",bankCardMoudel.bankName,bankNo.substring(bankNo.length-4))
            }

        }
    }

    override fun setUserInfoData(user: UserBean?) {
        userInfo = user
        // Repeats the balance check for text typed before user info arrived, passing the whole
        // current text.
        onTextChanged(etMoney.text, 0, 0, etMoney.text.length)
        user?.balance?.let {
            tvBalance.text =String.format("当前零钱余额¥%s",DecimalUtils.getBalanceToFormatYuan(it).toString())
        }

    }
    /**
     * 刷新银行卡列表数据
     */
    override fun setBankListData(bankList: UserBankListBean?) {
        val list = bankList?.list
        // Both a null list and an empty list lead to the bind-card dialog.
        if (list.isNullOrEmpty()) {
            //未关联任何账户
            bindBankDialog()
        } else {
            // toMutableList makes a new list, so restoreData clearing bankCardList leaves the
            // presenter's data untouched.
            bankCardList = list.toMutableList()
            for (bankMoudel in list) {
                val bankName = bankMoudel?.bankName?:""
                var bankNo = ""
                // A number shorter than four characters leaves the brackets empty, e.g. "X银行卡（）".
                if (bankMoudel?.bankNo != null && bankMoudel.bankNo!!.length >=4) {
                    bankNo = bankMoudel.bankNo!!.substring(bankMoudel.bankNo!!.length - 4 )
                }
                val bankNoStr= String.format("%s银行卡（%s）",bankName,bankNo)
                bankNoList.add(bankNoStr)
            }
            if(bankNoList.size>0){
                // The first card is preselected, so submit can proceed without opening the menu.
                tvBankSynopsis.setText(bankNoList[0])
                selectBankData(0)
            }
        }

    }

    /**
     * 添加银行卡弹窗
     */
    internal fun bindBankDialog(){
        // Uses the same password dialog to gate adding a card; the entered password is passed to
        // AddBankActivity as the "payment_password" extra.
        val dialog = ApprovePwdDialog(this)
        dialog.setTitle(getString(R.string.bind_bank_card))
        dialog.setCloseListener{
            dialog.dismiss()
            // Closing without a password finishes the screen, because no card exists to withdraw
            // to.
            finish()
        }
        dialog.setPwdVerifyListener(object : BaseCallBack<String, String> {
            override fun onSuccess(data: String?) {//密码输入正确变回调输入的密码
                dialog.dismiss()
                etMoney.setText("")
                startActivity(Intent(this@DrawMoneyActivity,AddBankActivity::class.java)
                    .putExtra("payment_password",data))
            }
            override fun onFail(error: String?) {
                //支付密码错误,弹窗提示
                dialog.dismiss()
                val td = CommonDialogTD(this@DrawMoneyActivity)
                td.setTitle(getString(R.string.bind_bank_card))
                td.setContent(getString(R.string.incorrect_payment_password))
                td.setBtnCancelTxt(getString(R.string.dialog_prompt_cancel))
                td.setBtnSubmitTxt(getString(R.string.retry))
                td.addOnCancelListener{
                    td.dismiss()
                    // Cancelling after a wrong password also finishes the screen.
                    finish()
                }
                td.addOnConfirmListener{
                    td.dismiss()
                    if ("HUAWEI" == Build.MANUFACTURER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        Handler(Looper.getMainLooper()).postDelayed({ bindBankDialog() }, 100)
                    } else {
                        bindBankDialog()
                    }
                }
                td.show()
            }
        })
        dialog.show()
    }

    /**
     * amount still holds the submitted value, and the result screen gets it formatted along with
     * the card label.
     */
    override fun setDrawMoney() {
        ToastUtils.showToast(getString(R.string.withdraw_success))
        startActivity(Intent(this@DrawMoneyActivity,DrawMoneyResultActivity::class.java)
            .putExtra("amount_of_withdrawal",DecimalUtils.formatWithSymbol(amount))
            .putExtra("bank_card_to_withdraw_cash",selectedBankNo)
        )
    }
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * amount is updated only for non-blank text, so clearing the field
     * keeps the last value. Submit checks for empty text before it reads amount.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val money = s.toString().trim()
        if (money.isBlank()) {
            return
        }
        // Input passes through AmountInputFilter before this method parses it.
        amount = BigDecimal(money)
        if(userInfo!=null){
            // The balance is converted with getBalanceToFormatYuan; a null result leaves the views
            // as they are.
            val balance = DecimalUtils.getBalanceToFormatYuan(userInfo!!.balance)
            if (balance != null) {
                // Example: with a balance of 50, an amount of 50.01 hides the balance text, shows
                // the overrun text and disables submit, while exactly 50 keeps submit enabled.
                if(amount>balance){
                    tvBalance.visibility = View.GONE
                    tvOverrun.visibility = View.VISIBLE
                    btnSubmit.isEnabled = false
                    // An alpha of 100 dims the disabled button; 255 restores it to fully opaque.
                    btnSubmit.background.setAlpha(100)// 0~255透明度值
                }else{
                    tvOverrun.visibility = View.GONE
                    tvBalance.visibility = View.VISIBLE
                    btnSubmit.isEnabled = true
                    btnSubmit.background.setAlpha(255)// 0~255透明度值
                }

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
