/*
 * Lets the user pick a recharge package and pay for it from the account balance behind a payment
 * password. initDate loads the package list and the user's info in parallel. The list result comes
 * back through onSuccess, which preselects the first item. Taps on packages move the selection and
 * update the count and price labels. The recharge button checks, in order, that user info has
 * arrived, that the balance passes the compare check, and that a pay password is set. Only then
 * does it open the password dialog, whose success commits the payment. The commit's String result
 * ends in onSuccess, which posts an update event and closes the screen.
 */
package com.lorlara.chat.view.activity.user_center.fun_bean

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.BigDecimalUtils
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.fun_beans.RechargeListBean
import com.lorlara.chat.data.bean.pay.UpdatePageEvent
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.view.activity.user_center.fun_bean.adapter.FunBeanRechargeAdapter
import com.lorlara.chat.view.activity.user_center.fun_bean.task.FunBeanRechargeTask
import com.lorlara.chat.view.activity.user_center.user_balance.BalanceActivity
import com.lorlara.chat.view.activity.user_center.user_balance.PassWordSetActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.PayPasswordDialog

import java.math.BigDecimal

class FunBeanRechargeActivity : BaseHttpActivity(), BaseCallBack<Any?, String>,
        BaseClickListener, View.OnClickListener {

    private lateinit var adapter: FunBeanRechargeAdapter
    /**
     * Stays null until the userInfo request succeeds. onClick refuses to pay while it is null.
     */
    private var user: UserBean? = null;
    override fun getLayoutId(): Int? {
        return R.layout.activity_fun_beans_recharge
    }

    override fun setTitle(): String {
        return getString(R.string.fun_bean_recharge_title)
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this,R.font.oppo_san_b)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvView).layoutManager =
                GridLayoutManager(this, 2)

    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun initDate() {
        adapter = FunBeanRechargeAdapter()
        findViewById<RecyclerView>(R.id.rvView).adapter = adapter
        // Package list and user info are requested independently, so either may arrive first.
        FunBeanRechargeTask.rechargeList(this, this)
        adapter.setItemClickListener(this)
        findViewById<Button>(R.id.btRecharge).setOnClickListener(this)
        FunBeanRechargeTask.userInfo(object : SimpleCallBack<UserBean, String>() {
            override fun onSuccess(t: UserBean?) {
                super.onSuccess(t)
                t?.apply {
                    this@FunBeanRechargeActivity.user = t
                    // balance is held in hundredths and divided by 100 for display. For example,
                    // 1250 is shown as 12.5 through DecimalUtils.format.
                    findViewById<TextView>(R.id.tvBalance).text =
                            "零钱支付（当前余额：" + "${DecimalUtils.format(
                                BigDecimal(this.balance.toDouble() / 100)
                            )}元）"
                }
            }
        })
    }

    override fun onSuccess(t: Any?) {
        t?.let {
            when (t) {
                is RechargeListBean -> {
                    // The first package is preselected and shown; an empty list shows no packages.
                    if (t.list.isEmpty()) return
                    // The isSelect flag is set on the first item before the items are handed to
                    // the adapter, which lets the adapter render that item as selected.
                    t.list[0].isSelect = true
                    adapter.addData(t.list.toMutableList())

                    findViewById<TextView>(R.id.tvRechargeNum).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvRechargeNum).text =
                            "充值数量：" + t.list[0].currencyNum + "乐豆"

                    // amount is also in hundredths. For example, 600 gives 6.0, which is formatted
                    // for the button label.
                    findViewById<Button>(R.id.btRecharge).text = "立即充值 ￥" + DecimalUtils.format(
                            BigDecimal(t.list[0].amount?.toDouble()?.div(100).toString())
                    )
                }

                is String -> {
                    // The only String result handled here is the commit reply from payCommit. It
                    // posts UpdatePageEvent for listeners and then closes this screen.
                    eventBus.post(UpdatePageEvent())
                    ToastUtils.showToast(getString(R.string.fun_bean_recharge_success))
                    finish()
                }


            }
        }
    }

    override fun onFail(str: String?) {
        ToastUtils.showToast(str)
    }

    override fun <T> onItemClick(position: Int, t: T) {
        when (t) {
            is RechargeListBean.RechargeItemBean -> {
                // The adapter updates its own selection state, and the full redraw below repaints
                // both the old and the new selected item. The labels then mirror the tapped item,
                // the same way the initial preselection does.
                adapter.itemSelect(position)

                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvRechargeNum).text =
                        "充值数量：" + t.currencyNum + "乐豆"
                findViewById<Button>(R.id.btRecharge).text = "立即充值 ￥" + DecimalUtils.format(
                        BigDecimal(t.amount?.toDouble()?.div(100).toString())
                )
            }

        }
    }

    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.btRecharge)) {

            // Payment needs the user's balance and password status, which come only from the
            // userInfo response.
            if (user==null){
                ToastUtils.showToast(getString(R.string.something_error))
                return
            }

            //判断余额
            val selectItem = adapter.selectItem
            // With no selected item the amount falls back to 0.0. The balance and amount are
            // compared in the same raw hundredths units, without dividing either by 100.
            val selectAmount: Double = selectItem?.amount?.toDouble() ?: 0.0
            if (!BigDecimalUtils.compare(user!!.balance.toDouble(), selectAmount)) {

                // When the balance check fails, a dialog is shown whose confirm action opens
                // BalanceActivity, and the payment attempt ends.
                CommonDialogTD(this).apply {
                    setTitle(getString(R.string.fun_bean_recharge_no_money_title))
                    setBtnCancelTxt(getString(R.string.fun_bean_recharge_dialog_recharge))
                    setBtnSubmitTxt(getString(R.string.fun_bean_recharge_recharge_cancel))
                    addOnConfirmListener {
                        this@FunBeanRechargeActivity.startActivity(
                                Intent(
                                        this@FunBeanRechargeActivity,
                                        BalanceActivity::class.java
                                )
                        )
                    }
                }.show()
                return
            }

            // The value 1 marks a user with a pay password. Any other value sends the user to
            // PassWordSetActivity with extra type 0.
            if (user!!.isSetPayPassword ==1) {
                //跳出dialog
                val money = adapter.selectItem?.amount?.toDouble()?.div(100) ?: 0.0
                PayPasswordDialog(this).apply {
                    setTitle(getString(R.string.fun_bean_recharge_title))
                    setPayMoney(BigDecimal(money))
                    setCloseListener {
                        dismiss()
                    }
                    setPwdVerifyListener(object : BaseCallBack<String, String> {
                        override fun onSuccess(t: String?) {
                            // The commit sends the adapter's selected pay id and reports back to
                            // this activity's onSuccess or onFail. The dialog is dismissed as soon
                            // as the request is made, without waiting for its reply.
                            FunBeanRechargeTask.payCommit(
                                    this@FunBeanRechargeActivity,
                                    this@FunBeanRechargeActivity.adapter.itemSelectPayId,
                                    this@FunBeanRechargeActivity
                            )
                            dismiss()
                        }

                        override fun onFail(str: String?) {
                            ToastUtils.showToast(str)
                        }
                    })
                }.show()
            }else{
                ToastUtils.showToast(getString(R.string.fun_bean_recharge_not_set_pwd))
                startActivity(
                        Intent(
                                this,
                                PassWordSetActivity::class.java
                        ).putExtra("intent_pwd_set_type", 0)
                )
            }


        }
    }
}
