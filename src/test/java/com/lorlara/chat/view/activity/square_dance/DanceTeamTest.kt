/*
 * Two Robolectric scenarios drive the square-dance screens from MainActivity against TestBackend:
 * one makes a dance team from an IM team, starts a check-in activity, has a member sign in, ends
 * it and checks the history; the other dissolves a team put straight into DanceApi. Each opens the
 * dance screen from the main screen's llDance. It reads that screen's first page through a lambda
 * that looks up fragment "f0" on every call, so each check sees its current view. Server state is
 * set and checked directly on TestBackend, and UI steps wait with AccountSteps.waitFor.
 */
package com.lorlara.chat.view.activity.square_dance

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.DanceApi
import com.lorlara.chat.server.DanceTeam
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.active.ActivityTest.Companion.confirm
import com.lorlara.chat.view.activity.active.ActivityTest.Companion.open
import com.lorlara.chat.view.activity.active.ActivityTest.Companion.row
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.map.MapActivity
import com.lorlara.chat.view.activity.square_dance.DanceSteps.pass
import com.lorlara.chat.view.activity.square_dance.DanceSteps.phonePost
import com.lorlara.chat.view.activity.square_dance.DanceSteps.runLocation
import com.lorlara.chat.view.activity.square_dance.create.TeamSquareDanceCreateActivity
import com.lorlara.chat.view.activity.square_dance.history.HistoryTaskActivity
import com.lorlara.chat.view.activity.square_dance.team_Info.DanceTeamInfoActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A team head makes a dance team of a circle, starts a check-in activity at a place on the map, a member signs
 * in there (not from afar), the head ends it on site and the history shows it done; a leader dissolves a dance team. */
@RunWith(RobolectricTestRunner::class)
class DanceTeamTest {
    companion object {
        /**
         * Starts the backend once, before any test, so it is up before the first login.
         */
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun checkInActivityFromStartToHistory() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000250", "队长")).setup().get()
        // Raises the new user's level on the backend account directly, before any dance screen
        // opens.
        TestBackend.start().accounts.byMobile("13800000250")!!.level = 20
        val dancer = DanceSteps.member("13800000251", "舞友")
        // An advanced IM team with the dancer in it and no invite approval; it becomes the second
        // circle the create screen lists.
        NIMClient.getService(TeamService::class.java).createTeam(
            mapOf(TeamFieldEnum.Name to "幸福舞队", TeamFieldEnum.BeInviteMode to TeamBeInviteModeEnum.NoAuth),
            TeamTypeEnum.Advanced, "", listOf(dancer.userId))
        // Puts the device at 人民广场 in district 310101; the map search then knows only this one
        // place.
        DanceSteps.standAt(main.application, "人民广场", 31.2304, 121.4737, "310101")

        val dance = open<DanceCompetitionActivity>(main) { main.findViewById<View>(R.id.llDance).performClick() }
        val page = { dance.supportFragmentManager.findFragmentByTag("f0")!!.requireView() }
        // Each runLocation call starts every service queued since the last one, so it is repeated
        // after each step that may ask for the location again.
        runLocation(dance)
        // a new dance team from the circle
        AccountSteps.waitFor("the create-team entry") { page().findViewById<View>(R.id.llCreateTeam).isShown }
        val create = open<TeamSquareDanceCreateActivity>(dance) { page().findViewById<View>(R.id.llCreateTeam).performClick() }
        val teams = create.findViewById<RecyclerView>(R.id.rvTeamList)
        // the circles the user created: the one made for new users, and 幸福舞队
        AccountSteps.waitFor("the circles") { teams.adapter?.itemCount == 2 }
        (0 until 2).map { row(teams, it) }.first { it.findViewById<TextView>(R.id.tvName).text == "幸福舞队" }.performClick()
        create.findViewById<View>(R.id.btnCreate).performClick()
        // The name carries the member count, 2: the head and the dancer.
        AccountSteps.waitFor("the dance team") { page().findViewById<TextView>(R.id.tvTeamName).text == "幸福舞队(2)" }
        runLocation(dance)

        // start the activity at the place picked on the map
        val map = open<MapActivity>(dance) { page().findViewById<View>(R.id.btnCreate).performClick() }
        // Lets 500 ms of delayed main-looper posts run before the nearby places are awaited.
        pass(500)
        val places = map.findViewById<RecyclerView>(R.id.addressRv)
        AccountSteps.waitFor("the places nearby") { places.adapter?.itemCount == 1 }
        // Confirms the place, which starts the activity; btnEnd showing means one is running.
        map.findViewById<View>(R.id.tvRight).performClick()
        AccountSteps.waitFor("the activity") { page().findViewById<View>(R.id.btnEnd).isShown }
        runLocation(dance)
        assertEquals("人民广场", page().findViewById<TextView>(R.id.tvAddress).text.toString())
        // single() fails unless the backend holds exactly one activity.
        val act = TestBackend.start().api<DanceApi>().activities.single()

        // the member signs in from 2 km away (refused), then on site
        val sign = "/app/dance/activity/sign"
        // 31.2484 is 0.018° of latitude north of the site, about 2 km, and the server answers 400;
        // the second try is 0.0001° off on each axis and is accepted.
        assertEquals(400 to "不在活动范围内", phonePost(dancer, sign, mapOf("danceActivityId" to act.id, "lat" to 31.2484, "lng" to 121.4737)))
        assertEquals(200, phonePost(dancer, sign, mapOf("danceActivityId" to act.id, "lat" to 31.2305, "lng" to 121.4738)).first)

        // the head ends it on site
        page().findViewById<View>(R.id.btnEnd).performClick()
        // Accepts the confirmation dialog the end button opens.
        confirm()
        runLocation(dance)
        AccountSteps.waitFor("the end") { act.endTime > 0 }
        // The create button shows again once no activity is running.
        AccountSteps.waitFor("no activity running") { page().findViewById<View>(R.id.btnCreate).isShown }
        runLocation(dance)

        val history = open<HistoryTaskActivity>(dance) { page().findViewById<View>(R.id.llHistoryRecord).performClick() }
        val rv = history.findViewById<RecyclerView>(R.id.rvTask)
        AccountSteps.waitFor("the past activity") { rv.adapter?.itemCount == 1 }
        assertEquals(listOf("幸福舞队", "人民广场", "已完成"),
            listOf(R.id.tvTaskName, R.id.tvAddress, R.id.tvStatus).map { row(rv, 0).findViewById<TextView>(it).text.toString() })
        // Only the on-site sign-in counts: the refused one left no entry in signed.
        assertEquals(setOf(dancer), act.signed)
    }

