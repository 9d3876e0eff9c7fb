/*
 * Runs a group buy end to end under Robolectric. The companion's helpers create accounts and
 * activities directly on the test backend, then drive the app's screens. open() taps, waits for
 * the started intent, checks its class and builds that activity. row() and confirm() reach list
 * rows and the latest dialog. Each test first logs a fresh user in through
 * AccountSteps.loginNewUser and builds MainActivity from the returned intent. It then checks the
 * app's screens against the backend's recorded partakes and account balances.
 */
package com.lorlara.chat.view.activity.active

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.Account
import com.lorlara.chat.server.ActivityApi
import com.lorlara.chat.server.Partake
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.active.group_buy.GroupBuyInfoActivity
import com.lorlara.chat.view.activity.active.record.SignUpRecordActivity
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.square_dance.DanceSteps
import com.lorlara.chat.view.activity.main.UserActivity
import com.lorlara.chat.view.activity.team.team_task.SelfTaskActivity
import android.widget.EditText
import com.lorlara.chat.server.imProfile
import com.lorlara.chat.view.activity.active.pay.SignUpPayActivity
import com.lorlara.chat.view.activity.chat.ChatTest
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.PayPasswordDialog
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A group buy started on the H5 page, run by its organiser from "我的活动"; a member signs up from the team
 * chat and pays with the pay password (a wrong one refused). */
@RunWith(RobolectricTestRunner::class)

class ActivityTest {
    companion object {
        /**
         * Runs once per class; the helpers below call TestBackend.start() again to reach its
         * accounts and APIs.
         */
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }

        /**
         * The backend's activity API, which holds created activities, partakes and saved
         * addresses.
         */
        fun api() = TestBackend.start().api<ActivityApi>()

        /**
         * Creates or logs in an account straight through the backend, bypassing the UI: it asks
         * for a code, logs in with it and keeps the Account from the returned pair.
         */
        fun member(phone: String, nickname: String): Account {
            val a = TestBackend.start().accounts
            return a.login(phone, a.sendCode(phone)).first.also { it.nickname = nickname }
        }

        /** What the START_ACTIVE_URL page sends for a group buy of 15 yuan, delivered by express, with two photos. */
        fun groupBuy(owner: Account, title: String) = api().create(owner, mapOf("activityType" to 2, "title" to title,
            "detail" to "新鲜水果", "amount" to 1500, "takeWay" to 2, "imageUrls" to "https://img.example/1.jpg,https://img.example/2.jpg",
            "endTime" to System.currentTimeMillis() + 86_400_000, "teamId" to "", "teamName" to "舞队"))

        /**
         * Reified so the expected screen class is checked against the started intent. setup()
         * takes the new activity through create, start and resume. If nothing starts within
         * nextStarted's timeout, the call fails with the calling screen's name.
         */
        inline fun <reified T : Activity> open(from: Activity, click: () -> Unit): T {
            click()
            val next = AccountSteps.nextStarted(from) ?: error("${from.javaClass.simpleName} opened no screen")
            assertEquals(T::class.java.name, next.component!!.className)
            return Robolectric.buildActivity(T::class.java, next).setup().get()
        }

        /**
         * Scrolls only when the row has no holder yet. waitFor keeps running the main looper until
         * the list lays the row out, or fails after its timeout.
         */
        fun row(rv: RecyclerView, pos: Int): View {
            if (rv.findViewHolderForAdapterPosition(pos) == null) rv.scrollToPosition(pos)
            AccountSteps.waitFor("row $pos") { rv.findViewHolderForAdapterPosition(pos) != null }
            return rv.findViewHolderForAdapterPosition(pos)!!.itemView
        }

        /**
         * Taps the submit button of the dialog shown last. With no dialog shown, the non-null
         * Dialog type makes this fail at once.
         */
        fun confirm() {
            val dialog: Dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<Button>(R.id.btnSubmit).performClick()
        }

