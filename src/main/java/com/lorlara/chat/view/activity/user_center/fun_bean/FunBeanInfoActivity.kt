/*
 * Shows the user's bean balance and receipt totals, and links to the bill history and recharge
 * screens. Each onResume starts a FunBeanRechargeTask.currencyFlow request and shows a wait
 * dialog, so the numbers are fetched again after coming back from recharging. Success and failure
 * both dismiss that dialog. onSuccess accepts an untyped result and fills different views
 * depending on whether it is a UserBean or a CurrencyFlowBean. Any other type, or null, changes
 * nothing.
 */
package com.lorlara.chat.view.activity.user_center.fun_bean

import android.content.Intent
import android.graphics.Typeface
import android.widget.Button
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.chat.BeanRedPointEvent
import com.lorlara.chat.data.bean.user.CurrencyFlowBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.view.activity.user_center.fun_bean.task.FunBeanRechargeTask

import java.math.BigDecimal

class FunBeanInfoActivity : BaseHttpActivity(), BaseCallBack<Any?, String> {

    override fun getLayoutId(): Int? {
        return R.layout.activity_fun_bean_info
    }

    override fun setTitle(): String {
        return getString(R.string.fun_bean_info_bean_title)
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this,R.font.oppo_san_b)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun needRightTv(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvRight).text = getString(R.string.fun_bean_info)
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            startActivity(Intent(this, FunBeanBillActivity::class.java))
        }
        findViewById<Button>(R.id.btRecharge).setOnClickListener {
            startActivity(Intent(this, FunBeanRechargeActivity::class.java))
        }

        // Opening this screen clears the stored red-point flag once, and posts a BeanRedPointEvent
        // so that subscribers on the event bus can drop the badge.
        if (GlobalUser.needRedPointBeanShow()) {
            GlobalUser.setRedPointBeanShow(false)
            this.eventBus.post(BeanRedPointEvent())
        }
    }

    override fun onResume() {
        super.onResume()
        FunBeanRechargeTask.currencyFlow(this)
        // The dialog is shown after the request starts. Both callbacks dismiss it.
        WaitDialog.show(this, getString(R.string.loading))
    }

    override fun onSuccess(t: Any?) {
        WaitDialog.dismiss()
        t?.apply {
            when (this) {
                is UserBean -> {
                    // currency is a numeric string. Parsing fails on a non-numeric value, and the
                    // !! fails on null. Zero or a negative value takes the else branch, which
                    // shows "0" and a red warning.
                    if (this.currency!!.toInt() > 0) {
                        findViewById<TextView>(R.id.tvBeanNum).text = this.currency + "个"
                        val num = this.currency;
                        val numDecimal = BigDecimal(num)
                        // Minutes are converted to hours with one decimal place, using rounding
                        // mode 4 (ROUND_HALF_UP). For example, 90 gives 1.5 and 100 gives 1.7.
                        val mins = numDecimal.divide(BigDecimal(60), 1, 4)

                        findViewById<TextView>(R.id.tvGameHour).text = "可玩游戏时长" + numDecimal + "分钟" + "(${mins}小时)"
                        findViewById<TextView>(R.id.tvGameHour).setTextColor(resources.getColor(R.color.green_500))
                    } else {
                        findViewById<TextView>(R.id.tvBeanNum).text = "0"
                        findViewById<TextView>(R.id.tvGameHour).text = getString(R.string.fun_bean_info_bean_unenough)
                        findViewById<TextView>(R.id.tvGameHour).setTextColor(resources.getColor(R.color.red_500))
                    }
                }
                is CurrencyFlowBean -> {
                    // Fills all four counters from the flow result. This overwrites tvBeanNum with
                    // the flow's own currency value.
                    findViewById<TextView>(R.id.tvTodayTake).text = this.todayReceive.toString() + "个"
                    findViewById<TextView>(R.id.tvBeanNum).text = this.currency.toString() + "个"
                    findViewById<TextView>(R.id.tvAddUpReceive).text = this.totalReceive.toString() + "个"
                    findViewById<TextView>(R.id.tvMonthReceive).text = this.monthReceive.toString() + "个"
                }
            }
        }
    }

    override fun onFail(str: String?) {
        WaitDialog.dismiss()
        ToastUtils.showToast(str)
    }

    override fun initDate() {

    }
}
