/*
 * Builds friendships among three accounts through the app's own friend calls, then drives the
 * contacts screen: the A-Z rows under the two fixed entries, starring a friend and the new order,
 * and a search that opens the found friend's profile. Each befriend switches the logged-in account
 * twice and ends logged in as the first account, so the test's steps must follow those logins in
 * order.
 */
package com.lorlara.chat.view.activity.friend

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.data.chat.ChatNImExpand
import com.lorlara.chat.server.ContactApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.friend.FriendSteps.logOut
import com.lorlara.chat.view.activity.friend.FriendSteps.loginAgain
import com.lorlara.chat.view.activity.friend.FriendSteps.names
import com.lorlara.chat.view.activity.friend.FriendSteps.next
import com.lorlara.chat.view.activity.friend.FriendSteps.open
import com.lorlara.chat.view.activity.friends.ContactsActivity
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.fragment.contacts.ContactsAdapter
import com.lorlara.chat.view.fragment.contacts.ContactsSearchActivity
import com.netease.nimlib.sdk.RequestCallbackWrapper
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The A-Z contacts list from the main screen; starring a friend moves it to the top; the search finds it. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    companion object {
        /**
         * Later calls to TestBackend.start() are used for the backend they return, whose accounts
         * and APIs the steps read.
         */
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    /** The logged-in user asks [phone] to be a friend, and [phone] agrees, through the app's own calls. */
    private fun befriend(me: String, phone: String): MainActivity {
        val server = TestBackend.start()
        val to = server.accounts.byMobile(phone)!!.userId
        ChatNImExpand.addFriend(to, "", object : RequestCallbackWrapper<Void>() {
            override fun onResult(code: Int, result: Void?, exception: Throwable?) = assertEquals(200, code)
        })
        // A lambda rather than a value, so each call reads the backend's requests again; it finds
        // this request by sender phone and target id, even after the accounts are switched.
        val apply = { server.api<ContactApi>().applies.find { it.from.mobile == me && it.toId == to } }
        AccountSteps.waitFor("the request") { apply() != null }
        // Only the logged-in target can answer, so login switches to it here and back to [me] at
        // the end; that last login's MainActivity is the return value.
        loginAgain(phone)
        var agreed = false
        ChatNImExpand.ackAddFriendRequest(apply()!!.id, object : RequestCallbackWrapper<Void>() {
            // The callback only records success in the flag, which the waitFor below polls.
            override fun onResult(code: Int, result: Void?, exception: Throwable?) { agreed = code == 200 }
        })
        AccountSteps.waitFor("the answer") { agreed }
        return loginAgain(me)
    }

    @Test
    fun starAndSearchAFriend() {
        // Each new account is logged out before the next is made, so the last one, who befriends
        // the other two, stays logged in.
        AccountSteps.loginNewUser("13800001002", "小红")
        logOut()
        AccountSteps.loginNewUser("13800001003", "阿强")
        logOut()
        AccountSteps.loginNewUser("13800001001", "小明")
        befriend("13800001001", "13800001002")
        // Only the second MainActivity is kept, as each befriend ends with a fresh login and a
        // MainActivity of its own.
        val main = befriend("13800001001", "13800001003")

        val contacts = open<ContactsActivity>(main, R.id.ivContacts)
        val list = contacts.findViewById<RecyclerView>(R.id.rvContacts)
        val top = listOf(contacts.getString(R.string.new_friend), contacts.getString(R.string.my_team))
        // Four rows: the two fixed entries plus the two friends.
        AccountSteps.waitFor("the contacts list") { names(list).size == 4 }
        assertEquals(top + listOf("阿强", "小红"), names(list))
        // Position 3 is the second friend row; its ivRightView stars that friend.
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.ivRightView).performClick()
        AccountSteps.waitFor("the starred friend first") { names(list) == top + listOf("小红", "阿强") }
        // the rows are in Contact's own order: the entries (↑) and the starred friend (☆) before A-Z
        val rows = (list.adapter as ContactsAdapter).getData()
        // Only the firstLetter sequences are compared, not the rows themselves; rows.sorted() uses
        // the rows' own compareTo.
        assertEquals(rows.map { it.firstLetter }, rows.sorted().map { it.firstLetter })

        val search = open<ContactsSearchActivity>(contacts, R.id.llSearch)
        // Setting the text is enough to filter the list; no button is tapped.
        search.findViewById<EditText>(R.id.etSearch).setText("红")
        val found = search.findViewById<RecyclerView>(R.id.rvSearch)
        assertEquals(listOf("小红"), names(found))
        found.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rlContent).performClick()
        // The found row opens that friend's profile, whose session is the friend's userId on the
        // backend.
        assertEquals(TestBackend.start().accounts.byMobile("13800001002")!!.userId, next<ContactInfoActivity>(search).session)
    }
}
