/*
 * Drives one Robolectric scenario from start to finish against the in-process TestBackend and
 * socket. A new user selects the tab at index 3 of MainActivity, taps the first service row and
 * lands in a ChatActivity bound to the new order's team. The order then goes through class
 * selection, the worker's quote, confirmation and a balance payment, and the test checks the
 * history, the detail and a second service. Each step acts on a view and then polls with
 * AccountSteps.waitFor until the views or the backend's in-memory order show the change. The steps
 * must run in this order, because the service banner reappears only after the server-side order
 * moves on. tapBanner is shared by the three banner steps.
 */
package com.lorlara.chat.view.activity.service_order

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.AppsSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.ServiceApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.socket.SocketClient
import com.lorlara.chat.socket.SocketSteps
import com.lorlara.chat.view.activity.application.service_order.ApplicationClassActivity
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.user_center.MoneySteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

/** A home service is ordered from the application tab; in its team chat its class is picked, the worker's order is
 * confirmed and paid from the balance; the order history and its detail show it. */
@RunWith(RobolectricTestRunner::class)
class ServiceOrderTest {
    companion object {
        /**
         * The backend comes up before the socket steps, and both stay up for the whole class; done
         * stops only the socket.
         */
        @BeforeClass @JvmStatic fun backend() { TestBackend.start(); SocketSteps.start() }
        @AfterClass @JvmStatic fun done() = SocketSteps.stop()
    }

    /** Taps the order card the chat shows above its messages (the service banner). */
    private fun tapBanner(chat: ChatActivity) {
        // The banner is a container whose cards sit in a RecyclerView somewhere below it.
        val banner = chat.findViewById<ViewGroup>(R.id.serviceBanner)
        // Searches depth first through the ViewGroup children for the first RecyclerView,
        // returning null when there is none, so the tap does not depend on how deep the banner
        // nests its list.
        fun pages(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { pages(g.getChildAt(it)) } }
        AccountSteps.waitFor("the order card laid out") {
            // Each poll forces a measure and layout pass at an exact 1080 by 400, so the inner
            // list creates child views to click; the wait ends once that list has at least one
            // child.
            banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            banner.layout(0, 0, 1080, 400)
            (pages(banner)?.childCount ?: 0) > 0
        }
        // Clicks the first card only; the non-null assertion holds because the wait has just found
        // the list with a child.
        pages(banner)!!.getChildAt(0).performClick()
    }

