/*
 * Runs chat scenarios through the main screen's session list against the test backend and the
 * simulated IM engine. They cover a one-to-one chat (text, emoji, a photo, a revoke and
 * voice-to-text) followed by a team chat, a blank emoji slot, an empty text, and the dismissal of
 * a second team. The companion holds helpers that other test classes also use: making a
 * server-side account, reading a chat's messages, opening a session by id, and sending text. Each
 * test creates the other account on the server and has it send first, so a session row exists to
 * open.
 */
package com.lorlara.chat.view.activity.chat

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.iflytek.cloud.SpeechRecognizer
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.ChatAudioUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.server.Account
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.server.imProfile
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.square_dance.DanceSteps
import com.lorlara.chat.view.fragment.main.MessageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nim.uikit.business.session.emoji.EmojiManager
import com.netease.nimlib.Engine
import com.netease.nimlib.ServerFriends
import com.netease.nimlib.ServerTeamCreate
import com.netease.nimlib.ServerTeams
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Chats opened from the session list, text, emoji, photo and a voice's text sent, a message of the other account received. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen: the session list sits below four entries
class ChatTest {
    companion object {
        /**
         * Starts the backend once per class. The helpers below call start again to reach the same
         * server.
         */
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }

        /** The other side: an account made on the server (its own SMS login), with its IM profile. */
        fun otherUser(phone: String, nickname: String): Account {
            // The account logs in through the server's SMS flow: sendCode yields the code that
            // login accepts, and the first element of the result is the account.
            val a = TestBackend.start().accounts
            val user = a.login(phone, a.sendCode(phone)).first
            // The nickname is set before imProfile is called with the account.
            user.nickname = nickname
            imProfile(user)
            return user
        }

        /**
         * Returns a copy of the chat adapter's data in display order. The !! fails if the adapter
         * has no data yet.
         */
        fun messages(chat: ChatActivity): List<IMMessage> =
            (chat.findViewById<RecyclerView>(R.id.chatRecycle).adapter as com.lorlara.chat.view.activity.chat.adapter.ChatAdapter).data!!.toList()

        /** Opens the session whose id is [id] from MessageFragment's list. */
        fun openSession(main: MainActivity, id: String): ChatActivity {
            val rv = main.findViewById<RecyclerView>(R.id.rvSession)
            val adapter = rv.adapter as MessageAdapter
            // The session row appears only after the IM engine delivers a message or team event,
            // so the wait comes before the index lookup.
            AccountSteps.waitFor("session $id in the list") { adapter.getData().any { it.contactId == id } }
            val pos = adapter.getData().indexOfFirst { it.contactId == id }
            // Scrolling binds a row that may be off screen, and the next wait holds until its view
            // holder exists.
            rv.scrollToPosition(pos)
            AccountSteps.waitFor("row $pos") { rv.findViewHolderForAdapterPosition(pos) != null }
            rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
            // The tap only records the start intent. The test checks that it targets ChatActivity
            // and builds that activity itself from the intent, so the returned screen carries the
            // session extras.
            val next: Intent = AccountSteps.nextStarted(main)!!
            assertEquals(ChatActivity::class.java.name, next.component!!.className)
            return Robolectric.buildActivity(ChatActivity::class.java, next).setup().get()
        }

        /**
         * Returns the message adapter's session list, read afresh on every call.
         */
        fun sessionsOf(main: MainActivity) = (main.findViewById<RecyclerView>(R.id.rvSession).adapter as MessageAdapter).getData()

