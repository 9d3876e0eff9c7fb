/*
 * Walks one user through the balance, recharge and bill pages on the test backend. The account
 * record is given a balance and a pay password first. Each tap on the recharge button leaves an
 * order on MoneyApi, but only an order that money.paid() marks as paid changes the balance. WeChat
 * and Alipay answers reach the app in the test, so each outcome shows up as a toast and in whether
 * the page finishes.
 */
package com.lorlara.chat.view.activity.user_center.user_balance

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.lorlara.chat.AccountSteps.waitFor
import com.lorlara.chat.R
import com.lorlara.chat.server.MoneyApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.user_center.MoneySteps
import com.lorlara.chat.view.activity.user_center.MoneySteps.open
import com.lorlara.chat.view.activity.user_center.MoneySteps.text
import com.lorlara.chat.view.activity.user_center.MoneySteps.toast
import com.lorlara.chat.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** The balance and its bill; a recharge the pay service reports unpaid (WeChat, Alipay) changes nothing, a paid
 * one (Alipay) raises the balance and adds a bill line. */
@RunWith(RobolectricTestRunner::class)
class RechargeTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun rechargeUnpaidAndPaid() {
        val main = MoneySteps.main("13900003601", "阿充")
        // Money is kept in hundredths, so 250 shows as "2.50".
        val me = MoneySteps.account("13900003601").apply { balance = BigDecimal(250); payPassword = "246810"; isSetPayPassword = 1 }
        val money = TestBackend.start().api<MoneyApi>()
        val balanceScreen = MoneySteps.start<BalanceActivity>(MoneySteps.hub(main), R.id.lnMoney)
        val balance = balanceScreen.get()
        waitFor("the balance") { text(balance, R.id.tvBalance) == "2.50" }

        // WeChat Pay (the default): the WeChat app here can't pay, nothing is paid
        var recharge = open<RechargeActivity>(balance, R.id.btRecharge)
        val amounts = recharge.findViewById<RecyclerView>(R.id.rvView)
        // The recharge page offers three amounts.
        waitFor("the amounts") { amounts.adapter!!.itemCount == 3 }
        recharge.findViewById<View>(R.id.btRecharge).performClick()
        // WeChat's answer comes back through WXPayEntryActivity, which finishes at once and shows
        // a "not supported" toast.
        val wx = open<WXPayEntryActivity>(recharge)
        assertTrue(wx.isFinishing)
        assertEquals(wx.getString(R.string.wx_not_support), toast())
        // Alipay, which answers "not paid" (cancelled)
        recharge.findViewById<RadioButton>(R.id.rbZFB).isChecked = true
        recharge.findViewById<View>(R.id.btRecharge).performClick()
        waitFor("the Alipay answer") { toast() == recharge.getString(R.string.ali_pay_fail) }
        assertFalse(recharge.isFinishing)
        // Each attempt left an order, recorded with type 2 for WeChat and then 3 for Alipay, while
        // the balance is still 250.
        assertEquals(listOf(2, 3), money.recharges.map { it.rechargeType })
        assertEquals(BigDecimal(250), me.balance)

        // Alipay reports the next payment paid, and the provider tells the backend: ￥10.00 more and a bill line
        PayTask.setNextResult(mapOf("resultStatus" to "9000", "result" to "", "memo" to ""))
        recharge.findViewById<View>(R.id.btRecharge).performClick()
        waitFor("the paid answer") { recharge.isFinishing }
        assertEquals(recharge.getString(R.string.ali_pay_suc), toast())
        // The app's success toast alone pays nothing; the backend credits the balance only once
        // the last order is marked paid here.
        money.paid(money.recharges.last().orderNo)
        // Resuming the balance screen reloads it, so 250 + 1000 = 1250 now shows as "12.50".
        balanceScreen.pause().resume()
        waitFor("the new balance") { text(balance, R.id.tvBalance) == "12.50" }
        val bill = open<BiliListActivity>(balance, R.id.tvRight).findViewById<RecyclerView>(R.id.rvView)
        waitFor("the bill") { bill.findViewHolderForAdapterPosition(0) != null }
        // Only the paid order appears in the bill; the two unpaid orders don't.
        assertEquals(1, bill.adapter!!.itemCount)
        val line = bill.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("零钱充值", "+10.00"), listOf(R.id.tvRechargeType, R.id.tvRechargeMoney).map { line.findViewById<TextView>(it).text.toString() })
    }
}
