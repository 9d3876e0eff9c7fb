/*
 * Drives red packets through chats on TestBackend. Helpers log a payer in with a balance and pay
 * password set directly on the backend account, make a friend and open the chat, and reach the
 * send screen through the chat's function panel. Other helpers wait for a given dialog type and
 * tap message bubbles. Balances are kept in fen and shown in yuan, so 10000 fen appears as 100.00.
 * The tests cover sending and opening a cash packet and a 乐豆 packet, refusals for low balance and
 * for a wrong password, and a team's lucky packet above the single-packet limit, all on a 360dp by
 * 2000dp screen.
 */
package com.lorlara.chat.view.activity.red_packet

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.Screens
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.chat.attachment.CurrencyPacketAttachment
import com.lorlara.chat.data.chat.attachment.RedPacketAttachment
import com.lorlara.chat.server.Account
import com.lorlara.chat.server.RedPacketApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.chat.ChatTest.Companion.messages
import com.lorlara.chat.view.activity.chat.ChatTest.Companion.openSession
import com.lorlara.chat.view.activity.chat.ChatTest.Companion.otherUser
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.team.TeamSteps
import com.lorlara.chat.view.dialog.MessageDialog
import com.lorlara.chat.view.dialog.PayPasswordDialog
import com.netease.nimlib.Engine
import com.netease.nimlib.ServerFriends
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** A red packet sent from a chat with the pay password, opened by the other side; a 乐豆 packet likewise. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class RedPacketTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    /**
     * Each read calls TestBackend.start(), and the tests take accounts and RedPacketApi from what
     * it returns.
     */
    private val server get() = TestBackend.start()

    /** A user logged in with [fen] balance and pay password 123456: the account and the main screen. */
    private fun payer(phone: String, fen: Int): Pair<Account, MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser(phone, "阿金")).setup().get()
        // These are set after login, on the backend's account. The balance is in fen, and the
        // isSetPayPassword flag of 1 is set together with the password.
        return server.accounts.byMobile(phone)!!.apply { balance = BigDecimal(fen); payPassword = "123456"; isSetPayPassword = 1 } to main
    }

    /** [me] logged in with [fen] balance and pay password 123456, the chat with a friend [other] open. */
    private fun chatWith(phone: String, other: Account, fen: Int): Pair<Account, ChatActivity> {
        val (me, main) = payer(phone, fen)
        // The request followed by the agreement makes the two users friends before the chat is
        // opened.
        ServerFriends.request(me.userId, other.userId, "")
        ServerFriends.agree(me.userId, other.userId)
        // A text from [other] to [me] puts a message in the session that openSession then opens.
        Engine.serverSend(other.userId, MessageBuilder.createTextMessage(me.userId, SessionTypeEnum.P2P, "你好"))
        return me to openSession(main, other.userId)
    }

    /** "+" -> "红包" (the fourth function of a one-to-one chat, the third of a team's): the send screen. */
    private fun packetScreen(chat: ChatActivity, position: Int = 3): RedPacketSendActivity {
        val functions = chat.findViewById<RecyclerView>(R.id.funRV)
        // The button is tapped only when the panel is hidden, so a second packet from the same
        // chat, as in the refusal test, reuses the panel already open.
        if (functions.visibility != View.VISIBLE) chat.findViewById<View>(R.id.ivMore).performClick()
        // The holder stays null until that row is laid out.
        AccountSteps.waitFor("the functions") { functions.findViewHolderForAdapterPosition(position) != null }
        functions.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return FriendSteps.next<RedPacketSendActivity>(chat)
    }

    /** The send screen of a one-to-one chat, the amount typed, "塞钱进红包". */
    private fun sendPacket(chat: ChatActivity, yuan: String, blessing: String = ""): RedPacketSendActivity {
        val send = packetScreen(chat)
        send.findViewById<EditText>(R.id.etAmount).setText(yuan)
        send.findViewById<TextView>(R.id.etMessage).text = blessing
        send.findViewById<View>(R.id.btnSubmit).performClick()
        return send
    }

    /** The [T] showing (a loading dialog may show above it). */
    private inline fun <reified T : Dialog> dialog(): T {
        var d: T? = null
        // The also-block keeps each match in d, so when the wait ends d holds the last showing
        // dialog of type T.
        AccountSteps.waitFor("a ${T::class.java.simpleName}") { ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }.also { d = it } != null }
        return d!!
    }

    /**
     * Returns null when no toast has shown or when the toast lacks the app's tvToast view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToast)?.text?.toString()

    /** Taps the bubble of the message at [pos] on [id]. */
    private fun tap(chat: ChatActivity, pos: Int, id: Int) {
        val rv = chat.findViewById<RecyclerView>(R.id.chatRecycle)
        // Scrolling first gets the row bound, because findViewHolderForAdapterPosition gives null
        // for rows that are not laid out.
        rv.scrollToPosition(pos)
        AccountSteps.waitFor("row $pos") { rv.findViewHolderForAdapterPosition(pos) != null }
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(id).performClick()
    }

    /** The details screen opened from [from]. */
    private fun info(from: Activity): RedPacketInfoActivity {
        // Screens.idle is called once the details screen is built, before callers read its views.
        return FriendSteps.next<RedPacketInfoActivity>(from).also { Screens.idle() }
    }

    @Test
    fun sendAndOpenPackets() {
        val other = otherUser("13800000071", "小白")
        val (me, chat) = chatWith("13800000070", other, 10000)
        val send = sendPacket(chat, "8.88", "生日快乐")
        val pay = dialog<PayPasswordDialog>()
        // 10000 fen shows as 100.00 yuan.
        AccountSteps.waitFor("the balance") { pay.findViewById<TextView>(R.id.tvBalance).text.contains("100.00") }
        // No button is pressed after the six digits; the wait below shows that the payment goes
        // through.
        pay.findViewById<EditText>(R.id.etPwd).setText("123456")
        AccountSteps.waitFor("the packet in the chat") { messages(chat).any { it.attachment is RedPacketAttachment } }
        AccountSteps.waitFor("the send screen to close") { send.isFinishing }
        // 8.88 yuan is 888 fen, so 10000 - 888 = 9112 fen remain.
        assertEquals(BigDecimal(10000 - 888), me.balance)
        // a 乐豆 packet from the same account, posted by the backend
        me.currency = 50
        // Of the 50 乐豆 set above, 30 end up with the other side and 20 stay with the sender, as
        // the last checks show.
        server.api<RedPacketApi>().sendCurrencyPacket(me, other.userId, SessionTypeEnum.P2P, 1, 30, 1, "乐豆红包")

        // the other account opens both
        val main = FriendSteps.loginAgain(other.mobile)
        val its = openSession(main, me.userId)
        // Both packets must arrive before their rows are located by index.
        AccountSteps.waitFor("the packets") { messages(its).count { it.attachment is RedPacketAttachment || it.attachment is CurrencyPacketAttachment } == 2 }
        val money = messages(its).indexOfFirst { it.attachment is RedPacketAttachment }
        tap(its, money, R.id.rlReceive)
        val open = dialog<com.lorlara.chat.view.dialog.RedPacketDialog>()
        // The blessing typed on the send screen becomes the dialog's title.
        AccountSteps.waitFor("the packet's title") { open.findViewById<TextView>(R.id.tvTitle).text == "生日快乐" }
        open.findViewById<View>(R.id.ivOpen).performClick()
        val taken = info(its)
        AccountSteps.waitFor("the amount taken") { taken.findViewById<TextView>(R.id.tvAmount).text == "8.88元" }
        // Only one packet was sent, so the single claim makes 1/1.
        assertEquals("已领取1/1个", taken.findViewById<TextView>(R.id.tvCount).text.toString())
        assertEquals(listOf("小白"), FriendSteps.names(taken.findViewById(R.id.rvView)))
        // These are the 888 fen the sender lost.
        assertEquals(BigDecimal(888), other.balance)
        // taken already: the bubble leads straight to the details
        tap(its, money, R.id.rlReceive)
        assertEquals("8.88元", info(its).findViewById<TextView>(R.id.tvAmount).text.toString())

        // The 乐豆 bubble is tapped on viewSubClick, not on rlReceive.
        tap(its, messages(its).indexOfFirst { it.attachment is CurrencyPacketAttachment }, R.id.viewSubClick)
        val bean = dialog<com.lorlara.chat.view.dialog.BeanRedPacketDialog>()
        AccountSteps.waitFor("the 乐豆 packet") { bean.findViewById<TextView>(R.id.tvTitle).text == "乐豆红包" }
        assertEquals(View.VISIBLE, bean.findViewById<View>(R.id.ivOpen).visibility)
        bean.findViewById<View>(R.id.ivOpen).performClick()
        val beans = info(its)
        AccountSteps.waitFor("the 乐豆 taken") { beans.findViewById<TextView>(R.id.tvBeanNum).text == "30个乐豆" }
        assertEquals(30, other.currency)
        // 50 - 30 = 20.
        assertEquals(20, me.currency)
    }

    @Test
    fun aWrongPasswordOrTooLittleBalanceIsRefused() {
        val other = otherUser("13800000073", "小黑")
        // 100 fen is 1.00 yuan.
        val (me, chat) = chatWith("13800000072", other, 100)
        val send = sendPacket(chat, "5")
        // 5 yuan is 500 fen, more than the 100 held, so a recharge message shows instead of the
        // pay dialog.
        val poor = dialog<MessageDialog>()
        assertEquals(send.getString(R.string.send_red_packet_dialog_recharge_content), poor.findViewById<TextView>(R.id.tvMessage).text.toString())
        poor.dismiss()
        // The send screen is closed before a second one is opened from the same chat.
        send.finish()

        // 0.5 yuan is 50 fen, within the balance, so the pay dialog shows.
        sendPacket(chat, "0.5")
        val pay = dialog<PayPasswordDialog>()
        pay.findViewById<EditText>(R.id.etPwd).setText("000000")
        AccountSteps.waitFor("the refusal") { toast() == "支付密码错误" }
        // After the refusal the password field is emptied.
        assertEquals("", pay.findViewById<EditText>(R.id.etPwd).text.toString())
        assertTrue(server.api<RedPacketApi>().packets.values.none { it.from == me })
        // No fen moved.
        assertEquals(BigDecimal(100), me.balance)
    }

    @Test
    fun aLuckyPacketsTotalMayExceedTheMaximumOfOne() {
        // 50000 fen is 500 yuan, enough for the ￥300 total.
        val (_, main) = payer("13700000101", 50000)
        val team = TeamSteps.team("舞队", listOf(otherUser("13700000102", "小橙").userId))
        val send = packetScreen(openSession(main, team), 2)
        // 拼手气: ￥300 in all over 5 packets, ￥60 each, under the ￥200 a single packet may hold
        send.findViewById<View>(R.id.tvChangeType).performClick()
        send.findViewById<EditText>(R.id.etAmount).setText("300")
        send.findViewById<EditText>(R.id.etNum).setText("5")
        send.findViewById<View>(R.id.btnSubmit).performClick()
        // No limit warning shows, even though the total is above ￥200.
        assertEquals(View.GONE, send.findViewById<View>(R.id.tvTips).visibility)
        val pay = dialog<PayPasswordDialog>()
        // The pay dialog asks for the whole total.
        assertEquals("￥300.00", pay.findViewById<TextView>(R.id.tvMoney).text.toString())
    }
}
