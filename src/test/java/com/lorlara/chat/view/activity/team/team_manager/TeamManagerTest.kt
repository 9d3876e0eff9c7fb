/*
 * Runs two tests of the team management screen against the test backend. In the first, the owner
 * opens the rename, description, monthly-fee and publisher sub-screens from the manager, and each
 * result shows on the manager when it comes back. The test then checks the publisher that TeamApi
 * stored, logs in as a member and reads the same settings from the member's side. The second test
 * checks that the publisher picker keeps a choice made before a search and adds one made while the
 * list is filtered, so both are saved.
 */
package com.lorlara.chat.view.activity.team.team_manager

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.TeamApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.friend.FriendSteps.names
import com.lorlara.chat.view.activity.friend.FriendSteps.open
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.team.TeamSteps
import com.lorlara.chat.view.activity.team.team_manager.team_des.TeamDescriptionActivity
import com.lorlara.chat.view.activity.team.team_manager.team_des.TeamDescriptionEditActivity
import com.lorlara.chat.view.activity.team.team_manager.team_fee.TeamFeeActivity
import com.lorlara.chat.view.activity.team.team_modify.NameChangeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The owner renames the team, writes its description, sets a monthly fee in 乐豆 and lets one member publish
 * activities; a member then sees the new name, description and fee. */
@RunWith(RobolectricTestRunner::class)
class TeamManagerTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun ownerChangesSettingsOthersSeeThem() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800001701", "圈主")).setup().get()
        val (qiang, red) = TeamSteps.friends("13800001702" to "阿强", "13800001703" to "小红")
        // With confirm left at 0, the two friends join at once.
        val teamId = TeamSteps.team("舞队", listOf(qiang.userId, red.userId))
        // Four contact rows: the two fixed entries plus two friends.
        val info = TeamSteps.teamInfo(main, teamId, 4)
        AccountSteps.waitFor("the members") { TeamSteps.memberNames(info).size == 3 }
        val manager = open<TeamManagerActivity>(info, R.id.cvTeamManager)
        // The manager screen stays open while its sub-screens run, so each change is read from it.
        val text = { id: Int -> manager.findViewById<TextView>(id).text.toString() }

        val rename = open<NameChangeActivity>(manager, R.id.cvName)
        rename.findViewById<EditText>(R.id.edtInput).setText("快乐舞队")
        rename.findViewById<View>(R.id.tvRight).performClick()
        // The wait is on the manager's label rather than on the rename screen closing.
        AccountSteps.waitFor("the new name") { text(R.id.tvTeamName) == "快乐舞队" }

        val des = open<TeamDescriptionEditActivity>(manager, R.id.cvTeamDes)
        des.findViewById<EditText>(R.id.edtInput).setText("每周三晚上跳舞")
        des.findViewById<View>(R.id.btComplete).performClick()
        AccountSteps.waitFor("the description saved") { des.isFinishing }
        // Once a description exists, the label switches to the team_manager_team_des_over text.
        assertEquals(manager.getString(R.string.team_manager_team_des_over), text(R.id.tvTeamDesLabel))

        val fee = open<TeamFeeActivity>(manager, R.id.cvTeamMonth)
        fee.findViewById<View>(R.id.rbBean).performClick()
        assertTrue(fee.findViewById<android.widget.RadioButton>(R.id.rbBean).isChecked)
        val beans = fee.findViewById<RecyclerView>(R.id.rvList)
        // The result is unused, and the call comes before the holder lookup on the next line.
        FriendSteps.rowTexts(beans)
        // Position 1 is the second bean amount, and it must show as "30个乐豆" below.
        beans.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        fee.findViewById<View>(R.id.btComplete).performClick()
        AccountSteps.waitFor("the fee") { text(R.id.tvFeeType) == "30个乐豆" }

        manager.findViewById<View>(R.id.cvPubTask).performClick()
        // The publish option opens a popup, and tvSpecialUser there leads to the member picker.
        shadowOf(manager.application).latestPopupWindow.contentView.findViewById<View>(R.id.tvSpecialUser).performClick()
        val select = FriendSteps.next<TeamMemberSelectActivity>(manager)
        val members = select.findViewById<RecyclerView>(R.id.rvCreateTeam)
        // The row is found by name, not by a fixed position.
        val pos = names(members).indexOf("阿强")
        members.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        select.findViewById<View>(R.id.btnComplete).performClick()
        AccountSteps.waitFor("the publishers") { text(R.id.tvPublicTeamTask) == manager.getString(R.string.team_manager_team_special_user_can_pub) }
        // The backend's team extras hold the chosen publisher: only 阿强's id.
        assertEquals(qiang.userId, TestBackend.start().api<TeamApi>().extras[teamId]!!.activityUser)

        // a member sees the new name, the description and the fee
        val infoRed = TeamSteps.teamInfo(FriendSteps.loginAgain(red.mobile), teamId, 3)
        AccountSteps.waitFor("the new name") { infoRed.findViewById<TextView>(R.id.tvTeamName).text.toString() == "快乐舞队" }
        // Waiting for three members lets the team's settings load before the description screen is
        // opened.
        AccountSteps.waitFor("the settings") { TeamSteps.memberNames(infoRed).size == 3 }
        val seen = open<TeamDescriptionActivity>(infoRed, R.id.cvTeamDes)
        assertEquals("每周三晚上跳舞", seen.findViewById<TextView>(R.id.tvDesContent).text.toString())
        assertEquals("30个乐豆", seen.findViewById<TextView>(R.id.tvFeeType).text.toString())
    }

    @Test
    fun selectionBeforeASearchIsKept() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13700000301", "圈主")).setup().get()
        val (qiang, red) = TeamSteps.friends("13700000302" to "阿强", "13700000303" to "小红")
        val teamId = TeamSteps.team("舞队", listOf(qiang.userId, red.userId))
        val info = TeamSteps.teamInfo(main, teamId, 4)
        AccountSteps.waitFor("the members") { TeamSteps.memberNames(info).size == 3 }
        val manager = open<TeamManagerActivity>(info, R.id.cvTeamManager)
        manager.findViewById<View>(R.id.cvPubTask).performClick()
        shadowOf(manager.application).latestPopupWindow.contentView.findViewById<View>(R.id.tvSpecialUser).performClick()
        val select = FriendSteps.next<TeamMemberSelectActivity>(manager)
        val members = select.findViewById<RecyclerView>(R.id.rvCreateTeam)
        // 阿强 is picked from the full list, before any search.
        members.findViewHolderForAdapterPosition(names(members).indexOf("阿强"))!!.itemView.performClick()
        // 小红 picked from a search, which is then cleared: both count and both are saved
        val search = select.findViewById<EditText>(R.id.etSearch)
        search.setText("小红")
        // The filter leaves 小红 alone, at position 0.
        AccountSteps.waitFor("the search") { names(members) == listOf("小红") }
        members.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        search.setText("")
        // Clearing the search brings back both members, and both must still be selected.
        AccountSteps.waitFor("the whole list") { names(members).size == 2 }
        // The button shows the count of chosen members, here 2.
        assertEquals("完成（2）", select.findViewById<TextView>(R.id.btnComplete).text.toString())
        select.findViewById<View>(R.id.btnComplete).performClick()
        AccountSteps.waitFor("the publishers") { select.isFinishing }
        // The publishers are stored as comma-joined ids, so the check compares them as a set and
        // ignores order.
        assertEquals(setOf(qiang.userId, red.userId), TestBackend.start().api<TeamApi>().extras[teamId]!!.activityUser!!.split(",").toSet())
    }
}
