package com.lorlara.chat.view.activity.friend


import android.view.View
import android.widget.TextView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.chat.isMyFriend
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.chat.ChatTest.Companion.sessionsOf
import com.lorlara.chat.view.activity.create_team.CreateTeamActivity
import com.lorlara.chat.view.activity.friend.FriendSteps.names
import com.lorlara.chat.view.activity.add_friend.AddFriendActivity
import com.lorlara.chat.view.activity.add_friend.FriendSearchActivity
import com.lorlara.chat.view.activity.friend.FriendSteps.next
import com.lorlara.chat.view.activity.friend.FriendSteps.open
import com.lorlara.chat.view.activity.friend.FriendSteps.search
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.team.TeamSteps
import com.netease.nimlib.Engine
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A friend's profile from the contacts list shows the friend, opens the chat, starts a group with the friend
 * chosen, and deletes the friend with the chat history; found again, she is a stranger offered a friend request. */
@RunWith(RobolectricTestRunner::class)
class ContactInfoTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    /** The profile's buttons: message, group, friend request. */
    private val buttons = listOf(R.id.cvSendMsg, R.id.cvMakeTeam, R.id.cvAddFriends)

    @Test
    fun profileChatsMakesGroupAndDeletes() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800001301", "小明")).setup().get()
        val red = TeamSteps.friends("13800001302" to "小红").single()
        Engine.serverSend(red.userId, MessageBuilder.createTextMessage(GlobalUser.account, SessionTypeEnum.P2P, "你好"))
        AccountSteps.waitFor("the session") { sessionsOf(main).any { it.contactId == red.userId } }
        val contacts = TeamSteps.contacts(main, 3)

        TeamSteps.tapRow(contacts, 2)
        var info = next<ContactInfoActivity>(contacts)
        AccountSteps.waitFor("the profile") { info.findViewById<TextView>(R.id.tvContactName).text.toString() == "小红" }
        assertEquals("13800001302", info.findViewById<TextView>(R.id.tvContactPhone).text.toString())
        // a friend's page offers a message and a group, not a friend request
        assertEquals(listOf(true, true, false), buttons.map { info.findViewById<View>(it).isShown })
        info.findViewById<android.view.View>(R.id.cvSendMsg).performClick()
        assertEquals(red.userId, next<ChatActivity>(info).intent.getStringExtra("session"))
        assertTrue(info.isFinishing)

        TeamSteps.tapRow(contacts, 2)
        info = next(contacts)
        info.findViewById<android.view.View>(R.id.cvMakeTeam).performClick()
        val create = next<CreateTeamActivity>(info)
        AccountSteps.waitFor("the friend chosen") { create.findViewById<TextView>(R.id.btnComplete).text.toString() == "完成（1）" }

        info.findViewById<android.view.View>(R.id.cvDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvConfirm).performClick()
        AccountSteps.waitFor("the profile closed") { info.isFinishing }
        assertFalse(isMyFriend(red.userId))
        AccountSteps.waitFor("the friend gone from the list") { names(contacts.findViewById(R.id.rvContacts)).size == 2 }
        // the chat's recent session is gone on the IM side (the list shows it at its next refresh)
        AccountSteps.waitFor("the chat history gone") {
            NIMClient.getService(MsgService::class.java).queryRecentContact(red.userId, SessionTypeEnum.P2P) == null
        }

        // found again by her number, she is a stranger: her page offers a friend request only
        val search = open<FriendSearchActivity>(open<AddFriendActivity>(contacts, R.id.ivMainRight), R.id.llSearch)
        search(search, "13800001302")
        val stranger = next<ContactInfoActivity>(search)
        AccountSteps.waitFor("the stranger's profile") { stranger.findViewById<TextView>(R.id.tvContactName).text.toString() == "小红" }
        assertEquals(listOf(false, false, true), buttons.map { stranger.findViewById<View>(it).isShown })
        assertFalse(stranger.findViewById<View>(R.id.cvDelete).isShown)
    }
}
