package com.lorlara.chat.view.activity.audio_video

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.chat.ChatTest.Companion.messages
import com.lorlara.chat.view.activity.chat.ChatTest.Companion.openSession
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.team.TeamSteps
import com.netease.nimlib.Engine
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCVideoCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** "语音通话" from a one-to-one chat opens the call screen; hanging up leaves a call record in the chat; the called
 * side's phone rings, rejects or answers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class CallTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun callAndHangUp() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000080", "阿蓝")).setup().get()
        val other = TeamSteps.friends("13800000081" to "小紫").single()
        Engine.serverSend(other.userId, MessageBuilder.createTextMessage(GlobalUser.account!!, SessionTypeEnum.P2P, "打个电话"))
        val chat = openSession(main, other.userId)
        shadowOf(chat.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT)

        val call = audioCall(chat)
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.clAudioCallLayout).visibility)
        assertEquals(View.GONE, call.findViewById<View>(R.id.clAudioCalledLayout).visibility)
        assertEquals("小紫", call.findViewById<TextView>(R.id.tvAudioInfoName).text.toString())

        call.findViewById<View>(R.id.ivAudioHangUp).performClick()
        AccountSteps.waitFor("the call screen closed") { call.isFinishing }
        assertEquals(listOf("已取消"), records(chat, 1, sent = true))
        assertEquals(1, (messages(chat).first { it.msgType == MsgTypeEnum.nrtc_netcall }.attachment as NetCallAttachment).type)
    }

    /** A calls B, B's phone (a second login) rings: once B rejects, once B answers (both in the call) and hangs up.
     * One app stands for both phones, one login at a time: each login ends the screens of the one before
     * (AccountSteps.endEarlierTest), so A's call screen is gone while B answers or rejects (the call goes on: the
     * screen's onDestroy leaves it to the service). A's side shows the rejection when A is back, in its chat's call
     * record; the call service holds both in the call (STATE_DIALOG is the call's), and B's chat holds both records,
     * the talk time as the caller's. */
    @Test
    fun calledSideRejectsThenAnswers() {
        val mainA = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000082", "阿青")).setup().get()
        val a = GlobalUser.account!!
        val b = TeamSteps.friends("13800000083" to "小橙").single()
        Engine.serverSend(b.userId, MessageBuilder.createTextMessage(a, SessionTypeEnum.P2P, "晚上打给你"))
        shadowOf(mainA.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT)

        audioCall(openSession(mainA, b.userId))
        var calledScreen = ringing(FriendSteps.loginAgain(b.mobile))
        calledScreen.findViewById<View>(R.id.ivAudioCalledReject).performClick()
        AccountSteps.waitFor("the call rejected") { calledScreen.isFinishing && NERTCVideoCall.sharedInstance().currentState == NERTCVideoCall.STATE_IDLE }

        val chatA = openSession(FriendSteps.loginAgain("13800000082"), b.userId)
        assertEquals(listOf("对方已拒绝"), records(chatA, 1, sent = true))
        audioCall(chatA)
        val mainB = FriendSteps.loginAgain(b.mobile)
        calledScreen = ringing(mainB)
        calledScreen.findViewById<View>(R.id.ivAudioCalledAccept).performClick()
        AccountSteps.waitFor("B in the call") { inCall(calledScreen) }
        assertEquals(NERTCVideoCall.STATE_DIALOG, NERTCVideoCall.sharedInstance().currentState)
        calledScreen.findViewById<View>(R.id.ivAudioHangUp).performClick()
        AccountSteps.waitFor("the call ended") { calledScreen.isFinishing && NERTCVideoCall.sharedInstance().currentState == NERTCVideoCall.STATE_IDLE }

        val records = records(openSession(mainB, a), 2, sent = false)
        assertEquals("已拒绝", records[0])
        assertTrue(records[1], records[1].startsWith("通话时长 "))
    }

    /** "语音通话" from the chat's functions: the caller's screen. */
    private fun audioCall(chat: ChatActivity): P2PCallAudioVideoActivity {
        chat.findViewById<View>(R.id.ivMore).performClick()
        val functions = chat.findViewById<RecyclerView>(R.id.funRV)
        AccountSteps.waitFor("the functions") { functions.findViewHolderForAdapterPosition(2) != null }
        functions.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(chat.application).latestPopupWindow.contentView.findViewById<View>(R.id.llAudio).performClick()
        return FriendSteps.next(chat)
    }

    /** The incoming call screen the called side's app opens once logged in, ringing with the caller's name. */
    private fun ringing(main: MainActivity): P2PCallAudioVideoActivity {
        val screen = FriendSteps.next<P2PCallAudioVideoActivity>(main)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.clAudioCalledLayout).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.clAudioCallLayout).visibility)
        assertEquals("阿青", screen.findViewById<TextView>(R.id.tvAudioInfoName).text.toString())
        assertEquals(NERTCVideoCall.STATE_INVITED, NERTCVideoCall.sharedInstance().currentState)
        return screen
    }

    /** The texts of the chat's call records, once it holds [count], each shown as a call this account [sent] (or
     * received). */
    private fun records(chat: ChatActivity, count: Int, sent: Boolean): List<String> {
        AccountSteps.waitFor("the call records") { messages(chat).count { it.msgType == MsgTypeEnum.nrtc_netcall } == count }
        val rv = chat.findViewById<RecyclerView>(R.id.chatRecycle)
        return messages(chat).indices.filter { messages(chat)[it].msgType == MsgTypeEnum.nrtc_netcall }.map { pos ->
            rv.scrollToPosition(pos)
            AccountSteps.waitFor("the record row") { rv.findViewHolderForAdapterPosition(pos) != null }
            val row = rv.findViewHolderForAdapterPosition(pos)!!.itemView
            assertEquals(View.VISIBLE, row.findViewById<View>(if (sent) R.id.rlSendItem else R.id.rlReceiveItem).visibility)
            row.findViewById<TextView>(if (sent) R.id.tvSendContent else R.id.tvReceiveContent).text.toString()
        }
    }

    private fun inCall(screen: P2PCallAudioVideoActivity) = screen.findViewById<View>(R.id.clAudioCallLayout).visibility == View.VISIBLE &&
        screen.findViewById<View>(R.id.clAudioCalledLayout).visibility == View.GONE &&
        screen.findViewById<TextView>(R.id.ivAudioHangUpName).text.toString() == "挂断"
}
