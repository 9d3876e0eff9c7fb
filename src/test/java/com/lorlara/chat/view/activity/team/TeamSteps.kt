/* Test steps (not a test) for the contact-profile and team jobs: friends made on the servers, the contacts screen. */
package com.lorlara.chat.view.activity.team

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.server.Account
import com.lorlara.chat.view.activity.chat.ChatTest
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.friends.ContactsActivity
import com.lorlara.chat.view.activity.main.MainActivity
import com.netease.nimlib.ServerFriends
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.netease.nimlib.sdk.team.model.TeamMember
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.team.team_info.TeamInfoActivity
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

object TeamSteps {
    /** Other accounts made on the server, each a friend of the logged-in user. */
    fun friends(vararg who: Pair<String, String>): List<Account> = who.map { (phone, name) ->
        ChatTest.otherUser(phone, name).also {
            ServerFriends.request(GlobalUser.account!!, it.userId, "")
            ServerFriends.agree(GlobalUser.account!!, it.userId)
        }
    }

    /** The contacts screen from the main screen, once its list holds [rows] rows (at least the two entries). */
    fun contacts(main: MainActivity, rows: Int = 2): ContactsActivity = FriendSteps.open<ContactsActivity>(main, R.id.ivContacts).also {
        AccountSteps.waitFor("the contacts list") { FriendSteps.names(it.findViewById(R.id.rvContacts)).size == rows }
    }

    /** A team of the logged-in user with [members], made as CreateTeamPresenterImpl makes one, with invite
     * confirmation set as [confirm]; its id. */
    fun team(name: String, members: List<String>, confirm: Int = 0): String {
        var id: String? = null
        NIMClient.getService(TeamService::class.java).createTeam(mapOf(TeamFieldEnum.Name to name,
            TeamFieldEnum.InviteMode to TeamInviteModeEnum.All, TeamFieldEnum.BeInviteMode to TeamBeInviteModeEnum.NoAuth,
            TeamFieldEnum.Extension to "{\"isOpenInviteConfirm\":$confirm}"), TeamTypeEnum.Advanced, "", members)
            .setCallback(object : RequestCallbackWrapper<CreateTeamResult>() {
                override fun onResult(code: Int, result: CreateTeamResult?, exception: Throwable?) { id = result?.team?.id }
            })
        AccountSteps.waitFor("the team $name") { id != null }
        return id!!
    }

    /** The team's info screen, from the main screen: contacts, "my teams", the team's chat, its title-bar icon; once
     * its settings (TEAM_EXTRA_DETAIL, under a wait dialog) have come. */
    fun teamInfo(main: MainActivity, teamId: String, contactRows: Int): TeamInfoActivity {
        val contacts = contacts(main, contactRows)
        tapRow(contacts, 1)
        val teams = FriendSteps.next<TeamListActivity>(contacts)
        val rows = teams.findViewById<RecyclerView>(R.id.rvTeam)
        AccountSteps.waitFor("my teams") { FriendSteps.names(rows).isNotEmpty() }
        val pos = (rows.adapter as TeamListAdapter).let { a -> (0 until a.itemCount).first { a.getData().getOrNull(it)?.id == teamId } }
        rows.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.rlContent).performClick()
        val chat = FriendSteps.next<ChatActivity>(teams)
        return FriendSteps.open<TeamInfoActivity>(chat, R.id.imgRight).also {
            AccountSteps.waitFor("the team's settings") { ShadowDialog.getLatestDialog()?.isShowing != true }
        }
    }

    /** The names under the member tiles of the team info screen. */
    fun memberNames(info: TeamInfoActivity): List<String> {
        val grid = info.findViewById<RecyclerView>(R.id.rvTeam)
        FriendSteps.names(grid)
        return (0 until grid.childCount).mapNotNull { grid.getChildAt(it).findViewById<TextView>(R.id.tv_nick_name) }
            .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
    }

    /** Taps the row at [position] of the contacts list. */
    fun tapRow(contacts: ContactsActivity, position: Int) {
        val list = contacts.findViewById<RecyclerView>(R.id.rvContacts)
        FriendSteps.names(list)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.rlContent).performClick()
    }

    /** The text of the last toast (ToastUtils shows a custom view). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToast)?.text?.toString()

    /** The accounts in the team, as the IM engine answers the logged-in user. */
    fun members(teamId: String): Set<String> {
        var accounts: Set<String>? = null
        NIMClient.getService(TeamService::class.java).queryMemberList(teamId).setCallback(object : RequestCallbackWrapper<List<TeamMember>>() {
            override fun onResult(code: Int, result: List<TeamMember>?, exception: Throwable?) {
                accounts = result.orEmpty().map { it.account }.toSet()
            }
        })
        AccountSteps.waitFor("the members of $teamId") { accounts != null }
        return accounts!!
    }
}
