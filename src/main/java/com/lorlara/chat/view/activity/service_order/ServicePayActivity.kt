/*
 * Pays for a service order from the user's in-app balance, taking the order id and an amount in
 * fen from the intent. On every resume the activity reloads the user profile through
 * UserTask.serviceUser and is its own callback. That same callback later receives the result of
 * serviceOrderPay. A UserBean result stores the user and shows the balance. Any other result is
 * treated as a finished payment: it posts ServiceOrderFinish and closes the screen. Tapping pay
 * runs its checks in order and only then opens the password dialog that submits the order.
 */
package com.lorlara.chat.view.activity.service_order

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.service_order.ServiceOrderFinish
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.view.activity.service_order.task.serviceOrderPay
import com.lorlara.chat.view.activity.user_center.user_balance.PassWordSetActivity
import com.lorlara.chat.view.activity.user_center.user_balance.RechargeActivity
import com.lorlara.chat.view.activity.user_info.UserTask
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.MessageDialog
import com.lorlara.chat.view.dialog.PayPasswordDialog
import java.math.BigDecimal

/**
 * Des: 服务零钱支付
 */
class ServicePayActivity : BaseHttpActivity(), BaseCallBack<Any, String> {

    /**
     * Amount in fen. It is 0 when the caller gave no INTENT_PAY_AMOUNT extra.
     */
    private var payAmount = 0

    /**
     * Stays null until the first profile load succeeds. Until then the pay button only shows an
     * error toast.
     */
    private var bean: UserBean? = null

