/*
 * Shares the first video of the video tab to a friend and checks that its card arrives in that
 * friend's chat. It then shares the same video to WeChat and checks the text handed to
 * WXEntryActivity. Screens are reached through next, which takes the intent the previous screen
 * started, checks its target class, builds that activity and records its controller, so destroy
 * can take every one down after the test. openSession and messages come from ChatTest; openVideos
 * and page come from VideoSteps.
 */
package com.lorlara.chat.view.activity.shared

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.data.chat.attachment.VideoSharedAttachment
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.server.VideoApi
import com.lorlara.chat.view.activity.chat.ChatTest.Companion.messages
import com.lorlara.chat.view.activity.chat.ChatTest.Companion.openSession
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.team.TeamSteps
import com.lorlara.chat.view.fragment.video.VideoSteps.openVideos
import com.lorlara.chat.view.fragment.video.VideoSteps.page
import com.lorlara.chat.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** A video of the "看看" tab shared to a friend (share list -> more friends): the card arrives in that chat;
 * "share to WeChat" hands the text to the WeChat SDK. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ShareTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    /** The share screens opened, destroyed at the end as the system does after finish() (they listen to the EventBus
     * and the IM engine until onDestroy, and would act in later tests). */
    private val opened = mutableListOf<ActivityController<*>>()

    private inline fun <reified T : Activity> next(from: Activity): T {
        // Fails with an error naming the source screen when it started nothing.
        val intent = AccountSteps.nextStarted(from) ?: error("no screen opened from ${from.javaClass.simpleName}")
        // Fails an assertion when the started intent targets a different class; otherwise the
        // target is built and set up with that same intent.
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).also { opened += it }.setup().get()
    }

    @After
    fun destroy() = opened.forEach { runCatching { it.pause().stop().destroy() } }

    @Test
    fun shareAVideo() {
        val tab = openVideos("13800000090", "阿绿")
        val main = tab.requireActivity() as MainActivity
        // TeamSteps.friends returns the friends it made; single asserts there is exactly one.
        val other = TeamSteps.friends("13800000091" to "小橙").single()
        // The video checked is the backend's first one, the same one shown on page 0 of the tab.
        val video = TestBackend.start().api<VideoApi>().videos[0]

        page(tab, 0).findViewById<View>(R.id.ivShared).performClick()
        val chats = next<SharedChatListActivity>(main)
        // btnShared on the chat list opens the list of friends.
        val friends = chats.findViewById<View>(R.id.btnShared).performClick().let { next<SharedFriendsListActivity>(chats) }
        val list = friends.findViewById<RecyclerView>(R.id.rvContacts)
        AccountSteps.waitFor("the friends") { FriendSteps.names(list).contains("小橙") }
        // The row is found by name among the children already laid out, and the wait above
        // guarantees it is there.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName)?.text?.toString() == "小橙" }
        // rlContent selects the friend; tvRight then sends the share, and the friends screen must
        // finish at once.
        row.findViewById<View>(R.id.rlContent).performClick()
        friends.findViewById<View>(R.id.tvRight).performClick()
        assertTrue(friends.isFinishing)

        // Tab 0 holds the conversations, and openSession opens the chat with the friend by user
        // id.
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.view.performClick()
        val chat = openSession(main, other.userId)
        AccountSteps.waitFor("the shared card") { messages(chat).any { it.attachment is VideoSharedAttachment } }
        assertEquals(video.title, (messages(chat).single { it.attachment is VideoSharedAttachment }.attachment as VideoSharedAttachment).videoTitle)
        val rv = chat.findViewById<RecyclerView>(R.id.chatRecycle)
        // The card's index in messages is used as the adapter position, and the wait lasts until
        // that row is bound.
        val pos = messages(chat).indexOfFirst { it.attachment is VideoSharedAttachment }
        AccountSteps.waitFor("the card row") { rv.findViewHolderForAdapterPosition(pos) != null }
        assertEquals(video.title, rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(R.id.tvSendTitle).text.toString())

        // share to WeChat: the share list hands the invitation text to WXEntryActivity, which sends it through the SDK
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.view.performClick()
        // Back on tab 2, the share button of the same video page opens a fresh chat list.
        page(tab, 0).findViewById<View>(R.id.ivShared).performClick()
        val again = next<SharedChatListActivity>(main)
        val wx = again.findViewById<View>(R.id.btWxShared).performClick().let { next<WXEntryActivity>(again) }
        // The handed text must name the sharing user and end with the download path.
        assertTrue(wx.intent.getStringExtra(WXEntryActivity.WX_TEXT)!!.run { contains("阿绿") && endsWith("/#/download") })
    }
}
