/*
 * Searches users by phone number from the add-friend screen reached through contacts, first with a
 * number no account has, then with the second account's, and sends a friend request from the found
 * profile. The request is then checked on the backend: exactly one comes from the requester, it is
 * aimed at the right user, and it carries the request screen's text unchanged.
 */
package com.lorlara.chat.view.activity.friend

import android.view.View
import android.widget.TextView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.ContactApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.add_friend.AddFriendActivity
import com.lorlara.chat.view.activity.add_friend.ContactRequestActivity
import com.lorlara.chat.view.activity.add_friend.FriendSearchActivity
import com.lorlara.chat.view.activity.friends.ContactsActivity
import com.lorlara.chat.view.activity.friend.FriendSteps.logOut
import com.lorlara.chat.view.activity.friend.FriendSteps.next
import com.lorlara.chat.view.activity.friend.FriendSteps.open
import com.lorlara.chat.view.activity.friend.FriendSteps.search
import com.lorlara.chat.view.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Search a user by phone from the contacts screen and send a friend request; an unknown number finds no one. */
@RunWith(RobolectricTestRunner::class)
class FriendSearchTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun searchByPhoneAndSendRequest() {
        AccountSteps.loginNewUser("13800001102", "小红")
        logOut()
        // The result of loginNewUser is the intent that MainActivity is built from.
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800001101", "小明")).setup().get()
        val contacts = open<ContactsActivity>(main, R.id.ivContacts)
        val search = open<FriendSearchActivity>(open<AddFriendActivity>(contacts, R.id.ivMainRight), R.id.llSearch)

        // No account was made for this number, so the search shows the no-such-user label.
        search(search, "13800001199")
        AccountSteps.waitFor("no such user") { search.findViewById<TextView>(R.id.tvNoSuchUser).isShown }
        assertEquals("该用户不存在", search.findViewById<TextView>(R.id.tvNoSuchUser).text.toString())

        search(search, "13800001102")
        val info = next<ContactInfoActivity>(search)
        val request = open<ContactRequestActivity>(info, R.id.cvAddFriends)
        // Nothing is typed, so the request goes out with the text the screen already holds, which
        // is built from the sender's nickname, as the last assertion shows.
        request.findViewById<View>(R.id.btnSend).performClick()
        AccountSteps.waitFor("the request sent") { request.isFinishing }
        val server = TestBackend.start()
        // single fails if this phone sent no request or more than one.
        val apply = server.api<ContactApi>().applies.single { it.from.mobile == "13800001101" }
        assertEquals(server.accounts.byMobile("13800001102")!!.userId, apply.toId)
        assertEquals("我是“小明”", apply.msg)
    }
}
