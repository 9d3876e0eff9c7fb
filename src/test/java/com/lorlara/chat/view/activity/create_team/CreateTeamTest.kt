/*
 * Covers team creation from a friend's profile. With two friends seeded, the first test opens
 * contacts, taps one friend's row and starts a team from the profile. It picks the other friend on
 * the create page and completes. It then checks that a team chat opens, that the team has the
 * default name and all three members, and that the team list shows the team and opens the same
 * chat. The second test checks that the profile's friend stays chosen and cannot be removed, even
 * after a search narrows the list.
 */
package com.lorlara.chat.view.activity.create_team

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.friend.ContactInfoActivity
import com.lorlara.chat.view.activity.friend.FriendSteps.names
import com.lorlara.chat.view.activity.friend.FriendSteps.next
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.team.TeamListActivity
import com.lorlara.chat.view.activity.team.TeamListAdapter
import com.lorlara.chat.view.activity.team.TeamSteps
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.team.TeamService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A team made from a friend's profile with one more friend chosen; its chat opens and it is in "my teams". */
@RunWith(RobolectricTestRunner::class)
class CreateTeamTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun createTeamWithTwoFriends() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800001401", "小明")).setup().get()
        // Destructuring assumes the friends come back in the order the pairs were given.
        val (qiang, red) = TeamSteps.friends("13800001402" to "阿强", "13800001403" to "小红")
        val contacts = TeamSteps.contacts(main, 4)
        // Row 3 is expected to be the second friend's, which the session check on the profile
        // below confirms.
        TeamSteps.tapRow(contacts, 3)
        val info = next<ContactInfoActivity>(contacts)
        assertEquals(red.userId, info.session)
        info.findViewById<View>(R.id.cvMakeTeam).performClick()
        val create = next<CreateTeamActivity>(info)
        val list = create.findViewById<RecyclerView>(R.id.rvCreateTeam)
        AccountSteps.waitFor("the friends") { names(list) == listOf("阿强", "小红") }
        // Position 0 is the other friend. The profile's friend is already chosen, so after this
        // tap the button counts two.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val done = create.findViewById<TextView>(R.id.btnComplete)
        assertEquals("完成（2）", done.text.toString())
        done.performClick()

        val chat = next<ChatActivity>(create)
        // For a team chat the `session` extra carries the team id, which is used for the lookups
        // that follow.
        val teamId = chat.intent.getStringExtra("session")!!
        assertEquals("session_type_teams", chat.intent.getStringExtra("session_type"))
        val team = NIMClient.getService(TeamService::class.java).queryTeamBlock(teamId)
        assertEquals(create.getString(R.string.team), team.name)
        // The member set includes the logged-in account itself as well as both friends.
        assertEquals(setOf(GlobalUser.account, qiang.userId, red.userId), TeamSteps.members(teamId))

        // Row 1 of the same contacts page opens the user's team list.
        TeamSteps.tapRow(contacts, 1)
        val teams = next<TeamListActivity>(contacts)
        val rows = teams.findViewById<RecyclerView>(R.id.rvTeam)
        val teamList = rows.adapter as TeamListAdapter
        // The team list loads asynchronously, so the test waits until the new team id is among its
        // data.
        AccountSteps.waitFor("my teams") { teamList.getData().any { it.id == teamId } }
        // The index of the team in the adapter data is used both to read its displayed name and to
        // tap its row, so both must refer to the same position.
        val pos = teamList.getData().indexOfFirst { it.id == teamId }
        assertEquals(create.getString(R.string.team), names(rows)[pos])
        rows.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.rlContent).performClick()
        assertEquals(teamId, next<ChatActivity>(teams).intent.getStringExtra("session"))
    }

    @Test
    fun lockedFriendStaysChosenInASearch() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13700000400", "小兰")).setup().get()
        TeamSteps.friends("13700000401" to "阿杰", "13700000402" to "小芳")
        val contacts = TeamSteps.contacts(main, 4)
        TeamSteps.tapRow(contacts, 3)
        val info = next<ContactInfoActivity>(contacts)
        info.findViewById<View>(R.id.cvMakeTeam).performClick()
        val create = next<CreateTeamActivity>(info)
        val list = create.findViewById<RecyclerView>(R.id.rvCreateTeam)
        AccountSteps.waitFor("the friends") { names(list) == listOf("阿杰", "小芳") }
        // the profile's friend (second in the list) is chosen and can't be taken off, also when found by a search
        create.findViewById<EditText>(R.id.etSearch).setText("小芳")
        assertEquals(listOf("小芳"), names(list))
        // Tapping the locked friend's row must not deselect it: the count stays at one.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("完成（1）", create.findViewById<TextView>(R.id.btnComplete).text.toString())
        names(list)
        // The checkbox in the filtered row is still ticked after the tap.
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.cbSelect).isChecked)
    }
}
