/*
 * Exercises the 乐豆 screens through MoneySteps, on a backend started once for the class. The hub
 * opens the info page, which in turn opens the recharge page and the bill. The first test sets the
 * balance and pay password directly on the backend's account record. It then buys a package
 * through the pay-password dialog and checks both the stored account and the refreshed statistics.
 * The second test empties the backend's package map to see the recharge page with nothing to
 * offer.
 */
package com.lorlara.chat.view.activity.user_center.fun_bean

import android.widget.EditText
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps.waitFor
import com.lorlara.chat.R
import com.lorlara.chat.server.MoneyApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.user_center.MoneySteps
import com.lorlara.chat.view.activity.user_center.MoneySteps.dialog
import com.lorlara.chat.view.activity.user_center.MoneySteps.open
import com.lorlara.chat.view.activity.user_center.MoneySteps.text
import com.lorlara.chat.view.dialog.PayPasswordDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** The 乐豆 page, a bean package bought with the balance after the pay password, and the bean bill. */
@RunWith(RobolectricTestRunner::class)
class FunBeanTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun buyBeansWithTheBalance() {
        val main = MoneySteps.main("13900003901", "阿豆")
        // Money is held in hundredths, so a balance of 1000 shows as ￥10.00.
        val me = MoneySteps.account("13900003901").apply { balance = BigDecimal(1000); payPassword = "102938"; isSetPayPassword = 1 }
        val infoScreen = MoneySteps.start<FunBeanInfoActivity>(MoneySteps.hub(main), R.id.lnBean)
        val info = infoScreen.get()
        waitFor("the bean statistics") { text(info, R.id.tvTodayTake) == "0个" }
        assertEquals("0个", text(info, R.id.tvBeanNum))

        // the first package (60 乐豆 for ￥6.00) paid from the ￥10.00 balance
        val buy = open<FunBeanRechargeActivity>(info, R.id.btRecharge)
        // The first package and the balance both load asynchronously, so one wait covers both
        // texts.
        waitFor("the packages and the balance") { text(buy, R.id.tvRechargeNum) == "充值数量：60乐豆" && text(buy, R.id.tvBalance).contains("10.00") }
        assertEquals("立即充值 ￥6.00", text(buy, R.id.btRecharge))
        buy.findViewById<TextView>(R.id.btRecharge).performClick()
        (dialog() as PayPasswordDialog).findViewById<EditText>(R.id.etPwd).setText("102938")
        waitFor("the purchase") { buy.isFinishing }
        // Paying 600 for the ￥6.00 package leaves 1000 − 600 = 400, and the account gains 60
        // beans.
        assertEquals(listOf(BigDecimal(400), 60), listOf(me.balance, me.currency))
        // Pausing and resuming the info screen makes it load its statistics again, which is why
        // the new values can be waited for.
        infoScreen.pause().resume()
        waitFor("the new beans") { text(info, R.id.tvTodayTake) == "60个" }
        assertEquals(listOf("60个", "60个", "60个"), listOf(R.id.tvBeanNum, R.id.tvMonthReceive, R.id.tvAddUpReceive).map { text(info, it) })

        // the bean bill
        val bill = open<FunBeanBillActivity>(info, R.id.tvRight).findViewById<RecyclerView>(R.id.rvView)
        waitFor("the bill") { bill.findViewHolderForAdapterPosition(0) != null }
        val line = bill.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("购买乐豆", "+60个"), listOf(R.id.tvRechargeType, R.id.tvRechargeCount).map { line.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun noPackagesShowNone() {
        val main = MoneySteps.main("13900003902", "空豆")
        val packages = TestBackend.start().api<MoneyApi>().beanPackages
        // The copy keeps insertion order and is put back in the finally block, so later tests on
        // the same backend still see the packages.
        val saved = LinkedHashMap(packages)
        packages.clear()
        try {
            val buy = open<FunBeanRechargeActivity>(MoneySteps.open<FunBeanInfoActivity>(MoneySteps.hub(main), R.id.lnBean), R.id.btRecharge)
            // Once no dialog is showing and the new user's zero balance is displayed, the page has
            // finished loading.
            waitFor("the packages and the balance") { dialog() == null && text(buy, R.id.tvBalance).contains("0.00") }
            assertEquals(0, buy.findViewById<RecyclerView>(R.id.rvView).adapter!!.itemCount)
            // With no package on offer, the count text is hidden rather than showing an empty
            // amount.
            assertEquals(View.GONE, buy.findViewById<View>(R.id.tvRechargeNum).visibility)
        } finally {
            packages.putAll(saved)
        }
    }
}