        fun sendText(chat: ChatActivity, text: String) {
            chat.findViewById<EditText>(R.id.etContent).setText(text)
            chat.findViewById<View>(R.id.ivSend).performClick()
        }
    }

    @Test
    fun chatOneToOneAndInATeam() {
        val other = otherUser("13800000051", "小蓝")
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000050", "阿红")).setup().get()
        val me = GlobalUser.account!!
        // friends on the IM server: the app sends one-to-one only to a friend (ChatModelImpl.sendAfter)
        ServerFriends.request(me, other.userId, "")
        ServerFriends.agree(me, other.userId)

        // the other account writes first: the session shows in the list and opens the chat
        Engine.serverSend(other.userId, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "你好"))
        val chat = openSession(main, other.userId)
        AccountSteps.waitFor("the received text") { messages(chat).any { it.content == "你好" } }

        sendText(chat, "在吗")
        // an emoji from the emoji board, sent as text
        chat.findViewById<View>(R.id.ivEmo).performClick()
        val board = chat.findViewById<View>(R.id.emoticonView).findViewById<RecyclerView>(R.id.rvEmoji)
        AccountSteps.waitFor("the emoji board") { board.findViewHolderForAdapterPosition(0) != null }
        board.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The first board slot types the display text at emoji index 0, which is also the message
        // sent next.
        val emoji = EmojiManager.getDisplayText(0)
        assertEquals(emoji, chat.findViewById<EditText>(R.id.etContent).text.toString())
        chat.findViewById<View>(R.id.ivSend).performClick()
        // a photo from the album ("照片")
        shadowOf(chat.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A 64-byte temp file stands for the picked photo. It is queued as the picker's result
        // before the function at slot 0 is tapped.
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(64)) }
        PictureSelector.offerResult(listOf(LocalMedia(photo.path, "image/jpeg", photo.length(), 0)))
        chat.findViewById<View>(R.id.ivMore).performClick()
        val functions = chat.findViewById<RecyclerView>(R.id.funRV)
        AccountSteps.waitFor("the functions") { functions.findViewHolderForAdapterPosition(0) != null }
        functions.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AccountSteps.waitFor("the photo") { messages(chat).any { it.msgType == MsgTypeEnum.image } }
        // the emoji board again: the emoji just used now heads its row of often-used ones
        chat.findViewById<View>(R.id.ivEmo).performClick()
        val often = chat.findViewById<View>(R.id.emoticonView).findViewById<RecyclerView>(R.id.rvOftenEmoji)
        AccountSteps.waitFor("the often-used emoji") { often.isShown && often.findViewHolderForAdapterPosition(0) != null }
        // another emoji from the board heads that row at once: a tap on its first slot types it again
        board.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AccountSteps.waitFor("the often-used row") { often.findViewHolderForAdapterPosition(0) != null }
        often.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(EmojiManager.getDisplayText(1).repeat(2), chat.findViewById<EditText>(R.id.etContent).text.toString())
        // Clears the field so the doubled emoji is never sent and the comparison below stays
        // exact.
        chat.findViewById<EditText>(R.id.etContent).setText("")
        // the other account answers
        Engine.serverSend(other.userId, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "在"))
        AccountSteps.waitFor("the answer") { messages(chat).lastOrNull()?.content == "在" }
        // Tip messages are left out and the photo is compared as "image", so the order of all five
        // sent and received messages is checked.
        assertEquals(listOf("你好", "在吗", emoji, "image", "在"),
            messages(chat).filter { it.msgType != MsgTypeEnum.tip }.map { if (it.msgType == MsgTypeEnum.image) "image" else it.content })
        // the recent sessions show the last message
        val sessions = (main.findViewById<RecyclerView>(R.id.rvSession).adapter as MessageAdapter).getData()
        // The other account's recent session must show the latest message text.
        AccountSteps.waitFor("the recent session") { sessions.first { it.contactId == other.userId }.content == "在" }
        // revoke the sent photo: long-press, "撤回"; the photo leaves the list and a revoke tip shows
        val rv = chat.findViewById<RecyclerView>(R.id.chatRecycle)
        val photoPos = messages(chat).indexOfFirst { it.msgType == MsgTypeEnum.image }
        rv.scrollToPosition(photoPos)
        AccountSteps.waitFor("the photo row") { rv.findViewHolderForAdapterPosition(photoPos) != null }
        rv.findViewHolderForAdapterPosition(photoPos)!!.itemView.findViewById<View>(R.id.picSend).performLongClick()
        // The popup's first child is a row of option groups, each with its label at child 1. The
        // option whose label equals the withdraw string is tapped.
        val pop = shadowOf(chat.application).latestPopupWindow.contentView as ViewGroup
        val row = pop.getChildAt(0) as ViewGroup
        (0 until row.childCount).map { row.getChildAt(it) as ViewGroup }
            .first { (it.getChildAt(1) as TextView).text == chat.getString(R.string.withdraw) }.performClick()
        AccountSteps.waitFor("the revoke") { messages(chat).none { it.msgType == MsgTypeEnum.image } }
        // The revoke tip is found by its remote-extension key; its shown text is checked
        // afterwards.
        AccountSteps.waitFor("the revoke tip") { messages(chat).any { it.msgType == MsgTypeEnum.tip && it.remoteExtension?.get("revokeTipMsgKey") == "revokeTipMsg" } }
        assertEquals(listOf("你好", "在吗", emoji, "在"), messages(chat).filter { it.msgType == MsgTypeEnum.text }.map { it.content })
        val tipPos = messages(chat).indexOfLast { it.msgType == MsgTypeEnum.tip }
        rv.scrollToPosition(tipPos)
        AccountSteps.waitFor("the tip row") { rv.findViewHolderForAdapterPosition(tipPos) != null }
        assertEquals("你撤回了一条消息", rv.findViewHolderForAdapterPosition(tipPos)!!.itemView.findViewById<TextView>(R.id.tvNotify).text.toString())

        // voice to text ("语音"): the recogniser (RecognizeSpeechManager) writes down what is said while the popup
        // records; when the recording has reached its longest time, a tap on the text opens it for editing and sends it
        shadowOf(chat.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        chat.findViewById<View>(R.id.ivAudio).performClick()
        val record = shadowOf(chat.application).latestPopupWindow.contentView
        // hear feeds the phrase to the recogniser and must return true.
        assertTrue(SpeechRecognizer.hear("今晚八点广场见"))
        AccountSteps.waitFor("the recognised text") { record.findViewById<TextView>(R.id.tvRecognize).text.toString() == "今晚八点广场见" }
        // Advancing time by the recording's longest duration ends the recording. Only after that
        // does a tap on the recognised text open the edit popup.
        DanceSteps.pass(ChatAudioUtils.MAX_TIME.toLong())
        AccountSteps.waitFor("the end of the recording") { record.findViewById<TextView>(R.id.tvRecording).text == "已停止录音" }
        record.findViewById<View>(R.id.tvRecognize).performClick()
        val edit = shadowOf(chat.application).latestPopupWindow.contentView
        assertEquals("今晚八点广场见", edit.findViewById<EditText>(R.id.edtContent).text.toString())
        edit.findViewById<View>(R.id.tvSendText).performClick()
        AccountSteps.waitFor("the text of the voice") { messages(chat).lastOrNull()?.content == "今晚八点广场见" }

        // a team with the other account: its message arrives, the team chat opens from the list and sends
        NIMClient.getService(TeamService::class.java).createTeam(
            mapOf(TeamFieldEnum.Name to "舞队", TeamFieldEnum.BeInviteMode to TeamBeInviteModeEnum.NoAuth),
            TeamTypeEnum.Advanced, "", listOf(other.userId)
        )
        // createTeam is called without a callback, so the team id is taken from the first team
        // session that appears in the list.
        val teamId = sessionsOf(main).let { AccountSteps.waitFor("the team") { it.any { r -> r.sessionType == SessionTypeEnum.Team } }; it.first { r -> r.sessionType == SessionTypeEnum.Team }.contactId }
        Engine.serverSend(other.userId, MessageBuilder.createTextMessage(teamId, SessionTypeEnum.Team, "大家好"))
        val teamChat = openSession(main, teamId)
        AccountSteps.waitFor("the team message") { messages(teamChat).any { it.content == "大家好" } }
        sendText(teamChat, "好")
        AccountSteps.waitFor("the sent team text") { messages(teamChat).lastOrNull()?.content == "好" }
        assertEquals(listOf("大家好", "好"), messages(teamChat).filter { it.msgType == MsgTypeEnum.text }.map { it.content })
        // The team's recent session must likewise end on the sent text.
        AccountSteps.waitFor("the team's recent session") { sessionsOf(main).first { it.contactId == teamId }.content == "好" }
    }

    @Test
    fun aBlankSlotAfterTheEmojisTypesNothing() {
        val other = otherUser("13600006001", "小白")
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13600006000", "阿雪")).setup().get()
        val me = GlobalUser.account!!
        ServerFriends.request(me, other.userId, "")
        ServerFriends.agree(me, other.userId)
        Engine.serverSend(other.userId, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "你好"))
        val chat = openSession(main, other.userId)
        // the first of the blank slots that end the emoji board: a tap types nothing
        chat.findViewById<View>(R.id.ivEmo).performClick()
        val board = chat.findViewById<View>(R.id.emoticonView).findViewById<RecyclerView>(R.id.rvEmoji)
        // Emojis fill positions 0 to count minus one, so the display count is the first blank
        // slot. With 100 emojis, for example, the tap lands on position 100.
        val blank = EmojiManager.getDisplayCount()
        board.scrollToPosition(blank)
        AccountSteps.waitFor("the blank slot") { board.findViewHolderForAdapterPosition(blank) != null }
        board.findViewHolderForAdapterPosition(blank)!!.itemView.performClick()
        assertEquals("", chat.findViewById<EditText>(R.id.etContent).text.toString())
    }

    @Test
    fun anEmptyTextIsNotSent() {
        val other = otherUser("13800000053", "小绿")
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000052", "阿紫")).setup().get()
        val me = GlobalUser.account!!
        ServerFriends.request(me, other.userId, "")
        ServerFriends.agree(me, other.userId)
        Engine.serverSend(other.userId, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "你好"))
        val chat = openSession(main, other.userId)
        AccountSteps.waitFor("the received text") { messages(chat).any { it.content == "你好" } }
        sendText(chat, "")
        // The always-true wait lets the main looper run, so a message that had been sent would
        // show up before the checks.
        AccountSteps.waitFor("the main looper") { true }
        // The chat holds only the received message and the session still shows it, so the empty
        // text was neither sent nor listed.
        assertEquals(listOf("你好"), messages(chat).map { it.content })
        assertEquals("你好", sessionsOf(main).first { it.contactId == other.userId }.content)
    }

    @Test
    fun anotherTeamDismissedLeavesTheOpenTeamChat() {
        val other = otherUser("13700000201", "小橙")
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13700000200", "阿青")).setup().get()
        val me = GlobalUser.account!!
        // two teams of the other account, the user brought into both; the first one's chat open
        val (a, b) = listOf("舞队甲", "舞队乙").map { name ->
            ServerTeamCreate.create(other.userId, name).also { ServerTeams.add(it, other.userId, listOf(me), NotificationType.InviteMember) }
        }
        // a and b are ids of teams the other account created, with this user added to both through
        // an invite notification. Only team a gets a message and has its chat opened.
        Engine.serverSend(other.userId, MessageBuilder.createTextMessage(a, SessionTypeEnum.Team, "大家好"))
        val chat = openSession(main, a)
        AccountSteps.waitFor("the team message") { messages(chat).any { it.content == "大家好" } }
        // the second team's owner dismisses it: the open chat of the first stays usable
        ServerTeams.dismiss(b, other.userId)
        AccountSteps.waitFor("the main looper") { true }
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.clBom).visibility)
        assertEquals("舞队甲", chat.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