        /** From the main screen: "我的" -> "我的活动" -> tab "我发起的"/"我参与的" -> the first activity. */
        fun openFromMyActivities(main: MainActivity, started: Boolean): GroupBuyInfoActivity {
            // Each step goes through open(), so a wrong or missing screen stops the test at that
            // step.
            val hub = open<UserActivity>(main) { main.findViewById<View>(R.id.ivUser).performClick() }
            val tasks = open<SelfTaskActivity>(hub) { hub.findViewById<View>(R.id.cvSelfTask).performClick() }
            if (started) tasks.findViewById<View>(R.id.tvOriginate).performClick()
            // Selecting "我发起的" shows the fragment tagged "f1"; the default tab uses "f0". The
            // lambda looks the fragment up again each time, because it may not exist yet.
            val page = { tasks.supportFragmentManager.findFragmentByTag(if (started) "f1" else "f0")?.view }
            // Waits until the page's list has at least one item; a missing page or adapter counts
            // as zero.
            AccountSteps.waitFor("the list") { (page()?.findViewById<RecyclerView>(R.id.rView)?.adapter?.itemCount ?: 0) > 0 }
            val rv = page()!!.findViewById<RecyclerView>(R.id.rView)
            return open(tasks) { row(rv, 0).performClick() }
        }
    }

    @Test
    fun organiserRunsAGroupBuy() {
        // Logs in 团长 through the UI, so the backend account exists and owns the group buy below.
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000230", "团长")).setup().get()
        val owner = TestBackend.start().accounts.byMobile("13800000230")!!
        val act = groupBuy(owner, "水果团购")
        // Two more members are made through the backend only; they never open the app.
        val (m1, m2) = member("13800000231", "小李") to member("13800000232", "小王")
        // Sign-ups are added straight to the backend: P-a with count 1 and amount 1500, P-b with
        // count 2 and amount 3000, which is 2 × 1500.
        api().partakes += Partake("P-a", act, m1, 1, 1500, mapOf("cnee" to "李", "provinceId" to 0), "000001", 1L)
        api().partakes += Partake("P-b", act, m2, 2, 3000, mapOf("cnee" to "王", "provinceId" to 0), "000002", 2L)

        val info = openFromMyActivities(main, started = true)
        // The detail loads from the network, so each check waits on the looper instead of reading
        // at once.
        AccountSteps.waitFor("the detail") { info.findViewById<TextView>(R.id.tvActiveName).text == "水果团购" }
        // The two comma-separated image URLs of groupBuy should give two photo items.
        AccountSteps.waitFor("the photos") { info.findViewById<RecyclerView>(R.id.rvPhoto).adapter?.itemCount == 2 }
        assertEquals(2, info.findViewById<RecyclerView>(R.id.rvUser).adapter!!.itemCount)
        // The host section is shown to the logged-in organiser.
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.llHost).visibility)

        // the sign-up record: deliver the first, refund the second (its 30 yuan go back to 小王)
        val record = open<SignUpRecordActivity>(info) { info.findViewById<TextView>(R.id.tvRight).performClick() }
        val rv = record.findViewById<RecyclerView>(R.id.rvSignUp)
        // Totals follow the partakes: 2 people and 1 + 2 = 3 portions.
        AccountSteps.waitFor("two sign-ups") { rv.adapter?.itemCount == 2 }
        AccountSteps.waitFor("the totals") { record.findViewById<TextView>(R.id.tvNumPeople).text == "2人" }
        assertEquals("3份", record.findViewById<TextView>(R.id.tvNum).text.toString())
        assertEquals("小李", row(rv, 0).findViewById<TextView>(R.id.tvName).text.toString())
        // Row 0 is P-a, as the name check above shows; its delivery is confirmed through the
        // dialog.
        row(rv, 0).findViewById<View>(R.id.ivDelivery).performClick()
        confirm()
        // Polls the backend record, not the screen, for the delivery status this test expects.
        AccountSteps.waitFor("the delivery") { api().partakes.first { it.id == "P-a" }.deliveryStatus == 20 }
        // Once P-a has been delivered, the list holds one row, so the next row 0 is P-b.
        AccountSteps.waitFor("one left unshipped") { rv.adapter?.itemCount == 1 }
        row(rv, 0).findViewById<View>(R.id.ivRefund).performClick()
        confirm()
        AccountSteps.waitFor("the refund") { api().partakes.first { it.id == "P-b" }.refundStatus == 20 }
        // P-b's 3000 reaches 小王's balance, which the test expects at exactly 3000.
        assertEquals(3000, m2.balance.toInt())

        // end it: the host's buttons give way to "再次发起"
        record.finish()
        // Ending also goes through the confirmation dialog before the backend marks the activity
        // ended.
        info.findViewById<View>(R.id.btnEnd).performClick()
        confirm()
        // The test waits for the ended layout to replace the host's buttons.
        AccountSteps.waitFor("the end") { info.findViewById<View>(R.id.btnOverSend).visibility == View.VISIBLE }
        assertEquals("再次发起", info.findViewById<Button>(R.id.btnOverSend).text.toString())
        // The backend's activity object itself records the end.
        assertEquals(1, act.endStatus)
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.tvEnd).visibility)
        // The sign-up list now shows one entry, against two before the refund of P-b.
        assertEquals(1, info.findViewById<RecyclerView>(R.id.rvUser).adapter!!.itemCount)
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // a tall screen: the session list sits below four entries
    fun memberSignsUpAndPaysWithThePayPassword() {
        // The logged-in user is given a balance of 5000 and pay password 123456 directly on the
        // backend account.
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000240", "小张")).setup().get()
        val me = TestBackend.start().accounts.byMobile("13800000240")!!
        me.balance = BigDecimal(5000)
        me.payPassword = "123456"
        me.isSetPayPassword = 1
        // A saved address, so the pay screen can fill it in without user input.
        api().addresses[me.userId] = mutableListOf(mapOf("cnee" to "张三", "phone" to "13800000240", "address" to "人民路1号",
            "provinceId" to 44, "provinceName" to "广东省", "cityId" to 4401, "cityName" to "广州市", "areaId" to 440104, "areaName" to "越秀区"))
        val owner = member("13800000241", "团长")
        imProfile(owner)
        // The logged-in user creates an Advanced team with the owner as invited member. NoAuth is
        // the invite mode, and the test never accepts the invitation.
        NIMClient.getService(TeamService::class.java).createTeam(mapOf(TeamFieldEnum.Name to "舞队",
            TeamFieldEnum.BeInviteMode to TeamBeInviteModeEnum.NoAuth), TeamTypeEnum.Advanced, "", listOf(owner.userId))
        // The team's id is taken from the first Team-type session that appears in the main
        // screen's session list.
        AccountSteps.waitFor("the team") { ChatTest.sessionsOf(main).any { it.sessionType == SessionTypeEnum.Team } }
        val teamId = ChatTest.sessionsOf(main).first { it.sessionType == SessionTypeEnum.Team }.contactId
        // The activity is bound to that team id, so it appears among the team's activities in its
        // chat.
        val act = api().create(owner, mapOf("activityType" to 2, "title" to "茶叶团购", "amount" to 1500, "takeWay" to 2, "teamId" to teamId))

        // the team chat's "+" -> "活动": the team's activities
        val chat = ChatTest.openSession(main, teamId)
        // Opens the chat's function grid, where row 3 is the entry tapped below.
        chat.findViewById<View>(R.id.ivMore).performClick()
        val functions = chat.findViewById<RecyclerView>(R.id.funRV)
        val tasks = open<SelfTaskActivity>(chat) { row(functions, 3).performClick() }
        val page = { tasks.supportFragmentManager.findFragmentByTag("f0")?.view }
        AccountSteps.waitFor("the team's activities") { (page()?.findViewById<RecyclerView>(R.id.rView)?.adapter?.itemCount ?: 0) > 0 }
        val info = open<GroupBuyInfoActivity>(tasks) { row(page()!!.findViewById(R.id.rView), 0).performClick() }
        // The test waits until the member's buy button is actually on screen.
        AccountSteps.waitFor("the buy button") { info.findViewById<View>(R.id.btnMBuy).isShown }

        // two of them, to the saved address; a wrong pay password is refused, the right one pays 30 yuan
        val pay = open<SignUpPayActivity>(info) { info.findViewById<View>(R.id.btnMBuy).performClick() }
        // Shows that the pay screen picked up the saved address: name, then phone.
        AccountSteps.waitFor("the address") { pay.findViewById<TextView>(R.id.tvAddress).text.startsWith("张三 13800000240") }
        // Raises the count to 2, as the final partake check confirms.
        pay.findViewById<View>(R.id.ivAdd).performClick()
        // A balance of 5000 is shown as "50.00".
        AccountSteps.waitFor("the balance") { pay.findViewById<TextView>(R.id.tvBalance).text.contains("50.00") }
        // Paying opens the pay password dialog. The test taps nothing after setText, so entering
        // the password alone has to send the payment.
        pay.findViewById<View>(R.id.btnPay).performClick()
        (ShadowDialog.getLatestDialog() as PayPasswordDialog).findViewById<EditText>(R.id.etPwd).setText("111111")
        // The wrong password 111111 ends in a CommonDialogTD, and no sign-up is recorded.
        AccountSteps.waitFor("the refusal") { ShadowDialog.getLatestDialog() is CommonDialogTD }
        assertEquals(0, api().partakes.size)
        confirm() // "重试"
        (ShadowDialog.getLatestDialog() as PayPasswordDialog).findViewById<EditText>(R.id.etPwd).setText("123456")
        // After the retry, the correct password is entered into the new pay password dialog.
        AccountSteps.waitFor("the sign-up") { api().partakes.isNotEmpty() }
        val p = api().partakes.single()
        // The amount is 2 × 1500 = 3000, and the address comes from the saved entry.
        assertEquals(listOf(2, 3000, "张三", "人民路1号"), listOf(p.count, p.amount, p.address["cnee"], p.address["address"]))
        // The balance drops from 5000 by 3000 to 2000.
        assertEquals(2000, me.balance.toInt())
        // back on the detail: signed up, and listed among the sign-ups
        AccountSteps.waitFor("the sign-up list") { info.findViewById<RecyclerView>(R.id.rvUser).adapter?.itemCount == 1 }
        // The detail screen marks the user as signed up.
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.ivSignUp).visibility)
        // The partake is tied to the very activity created for the team.
        assertEquals(act, p.activity)
    }
}
