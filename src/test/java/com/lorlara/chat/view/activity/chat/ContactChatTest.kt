/*
 * Drives a one-to-one chat from the contacts list under Robolectric. A newly logged-in user with
 * one seeded friend opens contacts, taps that friend's row, moves from the profile to the chat
 * screen and sends a text. The test then checks that the message reached success status in a
 * session keyed by the friend's user id. The backend is started before any test in the class runs,
 * and each step waits on the screen or the message list instead of assuming that loading finishes
 * at once.
 */
package com.lorlara.chat.view.activity.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.chat.ChatTest.Companion.messages
import com.lorlara.chat.view.activity.chat.ChatTest.Companion.sendText
import com.lorlara.chat.view.activity.friend.ContactInfoActivity
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.friends.ContactsActivity
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.team.TeamSteps
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A one-to-one chat opened from the contacts list (contact -> "send message"); the text sent arrives. */
@RunWith(RobolectricTestRunner::class)
class ContactChatTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun chatWithAContact() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000060", "阿黄")).setup().get()
        val other = TeamSteps.friends("13800000061" to "小青").single()

        val contacts = FriendSteps.open<ContactsActivity>(main, R.id.ivContacts)
        val list = contacts.findViewById<RecyclerView>(R.id.rvContacts)
        AccountSteps.waitFor("the contact") { FriendSteps.names(list).contains("小青") }
        // The row at adapter position 2 is tapped rather than found by name, so the test relies on
        // the friend's row being at that position once the wait above has seen the name listed.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.rlContent).performClick()
        val info = FriendSteps.next<ContactInfoActivity>(contacts)
        val chat = FriendSteps.open<ChatActivity>(info, R.id.cvSendMsg)
        sendText(chat, "周六跳舞吗")
        // The test waits for success status, not just for the content, so the send has finished
        // before the session id is read.
        AccountSteps.waitFor("the text sent") { messages(chat).any { it.content == "周六跳舞吗" && it.status == MsgStatusEnum.success } }
        // `single` throws if the text appears more than once, so a duplicated send fails here.
        val sent = messages(chat).single { it.content == "周六跳舞吗" }
        // The one-to-one session id must equal the friend's user id. That shows the chat was
        // opened with the contact tapped and not with some other session.
        assertEquals(other.userId, sent.sessionId)
    }
}
