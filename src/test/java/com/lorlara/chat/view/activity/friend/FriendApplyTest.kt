/*
 * Sends a friend request with a message through ChatNImExpand as the requester, then logs in as
 * the target, accepts it on the new-friends screen, and checks both sides' contacts lists. The
 * contacts helper opens a new ContactsActivity on each call and waits for its first rows, so each
 * list is read from a screen built after the acceptance.
 */
package com.lorlara.chat.view.activity.friend

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.data.chat.ChatNImExpand
import com.lorlara.chat.server.ContactApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.friend.FriendSteps.logOut
import com.lorlara.chat.view.activity.friend.FriendSteps.next
import com.lorlara.chat.view.activity.friend.FriendSteps.open
import com.lorlara.chat.view.activity.friend.FriendSteps.rowTexts
import com.lorlara.chat.view.activity.friend_apply.FriendApplyActivity
import com.lorlara.chat.view.activity.friends.ContactsActivity
import com.lorlara.chat.view.activity.main.MainActivity
import com.netease.nimlib.sdk.RequestCallbackWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The other account sees the friend request under "new friends" and accepts it; both contacts lists then hold
 * the other. */
@RunWith(RobolectricTestRunner::class)
class FriendApplyTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    /**
     * Taps ivContacts on [main] and waits until the list shows any text, as the rows arrive after
     * the screen is built.
     */
    private fun contacts(main: MainActivity): ContactsActivity = open<ContactsActivity>(main, R.id.ivContacts).also {
        AccountSteps.waitFor("the contacts list") { rowTexts(it.findViewById(R.id.rvContacts)).isNotEmpty() }
    }

    @Test
    fun acceptRequestMakesBothFriends() {
        AccountSteps.loginNewUser("13800001202", "小红")
        logOut()
        AccountSteps.loginNewUser("13800001201", "小明")
        val toId = TestBackend.start().accounts.byMobile("13800001202")!!.userId
        ChatNImExpand.addFriend(toId, "我是小明", object : RequestCallbackWrapper<Void>() {
            override fun onResult(code: Int, result: Void?, exception: Throwable?) = assertEquals(200, code)
        })
        // The backend must hold a request addressed to the target before the accounts are
        // switched.
        AccountSteps.waitFor("the request") { TestBackend.start().api<ContactApi>().applies.any { it.toId == toId } }

        val mainB = FriendSteps.loginAgain("13800001202")
        // The target's main screen marks the pending request with the red dot on its contacts
        // icon.
        AccountSteps.waitFor("the new-friend badge") { mainB.findViewById<View>(R.id.viewContactsRedDot).visibility == View.VISIBLE }
        val contactsB = contacts(mainB)
        // Row 0 is the new-friends entry; tapping its content opens the request screen.
        contactsB.findViewById<RecyclerView>(R.id.rvContacts).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.rlContent).performClick()
        val apply = next<FriendApplyActivity>(contactsB)
        val list = apply.findViewById<RecyclerView>(R.id.rvFriend)
        // The request row shows both the requester's nickname and the message sent with it.
        AccountSteps.waitFor("the request row") { rowTexts(list).containsAll(listOf("小明", "我是小明")) }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnAccept).performClick()
        // Acceptance is seen when the request list shows the R.string.added text.
        AccountSteps.waitFor("accepted") { rowTexts(list).contains(apply.getString(R.string.added)) }
        // A new contacts screen is opened from mainB, so its list is loaded after the acceptance.
        val listB = rowTexts(contacts(mainB).findViewById(R.id.rvContacts))
        assertTrue("$listB", "小明" in listB)

        // Logging back in as the requester checks that the friendship holds on the other side too.
        val mainA = FriendSteps.loginAgain("13800001201")
        val listA = rowTexts(contacts(mainA).findViewById(R.id.rvContacts))
        assertTrue("$listA", "小红" in listA)
    }
}
