/*
 * Shows the result of a withdrawal from values carried in the launching Intent, and closes when
 * the complete button is tapped. initDate picks one of two layouts by the INTENT_IS_WX flag. The
 * WeChat layout shows the handling fee, amount and current amount, each passed through
 * fenToYuanByString and prefixed with ￥. The other layout shows the bank row and sets the amount
 * and bank strings exactly as received.
 */
package com.lorlara.chat.view.activity.draw_money

import android.view.View

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import kotlinx.android.synthetic.main.activity_draw_money_result.*

/**
 * 提现结果
 */

class DrawMoneyResultActivity : BaseActivity(), View.OnClickListener{

    override fun getLayoutId() = R.layout.activity_draw_money_result

    override fun setTitle() = getString(R.string.draw_money)

    override fun initView() {
        btnComplete.setOnClickListener(this)
    }

    override fun initDate() {
        // Defaults to false when the extra is absent, so a caller that omits the flag gets the
        // bank layout.
        val isWx = intent.getBooleanExtra(INTENT_IS_WX, false)
        val amountOfWithdrawal = intent.getStringExtra("amount_of_withdrawal")
        val bank = intent.getStringExtra("bank_card_to_withdraw_cash")
        val handlingFee = intent.getStringExtra("intent_handling_fee")
        val curAmount = intent.getStringExtra("intent_cur_amount")
        try {
            if (isWx) {//微信
                rlBank.goneHide()
                rlHandlingFee.show()
                rlCurAmount.show()
                // If an extra is missing, the safe call yields null, and the string template then
                // shows the text "null" after ￥.
                tvHandlingFee.text = "￥${handlingFee?.fenToYuanByString()}"
                tvDMAmount.text = "￥${amountOfWithdrawal?.fenToYuanByString()}"
                tvCurAmount.text = "￥${curAmount?.fenToYuanByString()}"
            } else {
                rlBank.show()
                rlHandlingFee.goneHide()
                rlCurAmount.goneHide()
                // Text is set only when the extra is present; otherwise the layout's own text
                // stays.
                amountOfWithdrawal?.run {
                    tvDMAmount.text = amountOfWithdrawal
                }
                bank?.run {
                    tvBank.text = bank
                }

            }
        }catch (e: Exception) {
        }
    }

    override fun needBackIcon() = true

    override fun statusBarColor() = R.color.main_bg

    override fun onClick(v: View?) {
        when (v) {
            // Clicks on any other view are ignored.
            btnComplete -> finish()
        }
    }

    companion object {
        //是否微信提现
        const val INTENT_IS_WX = "intent_is_wx"
    }
}