    private var serviceOrderId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_service_pay
    }

    override fun setTitle(): String {
        return getString(R.string.service_pay_title)
    }

    override fun setViewBefore() {
        super.setViewBefore()
        // serviceOrderId can be null if the extra is absent. It is passed on to serviceOrderPay
        // unchanged.
        serviceOrderId = intent.getStringExtra(INTENT_SERVICE_ID)
        payAmount = intent.getIntExtra(INTENT_PAY_AMOUNT, 0)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTotalPay).text = "￥" + payAmount.fenToYuanByString()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from PassWordSetActivity or RechargeActivity
        // refreshes the password flag and the balance before the next tap.
        UserTask.serviceUser(this, this)
    }

    override fun initDate() {
        findViewById<Button>(R.id.btnPay).setOnClickListener {
            // Checks run in this order: profile loaded, pay password set, balance sufficient. The
            // first one that fails shows its own prompt and stops the tap.
            if (bean == null) {
                ToastUtils.showToast("出错了、请重新进入再试！")
                return@setOnClickListener
            }
            if (bean!!.isSetPayPassword == 0) {
                showSetPwdDialog()
                return@setOnClickListener
            }
            // Both sides are in fen. For example, a balance of 500 against a payAmount of 800
            // gives 500 < 800, so the recharge dialog opens.
            if (bean!!.balance.toInt() < payAmount) {
                showRechargeDialog()
                return@setOnClickListener
            }
            // If GlobalUser.account is null, the !! throws and the empty catch swallows it, so the
            // tap does nothing visible.
            try {
                setPayDialog(GlobalUser.account!!, payAmount)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 支付操作
     * amount： 分
     */
    fun setPayDialog(userId: String, payAmount: Int) {
        // A negative amount is shown as zero. If DecimalUtils returns null, no dialog is shown.
        var cash: BigDecimal? = null
        if (payAmount < 0) {
            cash = DecimalUtils.getBalanceToFormatYuan("0")
        } else {
            cash = DecimalUtils.getBalanceToFormatYuan(payAmount.toString())
        }
        if (cash == null) {
            return
        }
        val dialog = PayPasswordDialog(this)
        dialog.setTitle(getString(R.string.purchase_payment))
        dialog.setPayMoney(cash)
        dialog.setCloseListener {
            KeyboardUtils.hideSoftInput(this)
            dialog.dismiss()
        }
        // Once the password is verified, the order is submitted. Its result comes back to this
        // activity's onSuccess or onFail.
        dialog.setPwdVerifyListener(object : BaseCallBack<String, String> {
            override fun onSuccess(data: String) {
                dialog.dismiss()
                serviceOrderPay(this@ServicePayActivity, serviceOrderId, this@ServicePayActivity)
            }

            override fun onFail(error: String) {
                dialog.dismiss()
                // A wrong password offers two choices: cancel, which closes the whole activity, or
                // retry, which reopens the password dialog with the same userId and payAmount.
                val td = CommonDialogTD(this@ServicePayActivity)
                td.setTitle(getString(R.string.purchase_payment))
                td.setContent(getString(R.string.incorrect_payment_password))
                td.setBtnCancelTxt(getString(R.string.cancel_payment))
                td.setBtnSubmitTxt(getString(R.string.retry))
                td.addOnCancelListener {
                    finish()
                    td.dismiss()
                }
                td.addOnConfirmListener {
                    td.dismiss()
                    // On HUAWEI devices at API 27 or higher, the dialog is reopened 100 ms later
                    // on the main looper. On other devices it reopens at once.
                    if (Build.MANUFACTURER == "HUAWEI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            setPayDialog(userId, payAmount)
                        }, 100)
                    } else {
                        setPayDialog(userId, payAmount)
                    }
                }
                td.show()
            }
        })
        dialog.show()
    }

    private fun showSetPwdDialog() {
        val dialog = MessageDialog(this)
        dialog.setDialogTitle(getString(R.string.send_red_packet_pwd_dialog_title))
        dialog.setDialogMsg(getString(R.string.send_red_packet_pwd_dialog_content))
        dialog.setConfirmText(getString(R.string.send_red_packet_pwd_dialog_ok))
        dialog.setConfirmListener {
            startActivity(
                Intent(
                    this,
                    PassWordSetActivity::class.java
                ).putExtra("intent_pwd_set_type", 0)
            )
            dialog.dismiss()
        }
        dialog.setCancelListener {
            dialog.dismiss()
        }
        // The dialog cannot be dismissed with back or an outside touch, so the user must pick a
        // button.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun showRechargeDialog() {
        val dialog = MessageDialog(this)
        dialog.setDialogTitle(getString(R.string.send_red_packet_pwd_dialog_title))
        dialog.setDialogMsg(getString(R.string.send_red_packet_dialog_recharge_content))
        dialog.setConfirmText(getString(R.string.send_red_packet_dialog_recharge_ok))
        dialog.setConfirmListener {
            startActivity(Intent(this, RechargeActivity::class.java))
            dialog.dismiss()
        }
        dialog.setCancelListener {
            dialog.dismiss()
        }
        // The recharge prompt also cannot be dismissed with back or an outside touch.
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun onSuccess(data: Any?) {
        // Skips results that arrive after the activity is no longer usable.
        if (!isActivityEnable()) {
            return
        }
        if (data is UserBean) {
            bean = data
            findViewById<TextView>(R.id.tvBalance).text =
                "零钱支付（当前余额：¥" + data.balance.fenToYuanByString() + "）"
            // Repeats the set-password prompt on every resume for as long as no pay password is
            // set.
            if (data.isSetPayPassword == 0) {
                showSetPwdDialog()
            }
        } else {
            // Any non-UserBean result here comes from serviceOrderPay and counts as a successful
            // payment.
            eventBus.post(ServiceOrderFinish())
            finish()
        }
    }

    override fun onFail(error: String) {
        // Both profile loading and payment failures end here. The error is only toasted and the
        // activity stays open.
        ToastUtils.showToast(error)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    companion object {
        /**
         * Callers must use these exact keys. The amount key starts with a capital I.
         */
        const val INTENT_SERVICE_ID = "intent_service_id"
        const val INTENT_PAY_AMOUNT = "Intent_pay_amount"
    }

}