    @Test
    fun leaderDissolvesTheDanceTeam() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800026250", "老队长")).setup().get()
        val me = TestBackend.start().accounts.byMobile("13800026250")!!
        // Seeds a team led by the user straight into the backend, first in the list, so no
        // creation screens are needed.
        val team = DanceTeam("DT-26", "t26", "夕阳红舞队", me, System.currentTimeMillis())
        TestBackend.start().api<DanceApi>().teams.add(0, team)
        DanceSteps.standAt(main.application, "中山公园", 31.2196, 121.4177, "310105")

        val dance = open<DanceCompetitionActivity>(main) { main.findViewById<View>(R.id.llDance).performClick() }
        val page = { dance.supportFragmentManager.findFragmentByTag("f0")!!.requireView() }
        // (1): the leader alone.
        AccountSteps.waitFor("the dance team") { page().findViewById<TextView>(R.id.tvTeamName).text == "夕阳红舞队(1)" }
        val info = open<DanceTeamInfoActivity>(dance) { page().findViewById<View>(R.id.llTeamInfo).performClick() }
        AccountSteps.waitFor("the team's details") { info.findViewById<View>(R.id.btnDisbandTeam).isShown }
        assertEquals("创建人：老队长", info.findViewById<TextView>(R.id.tvCreateName).text.toString())
        info.findViewById<View>(R.id.btnDisbandTeam).performClick()
        confirm()
        // The info page finishes once the team is dissolved.
        AccountSteps.waitFor("the team dissolved") { info.isFinishing }
        assertEquals(false, team in TestBackend.start().api<DanceApi>().teams)
        // Lets delayed posts run so the dance screen can drop the team entry.
        pass(500)
        AccountSteps.waitFor("the dance screen without a team") { !page().findViewById<View>(R.id.llTeamInfo).isShown }
        // The success message is read from the latest dialog's tvContent.
        assertEquals("队伍解散成功！", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent).text.toString())
    }
}