    @Test
    fun orderConfirmAndPayAService() {
        // Returns the backend started in backend(); the test reads and changes its accounts and
        // ServiceApi state directly.
        val server = TestBackend.start()
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000400", "阿服")).setup().get()
        // The balance of 10000 and the pay password are set after login, so the cashier and the
        // password dialog below find them; after paying 8800 the balance is checked at 1200.
        val me = server.accounts.byMobile("13800000400")!!.apply { balance = BigDecimal(10000); payPassword = "123456"; isSetPayPassword = 1 }
        // Polls the static SOCKET_IS_CERTIFIED flag, with a longer limit of 20000, before any
        // service is opened.
        AccountSteps.waitFor("the socket auth", 20000) { SocketClient.SOCKET_IS_CERTIFIED }
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.select()
        // The list must hold exactly two services: the cleaning one ordered first and the repair
        // one used at the end.
        AccountSteps.waitFor("the services") { (main.findViewById<RecyclerView>(R.id.rvService)?.adapter?.itemCount ?: 0) == 2 }
        val services = main.findViewById<RecyclerView>(R.id.rvService)
        assertEquals("家政保洁", AppsSteps.row(services, 0).findViewById<TextView>(R.id.tvTitle).text.toString())
        AppsSteps.row(services, 0).performClick()
        val chat = FriendSteps.next<ChatActivity>(main)
        // Tapping the service row creates exactly one order; single fails on none or on more than
        // one, and the chat's session extra must be that order's team id.
        val order = server.api<ServiceApi>().orders.single()
        assertEquals(order.teamId, chat.intent.getStringExtra("session"))
        assertEquals("家政保洁服务", chat.findViewById<TextView>(R.id.tvTitle).text.toString())

        // the order card first asks for the service's class: the first one, picked
        AccountSteps.waitFor("the order card", 15000) { chat.findViewById<View>(R.id.serviceBanner).visibility == View.VISIBLE }
        // The first banner card asks for the class and opens ApplicationClassActivity.
        tapBanner(chat)
        val classes = FriendSteps.next<ApplicationClassActivity>(chat)
        AccountSteps.waitFor("the classes") { classes.findViewById<RecyclerView>(R.id.rvService)?.adapter?.itemCount == 2 }
        // btnSelect submits without any row being tapped, so the default class is the one the
        // order's sub map records.
        classes.findViewById<View>(R.id.btnSelect).performClick()
        AccountSteps.waitFor("the class picked") { classes.isFinishing }
        assertEquals("日常保洁", order.sub?.get("serviceTypeName"))
        // The banner must hide once the class is stored, so the next wait can see it come back for
        // the quote.
        AccountSteps.waitFor("the card put away", 15000) { chat.findViewById<View>(R.id.serviceBanner).visibility == View.GONE }

        // the worker fills the order in: the chat shows it to confirm
        server.api<ServiceApi>().quote(order, "厨房深度保洁", "幸福路1号", 8800)
        // The backend has pushed a quote of 8800 with content and address; the banner showing
        // again means there is an order to confirm.
        AccountSteps.waitFor("the order card", 15000) { chat.findViewById<View>(R.id.serviceBanner).visibility == View.VISIBLE }
        tapBanner(chat)
        val confirm = FriendSteps.next<ServiceOrderActivity>(chat)
        AccountSteps.waitFor("the order") { confirm.findViewById<TextView>(R.id.tvServiceContent).text == "厨房深度保洁" }
        confirm.findViewById<View>(R.id.tvConfirm).performClick()
        // Confirming opens a dialog, and its btnSubmit sends the confirmation; the screen then
        // finishes and the order status becomes 200.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnSubmit).performClick()
        AccountSteps.waitFor("the confirmation") { confirm.isFinishing }
        assertEquals(200, order.orderStatus)

        // then it is paid from the balance, with the pay password
        AccountSteps.waitFor("the card to pay", 15000) { (chat.findViewById<com.youth.banner.Banner<*, *>>(R.id.serviceBanner).adapter as com.lorlara.chat.view.activity.chat.adapter.top_view.DomesticServicesAdapter).data.single().processingType == 30 }
        tapBanner(chat)
        val pay = FriendSteps.next<ServiceOrderActivity>(chat)
        // isShown checks the ancestors too, so lnPay must really be on screen before tvConfirmPay
        // opens the cashier.
        AccountSteps.waitFor("the order to pay") { pay.findViewById<View>(R.id.lnPay).isShown && pay.findViewById<TextView>(R.id.tvServiceContent).text == "厨房深度保洁" }
        val cashier = FriendSteps.open<ServicePayActivity>(pay, R.id.tvConfirmPay)
        // The cashier's balance text contains "100", which matches the balance of 10000 set above.
        AccountSteps.waitFor("the balance") { cashier.findViewById<TextView>(R.id.tvBalance).text.contains("100") }
        cashier.findViewById<View>(R.id.btnPay).performClick()
        // Only the password is entered and no button is pressed after it; the cashier finishing is
        // taken as the payment's success.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etPwd).setText("123456")
        AccountSteps.waitFor("the payment") { cashier.isFinishing }
        // 10000 minus the quoted 8800 leaves 1200, and the order status moves from 200 to 300.
        assertEquals(BigDecimal(1200), me.balance)
        assertEquals(300, order.orderStatus)
        AccountSteps.waitFor("the order screen closed") { pay.isFinishing }

        // the order history lists it; its detail shows it
        val history = FriendSteps.open<ServiceHistoryActivity>(main, R.id.ivServiceList)
        val rows = history.findViewById<RecyclerView>(R.id.rvList)
        AccountSteps.waitFor("the history") { rows.adapter!!.itemCount == 1 }
        // The history row joins the service name and the class picked earlier with " - ".
        assertEquals("家政保洁 - 日常保洁", AppsSteps.row(rows, 0).findViewById<TextView>(R.id.tvType).text.toString())
        AppsSteps.row(rows, 0).performClick()
        val detail = FriendSteps.next<ServiceOrderDetailsActivity>(history)
        AccountSteps.waitFor("the detail") { detail.findViewById<TextView>(R.id.tvServiceContent).text == "厨房深度保洁" }
        assertEquals("家政保洁师傅", detail.findViewById<TextView>(R.id.tvWorkName).text.toString())

        // a second service: its row is on the list as its page lays it out (AppsSteps.row measured the list on its own),
        // not under a first row that fills it nor cut off at the page's height, and it orders
        lateinit var second: View
        // requestLayout, followed by waiting until no layout is pending, lays the list out through
        // its page rather than by AppsSteps.row's own measuring.
        services.requestLayout()
        // The holder at position 1 is captured inside the poll as soon as it exists, which is what
        // the lateinit second relies on.
        AccountSteps.waitFor("the second service on the list") { !services.isLayoutRequested && services.findViewHolderForAdapterPosition(1)?.itemView?.also { second = it } != null }
        // The first row must be shorter than the list; if it filled the list, there would be no
        // room for a second row.
        assertTrue(services.findViewHolderForAdapterPosition(0)!!.itemView.height < services.height)
        assertEquals("家电维修", second.findViewById<TextView>(R.id.tvTitle).text.toString())
        second.performClick()
        val repairChat = FriendSteps.next<ChatActivity>(main)
        // The repair order is the newest, so last() picks it over the cleaning order.
        val repair = server.api<ServiceApi>().orders.last()
        assertEquals("家电维修", repair.type["serviceTypeName"])
        assertEquals(repair.teamId, repairChat.intent.getStringExtra("session"))
    }
}
