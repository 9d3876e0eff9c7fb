package com.lorlara.chat.view.activity.audio_video

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.server.TestBackend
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J06: "语音通话" from a one-to-one chat opens the call screen; hanging up leaves a call record in the chat. */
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

        chat.findViewById<View>(R.id.ivMore).performClick()
        val functions = chat.findViewById<RecyclerView>(R.id.funRV)
        AccountSteps.waitFor("the functions") { functions.findViewHolderForAdapterPosition(2) != null }
        functions.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(chat.application).latestPopupWindow.contentView.findViewById<View>(R.id.llAudio).performClick()
        val call = FriendSteps.next<P2PCallAudioVideoActivity>(chat)
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.clAudioCallLayout).visibility)
        assertEquals("小紫", call.findViewById<TextView>(R.id.tvAudioInfoName).text.toString())

        call.findViewById<View>(R.id.ivAudioHangUp).performClick()
        AccountSteps.waitFor("the call screen closed") { call.isFinishing }
        AccountSteps.waitFor("the call record") { messages(chat).any { it.msgType == MsgTypeEnum.nrtc_netcall } }
        val pos = messages(chat).indexOfFirst { it.msgType == MsgTypeEnum.nrtc_netcall }
        assertEquals(1, (messages(chat)[pos].attachment as NetCallAttachment).type)
        val rv = chat.findViewById<RecyclerView>(R.id.chatRecycle)
        rv.scrollToPosition(pos)
        AccountSteps.waitFor("the record row") { rv.findViewHolderForAdapterPosition(pos) != null }
        val row = rv.findViewHolderForAdapterPosition(pos)!!.itemView
        assertEquals("已取消", row.findViewById<TextView>(R.id.tvSendContent).text.toString())
        assertTrue(row.findViewById<View>(R.id.rlSendItem).visibility == View.VISIBLE)
    }
}
