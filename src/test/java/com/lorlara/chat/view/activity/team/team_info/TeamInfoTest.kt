/*
 * Runs the team info screen through three logins against the test backend. The owner makes a team
 * of two friends with invite confirmation on and adds a third friend through the picker screen.
 * The test then logs in as a member, who sends an invitation through ChatNImExpand and quits. Back
 * as the owner, it approves that invitation from the verify list and dissolves the team. Each step
 * waits on the screen or on the IM engine's answer, and the last checks read the engine's member
 * set and the server's team record.
 */
package com.lorlara.chat.view.activity.team.team_info

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.team.team_update.TeamInviteBean
import com.lorlara.chat.data.chat.ChatNImExpand
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.chat.ChatTest
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.friend.FriendSteps.names
import com.lorlara.chat.view.activity.friend.FriendSteps.next
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.team.TeamSteps
import com.lorlara.chat.view.activity.team.team_manager.TeamMemberUpdateActivity
import com.lorlara.chat.view.activity.team.team_verify.TeamVerifyListActivity
import com.lorlara.chat.view.dialog.CommonDialog
import com.netease.nimlib.ServerTeams
import com.netease.nimlib.sdk.RequestCallbackWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The team info screen lists the members; the owner invites a friend (an invite of nobody is refused); a member's invitation waits for the
 * owner, who approves it; a member leaves; the owner dissolves the team. */
@RunWith(RobolectricTestRunner::class)
class TeamInfoTest {
    /**
     * The backend must be up before the test logs in or creates the team, so it is started once
     * for the class.
     */
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    /**
     * Clicks view [id] in the newest dialog, so call it right after the tap that opens a
     * confirmation.
     */
    private fun confirm(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun inviteApproveLeaveAndDissolve() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800001501", "圈主")).setup().get()
        val me = GlobalUser.account!!
        // Only 阿强 and 小红 join at first, so 小兰 is left as the one friend the invite screen can
        // offer.
        val (qiang, red, lan) = TeamSteps.friends("13800001502" to "阿强", "13800001503" to "小红", "13800001504" to "小兰")
        // 阿美 is not made a friend, so she can only come in through 阿强's invitation.
        val mei = ChatTest.otherUser("13800001505", "阿美")
        // confirm = 1 sets isOpenInviteConfirm in the team extension. The test expects a member's
        // invitation to wait for approval, while the owner's own invite takes effect at once.
        val teamId = TeamSteps.team("舞队", listOf(qiang.userId, red.userId), confirm = 1)
        // Five contact rows: the two fixed entries plus three friends.
        var info = TeamSteps.teamInfo(main, teamId, 5)
        AccountSteps.waitFor("the members") { TeamSteps.memberNames(info) == listOf("圈主", "阿强", "小红") }

        // the owner invites 小兰: she joins at once
        info.findViewById<RecyclerView>(R.id.rvTeam).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // Position 3 is the tile after the three members, and it opens the picker.
        val invite = next<TeamMemberUpdateActivity>(info)
        val friends = invite.findViewById<RecyclerView>(R.id.rcCheckList)
        assertEquals(listOf("小兰"), names(friends))
        // nobody chosen, at first and after choosing 小兰 and leaving her out again: refused, nothing asked or sent
        for (toggles in listOf(0, 2)) {
            // Zero clicks leaves the list untouched. Two clicks select 小兰 and then deselect her,
            // so both passes end with an empty selection.
            repeat(toggles) { friends.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
            invite.findViewById<View>(R.id.btnSubmit).performClick()
            AccountSteps.waitFor("the refusal") { TeamSteps.toast() == "请至少选择一位好友" }
            // No CommonDialog is showing, so the refusal comes before any confirmation is asked.
            assertTrue(ShadowDialog.getShownDialogs().none { it is CommonDialog && it.isShowing })
            // Clearing the toast keeps the next pass's wait from matching this pass's toast.
            ShadowToast.reset()
        }
        friends.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        invite.findViewById<View>(R.id.btnSubmit).performClick()
        confirm(R.id.rightBtn)
        // The owner's info screen is still open and updates in place.
        AccountSteps.waitFor("小兰 in the team") { TeamSteps.memberNames(info) == listOf("圈主", "阿强", "小红", "小兰") }

        // 阿强 invites 阿美, which waits for the owner, then leaves the team
        val mainQiang = FriendSteps.loginAgain(qiang.mobile)
        var invited: TeamInviteBean? = null
        ChatNImExpand.inviteMembers(teamId, listOf(mei.userId), null, object : RequestCallbackWrapper<TeamInviteBean>() {
            override fun onResult(code: Int, result: TeamInviteBean?, exception: Throwable?) { invited = result }
        })
        AccountSteps.waitFor("the invitation") { invited != null }
        // A joinStatus of 0 means the invitation is still pending.
        assertEquals(0, invited!!.joinStatus)
        // Three rows: the two entries plus 阿强's one friend, the owner.
        val infoQiang = TeamSteps.teamInfo(mainQiang, teamId, 3)
        // Four members: the owner, 阿强, 小红 and 小兰, since 阿美 has not been let in yet.
        AccountSteps.waitFor("the members") { TeamSteps.memberNames(infoQiang).size == 4 }
        infoQiang.findViewById<View>(R.id.cvBreakTeam).performClick()
        confirm(R.id.btnSubmit)
        AccountSteps.waitFor("阿强 gone") { infoQiang.isFinishing }
        AccountSteps.waitFor("the quit toast") { TeamSteps.toast() == infoQiang.getString(R.string.team_quit_success) }

        // the owner sees one to approve, lets 阿美 in, then dissolves the team
        info = TeamSteps.teamInfo(FriendSteps.loginAgain("13800001501"), teamId, 5)
        // 阿强 is gone and 阿美 is still pending, so three names remain.
        AccountSteps.waitFor("the members") { TeamSteps.memberNames(info) == listOf("圈主", "小红", "小兰") }
        // The badge counts 阿美's one pending invitation.
        AccountSteps.waitFor("the count to approve") { info.findViewById<TextView>(R.id.tvBage).text.toString() == "1" }
        val verify = FriendSteps.open<TeamVerifyListActivity>(info, R.id.cvTeamVerify)
        val rows = verify.findViewById<RecyclerView>(R.id.rcView)
        AccountSteps.waitFor("the invitation row") { FriendSteps.rowTexts(rows).containsAll(listOf("阿强", "邀请 阿美 入圈")) }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnAgree).performClick()
        AccountSteps.waitFor("approved") { FriendSteps.rowTexts(rows).contains(verify.getString(R.string.team_verify_add)) }
        // The engine's members now include 阿美, and 阿强 is absent.
        assertEquals(setOf(me, red.userId, lan.userId, mei.userId), TeamSteps.members(teamId))

        info.findViewById<View>(R.id.cvBreakTeam).performClick()
        confirm(R.id.btnSubmit)
        AccountSteps.waitFor("the team dissolved") { info.isFinishing }
        AccountSteps.waitFor("the dissolve toast") { TeamSteps.toast() == info.getString(R.string.team_break_success) }
        // After dissolving, the server keeps no record of the team.
        assertNull(ServerTeams.team(teamId))
    }
}
