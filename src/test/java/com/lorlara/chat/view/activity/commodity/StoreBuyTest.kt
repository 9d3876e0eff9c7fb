/*
 * Walks a store purchase end to end. Two goods are seeded into the store API, and the new account
 * is given a balance, currency, a pay password and one default address. The test picks the store
 * tab, opens the hot item and buys it, then checks the order record, the deducted balance and
 * currency, the order link and the balance screen. A second purchase with the balance that remains
 * must show the recharge prompt and leave a single order. Because lists and pages load
 * asynchronously, every screen check runs inside `waitFor`.
 */
package com.lorlara.chat.view.activity.commodity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lorlara.chat.AccountSteps.waitFor
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.ORDER_INFO_URL
import com.lorlara.chat.server.ActivityApi
import com.lorlara.chat.server.StoreApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.user_center.MoneySteps
import com.lorlara.chat.view.activity.user_center.MoneySteps.account
import com.lorlara.chat.view.activity.user_center.MoneySteps.dialog
import com.lorlara.chat.view.activity.user_center.MoneySteps.open
import com.lorlara.chat.view.activity.user_center.MoneySteps.text
import com.lorlara.chat.view.activity.user_center.user_balance.BalanceActivity
import com.lorlara.chat.view.dialog.MessageDialog
import com.lorlara.chat.view.dialog.PayPasswordDialog
import com.lorlara.chat.view.fragment.store.choice.adpater.StoreInfoAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

/** The store tab, a goods detail, buying it with balance and 乐豆 to the default address; too little balance is refused. */
@RunWith(RobolectricTestRunner::class)
class StoreBuyTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun buyAnItemFromTheStoreTab() {
        // The backend returned here gives the store API the test seeds now and later reads
        // `orders` from.
        val store = TestBackend.start().api<StoreApi>()
        // The tissue is not hot, so it should appear only in the low-price list, ahead of the
        // dearer bag.
        store.add("纸巾", 990, marketValue = 1500, hot = false)
        // The bag's `currency = 5` is its 乐豆 price. It shows as "+5" on the detail page and comes
        // back as `order.beans`.
        val bag = store.add("帆布包", 2990, currency = 5, marketValue = 3990)
        val main: MainActivity = MoneySteps.main("13900003401", "阿买")
        // Amounts are in hundredths: a balance of 5000 is shown as "50.00", enough for the bag's
        // 2990. The stored pay password must match the one typed into the dialog later.
        val me = account("13900003401").apply { balance = BigDecimal(5000); currency = 20; payPassword = "135790"; isSetPayPassword = 1 }
        // The address list is stored under the user's id. Its `cnee` and `address` fields are what
        // the order's address map is checked against.
        TestBackend.start().api<ActivityApi>().addresses[me.userId] = mutableListOf(mapOf("userAddressId" to "A1", "cnee" to "阿买",
            "phone" to "13900003401", "provinceId" to 44, "provinceName" to "广东省", "cityId" to 4401, "cityName" to "广州市",
            "areaId" to 440106, "areaName" to "天河区", "address" to "体育西路1号"))

        // the store tab: the hot goods, and all goods lowest price first
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val hot = main.findViewById<RecyclerView>(R.id.rvSpecial)
        val low = main.findViewById<RecyclerView>(R.id.rvLowPrice)
        // Both lists are awaited together: the hot list needs a bound first row and the low-price
        // list needs both goods.
        waitFor("the store lists") { hot.findViewHolderForAdapterPosition(0) != null && low.adapter!!.itemCount == 2 }
        // Ascending price order puts 990 before 2990.
        assertEquals(listOf("纸巾", "帆布包"), (low.adapter as StoreInfoAdapter).data.map { it.goodsName })
        // The first hot row should be the bag, since the tissue was added with `hot = false`.
        hot.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val info = open<CommodityInfoActivity>(main)
        waitFor("the detail") { text(info, R.id.tvContent) == "帆布包" }
        assertEquals("+5", text(info, R.id.tvBeanNum))

        // buy: the address and the balance show, the pay password is typed, the order is made
        var buy = open<CommodityBuyActivity>(info, R.id.btnBuy)
        waitFor("the balance and the address") { text(buy, R.id.tvBalance).contains("50.00") && text(buy, R.id.tvAddress).contains("体育西路1号") }
        buy.findViewById<View>(R.id.btnPay).performClick()
        (dialog() as PayPasswordDialog).findViewById<EditText>(R.id.etPwd).setText("135790")
        val success = open<CommoditySuccessActivity>(buy)
        val order = store.orders.single()
        assertEquals(order.id, success.intent.getStringExtra("orderId"))
        // Count 1, amount 2990 as a `Long`, and 5 beans, charged to the seeded address.
        assertEquals(listOf(bag, 1, 2990L, 5, "阿买", "体育西路1号"), listOf(order.goods, order.count, order.amount, order.beans, order.address["cnee"], order.address["address"]))
        // 5000 - 2990 = 2010 balance, and 20 - 5 = 15 currency.
        assertEquals(listOf(BigDecimal(2010), 15), listOf(me.balance, me.currency))
        success.findViewById<View>(R.id.btnOrder).performClick()
        assertEquals(ORDER_INFO_URL, shadowOf(success).nextStartedActivity.getStringExtra("web_domain"))
        val balance = open<BalanceActivity>(MoneySteps.hub(main), R.id.lnMoney)
        // The remaining 2010 hundredths appears as "20.10".
        waitFor("the balance") { text(balance, R.id.tvBalance) == "20.10" }

        // ￥20.10 left: buying the bag again is refused with the recharge prompt, and no order is made
        buy = open(info, R.id.btnBuy)
        waitFor("the balance") { text(buy, R.id.tvBalance).contains("20.10") }
        buy.findViewById<View>(R.id.btnPay).performClick()
        // 2010 is less than 2990, so a message dialog appears instead of the pay password dialog.
        assertTrue(dialog() is MessageDialog)
        assertEquals(buy.getString(R.string.send_red_packet_dialog_recharge_content), dialog()!!.findViewById<TextView>(R.id.tvMessage).text.toString())
        // The refused attempt must not create a second order.
        assertEquals(1, store.orders.size)
    }
}
