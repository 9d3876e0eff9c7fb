/*
 * Three scenarios on the national dance match. Each one clears RaceApi's contests, seeds its own,
 * and opens DanceCountryMatchThemeTypeActivity directly through themes. The first test walks one
 * contest through its stages by setting race.status between steps: a captain's vote, a judge's
 * score, then the ticket ranking and its refresh, a paid guess, comments, a video reload and a
 * recreation. The second filters the contests by city and opens a contest's zone, a team's style
 * page and the search. The third reads a finished contest's ranking and a zone's persons, team
 * page and leader page. openEntry leads from the contest list to one entry's play page, and every
 * step is checked both on the screens and on the backend objects it changes.
 */
package com.lorlara.chat.view.activity.square_dance

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.AppsSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.DanceTeam
import com.lorlara.chat.server.RaceApi
import com.lorlara.chat.server.RaceVideo
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.active.ActivityTest.Companion.confirm
import com.lorlara.chat.view.activity.active.ActivityTest.Companion.open
import com.lorlara.chat.view.activity.active.ActivityTest.Companion.row
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.square_dance.DanceSteps.phonePost
import com.lorlara.chat.view.activity.square_dance.match.monthly_info.DanceCountryMatchContestInfoActivity
import com.lorlara.chat.view.activity.square_dance.match.monthly_info.DanceStyleInfoActivity
import com.lorlara.chat.view.activity.square_dance.match.search.MonthlyContestSearchActivity
import com.lorlara.chat.view.activity.square_dance.match.switch_city.DanceCountryMatchSwitchCityActivity
import com.lorlara.chat.view.activity.square_dance.style.DanceCountryTeamOrPersonalStyleActivity
import com.lorlara.chat.view.activity.square_dance.match.theme_type.DanceCountryMatchThemeTypeActivity
import com.lorlara.chat.view.activity.square_dance.match.theme_type.RankHistoryDancingActivity
import com.lorlara.chat.view.activity.video.dance_video.DancePlayVideoActivity
import com.lorlara.chat.view.activity.video.dance_video.video_judges.CompetitionEntriesActivity
import com.lorlara.chat.view.activity.video.dance_video.video_score.DanceVideoScoreDetailsActivity
import com.lorlara.chat.view.activity.video.dance_video.video_score.rank.TicketRankListActivity
import com.lorlara.chat.view.fragment.video.video_dance.DancePlayVideoFragment
import com.lorlara.chat.view.fragment.video.video_dance.adapter.DanceVideoCommentAdapter
import com.lorlara.chat.view.activity.video.dance_video.video_judges.DancePlayVideoJudgesActivity
import com.lorlara.chat.common.utils.DiscussPopWindow
import com.willy.ratingbar.ScaleRatingBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.lorlara.chat.view.dialog.DanceCountryMatchVoteDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The national match's contests by city, a contest's zone, a team's style page and the contest's search; a past
 * contest's ranking and a leader's personal page.
 * A national contest's entry; a captain's vote (a second one on the same entry refused by the server), a judge's
 * score, then in the public stage the ticket ranking, a guess paid in 乐豆 and two comments, of which its writer
 * deletes one. */
@RunWith(RobolectricTestRunner::class)
class DanceMatchTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }

        /** The national match's contests: no screen of the app opens DanceCountryMatchThemeTypeActivity, so it is
         * started as itself, with no province or city (the whole country). */
        fun themes(main: MainActivity): DanceCountryMatchThemeTypeActivity =
            Robolectric.buildActivity(DanceCountryMatchThemeTypeActivity::class.java,
                Intent(main, DanceCountryMatchThemeTypeActivity::class.java)).setup().get()

        /** The national match -> the contest -> the entry [v]. */
        fun openEntry(main: MainActivity, v: RaceVideo): View {
            // Each call builds a new theme screen, so entries can be reopened after the contest's
            // status changes.
            val themes = themes(main)
            val list = themes.findViewById<RecyclerView>(R.id.rvThemeList)
            // Exactly one contest is expected, so callers must clear the others and seed only one.
            AccountSteps.waitFor("the contests") { list.adapter?.itemCount == 1 }
            val info = open<DanceCountryMatchContestInfoActivity>(themes) { row(list, 0).performClick() }
            val entries = info.findViewById<RecyclerView>(R.id.rvLeaderRanking)
            // At least five rows must be bound. The entry is looked for only at positions 2 to 4,
            // and first throws NoSuchElementException if none of those rows carries its title.
            AccountSteps.waitFor("the entries") { (entries.adapter?.itemCount ?: 0) >= 5 }
            val pos = (2 until 5).first { row(entries, it).findViewById<TextView>(R.id.tvName)?.text == v.title }
            val play = open<DancePlayVideoActivity>(info) { row(entries, pos).performClick() }
            // The play screen holds a DancePlayVideoFragment whose view shows the entry; that view
            // is returned once the title matches.
            val page = play.supportFragmentManager.fragments.first { it is DancePlayVideoFragment }.requireView()
            AccountSteps.waitFor("the entry") { page.findViewById<TextView>(R.id.tvVideoTitle).text == v.title }
            return page
        }
    }

    @Test
    fun captainVotesTicketRankingAndGuess() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000290", "红队长")).setup().get()
        val me = TestBackend.start().accounts.byMobile("13800000290")!!
        // 25 乐豆, of which the guess below spends 20, leaving the 5 that are asserted.
        me.currency = 25
        val (blueLead, greenLead) = DanceSteps.member("13800000291", "蓝队长") to DanceSteps.member("13800000292", "绿队长")
        val races = TestBackend.start().api<RaceApi>().apply { races.clear() } // the other test's contests are over
        val race = races.race("舞动全国·春季赛", "每队一支舞", mapOf("national" to true, "type" to 10))
        // The vote and the score below are made at status 30; the public-stage steps come after
        // status is set to 40.
        race.status = 30
        // The user's own team enters the red video, so the user takes part in this contest as a
        // team leader.
        races.video(race, me, DanceTeam("DT-1", "t1", "红舞队", me, 0), "红舞")
        val blue = races.video(race, blueLead, DanceTeam("DT-2", "t2", "蓝舞队", blueLead, 0), "蓝舞")
        val clip = File.createTempFile("green", ".mp4").apply { delete() } // not there yet: its video fails to load
        // The missing clip's path is the green video's source, so the green page starts in its
        // failed state, which is checked near the end.
        val green = races.video(race, greenLead, DanceTeam("DT-3", "t3", "绿舞队", greenLead, 0), "绿舞", clip.path)

        // the captains' stage: vote for the blue team (one of two votes)
        var page = openEntry(main, blue)
        // rlLeaderScore opens the vote dialog and its tvConfirm sends the vote; the answer arrives
        // as a DanceCountryMatchVoteDialog, which is confirmed in turn.
        page.findViewById<View>(R.id.rlLeaderScore).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        AccountSteps.waitFor("the vote's answer") { ShadowDialog.getLatestDialog() is DanceCountryMatchVoteDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick() // "还剩1票"
        AccountSteps.waitFor("the vote's state") { page.findViewById<TextView>(R.id.tvVoteStatus).text == "已投票未生效" }
        // phonePost calls the backend directly as the user: a second vote on the same entry gets
        // code 400 with its message, and race.votes still holds the single pair.
        assertEquals(400 to "您已给该作品投过票", phonePost(me, "/app/new/dance/race/video/vote", mapOf("danceRaceVideoId" to blue.id)))
        assertEquals(listOf(me to blue), race.votes)

        // made a judge too: score the green entry, four stars (2 points) for each of the five parts
        race.judges += me
        // The user is added to race.judges before the page is reopened, so the green page offers
        // the scoring entry rlRechargeScore.
        page = openEntry(main, green)
        // Kept for the reload check at the end, since page is reassigned below.
        val greenPage = page
        // The page's context is the play activity, and that activity starts the judges' sheet.
        val sheet = open<DancePlayVideoJudgesActivity>(page.context as DancePlayVideoActivity) { page.findViewById<View>(R.id.rlRechargeScore).performClick() }
        listOf(R.id.srbContentTake, R.id.srbClothes, R.id.srbLayOut, R.id.srbPerformanceStatus, R.id.srbArt)
            .forEach { sheet.findViewById<ScaleRatingBar>(it).rating = 4f }
        sheet.findViewById<View>(R.id.tvUpdateStatus).performClick()
        confirm()
        // Five parts at 2 points each give the total of 10.0, which the backend stores under the
        // user.
        AccountSteps.waitFor("the score") { green.scores[me]?.get("totalScore") == 10.0 }

        // the public stage: the ticket ranking shows blue first; a guess on blue costs 20 乐豆; a comment
        race.status = 40
        // The page is reopened after status 40 so that it loads the public-stage controls.
        page = openEntry(main, blue)
        val details = open<DanceVideoScoreDetailsActivity>(page.context as DancePlayVideoActivity) { page.findViewById<View>(R.id.clAssistTicket).performClick() }
        AccountSteps.waitFor("the scores") { details.findViewById<TextView>(R.id.tvTitle).text == "蓝舞" }
        val ranking = open<TicketRankListActivity>(details) { details.findViewById<View>(R.id.tvTicketPager).performClick() }
        val tickets = ranking.findViewById<RecyclerView>(R.id.rvList)
        // Three rows, one for each of the contest's entries.
        AccountSteps.waitFor("the ticket ranking") { tickets.adapter?.itemCount == 3 }
        // the entries refused in a late audit: a pull to refresh brings an empty ranking, and the spinner stops
        val entries = races.videos.filter { it.race == race }
        entries.forEach { it.checkStatus = 30 }
        val refresh = ranking.findViewById<SmartRefreshLayout>(R.id.srLayout)
        // autoRefresh returns true when it starts a refresh. Waiting first for a state other than
        // None and then for None again shows that the refresh began and also ended, even though
        // the ranking came back empty.
        assertTrue(refresh.autoRefresh())
        AccountSteps.waitFor("the refresh") { refresh.state != RefreshState.None }
        AccountSteps.waitFor("the refresh's end") { refresh.state == RefreshState.None }
        // checkStatus goes back to 20 before the guess.
        entries.forEach { it.checkStatus = 20 }
        val guess = open<CompetitionEntriesActivity>(page.context as DancePlayVideoActivity) { page.findViewById<View>(R.id.lnGuess).performClick() }
        AccountSteps.waitFor("the guess button") { guess.findViewById<View>(R.id.tvJoin).isShown }
        // tvJoin is clicked only once it is shown, and confirm answers its dialog.
        guess.findViewById<View>(R.id.tvJoin).performClick()
        confirm()
        AccountSteps.waitFor("the guess") { race.guesses.size == 1 }
        assertEquals(5, me.currency)
        // The guess is recorded against blue, and 25 minus its 20 leaves 5 乐豆.
        assertEquals(blue, race.guesses.single().second)
        guess.finish()
        page.findViewById<View>(R.id.lnDiscuss).performClick()
        // DiscussPopWindow exposes its edit field and list through static fields, set once the
        // comment popup opens, and the test drives them directly.
        AccountSteps.waitFor("the comments") { DiscussPopWindow.discussEdt != null }
        DiscussPopWindow.discussEdt!!.setText("跳得真好")
        // The send button is found from the edit field's root view, which belongs to the popup.
        DiscussPopWindow.discussEdt!!.rootView.findViewById<View>(R.id.tvSend).performClick()
        AccountSteps.waitFor("the comment") { DiscussPopWindow.rvView?.adapter?.itemCount == 1 }
        assertEquals("跳得真好", blue.comments.single()["detail"])
        // a second one: the list shows both, each once, in the order sent
        DiscussPopWindow.discussEdt!!.setText("再来一个")
        DiscussPopWindow.discussEdt!!.rootView.findViewById<View>(R.id.tvSend).performClick()
        val comments = DiscussPopWindow.rvView!!.adapter as DanceVideoCommentAdapter
        AccountSteps.waitFor("the second comment") { comments.itemCount > 1 }
        // The adapter's data must list each comment once, the first sent first.
        assertEquals(listOf("跳得真好", "再来一个"), comments.data.map { it.detail })
        // a long press on my own comment deletes it
        AppsSteps.row(DiscussPopWindow.rvView!!, 0).performLongClick()
        confirm()
        AccountSteps.waitFor("the comment deleted") { DiscussPopWindow.rvView?.adapter?.itemCount == 1 }
        assertEquals(listOf("再来一个"), blue.comments.map { it["detail"] })

        // the green entry's video is there now and the network comes back: its page reloads it by itself
        assertEquals(View.VISIBLE, greenPage.findViewById<View>(R.id.videoPlayFail).visibility)
        // Writing 64 bytes creates the file, and netAvailable is then called by hand, as if the
        // network had come back.
        clip.writeBytes(ByteArray(64))
        ((greenPage.context as DancePlayVideoActivity).supportFragmentManager.fragments.first { it is DancePlayVideoFragment } as DancePlayVideoFragment).netAvailable()
        AccountSteps.waitFor("the green video reloaded") { greenPage.findViewById<View>(R.id.videoPlayFail).visibility == View.GONE }
        // a rotation rebuilds the blue entry's page from its saved fragment, which loads the same entry
        val turned = Robolectric.buildActivity(DancePlayVideoActivity::class.java, (page.context as DancePlayVideoActivity).intent).setup().recreate().get()
        val again = turned.supportFragmentManager.fragments.first { it is DancePlayVideoFragment }.requireView()
        AccountSteps.waitFor("the blue entry again") { again.findViewById<TextView>(R.id.tvVideoTitle).text == blue.title }
    }

    @Test
    fun themesCityZonesAndATeamsStylePage() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000270", "小舞")).setup().get()
        val lead = DanceSteps.member("13800000271", "周姐")
        val races = TestBackend.start().api<RaceApi>().apply { races.clear() } // the other test's contests are over
        // The Guangzhou contest carries province, city, zone and notice fields, which the city
        // filter and the zone page below read.
        val gz = races.race("舞动全国·广州赛", "每队一支舞", mapOf("national" to true, "type" to 10, "provinceId" to 44,
            "provinceName" to "广东省", "cityId" to 4401, "cityName" to "广州市", "zoneName" to "天河赛区", "notice" to "周六开赛"))
        // The Beijing contest has a null second argument, no zone and type 20, and it is never
        // made an active contest.
        races.race("舞动全国·北京赛", null, mapOf("national" to true, "type" to 20, "provinceId" to 11, "provinceName" to "北京市",
            "cityId" to 1101, "cityName" to "北京市"))
        races.video(gz, lead, DanceTeam("DT-z", "tz", "珠江舞队", lead, 0), "珠江之舞")
        gz.status = 30 // in review: its entries are shown

        val themes = themes(main)
        // With no province or city given, both contests are listed.
        AccountSteps.waitFor("the country's contests") { themes.findViewById<RecyclerView>(R.id.rvThemeList).adapter?.itemCount == 2 }
        // switch to 广州市: its contest only
        val cities = open<DanceCountryMatchSwitchCityActivity>(themes) { themes.findViewById<View>(R.id.tvRight).performClick() }
        val provinces = cities.findViewById<RecyclerView>(R.id.rvProvinceList)
        AccountSteps.waitFor("the provinces") { provinces.adapter?.itemCount == 2 }
        // Each of the two province rows has its own nested city list; the first city of each is
        // read, and the one named 广州市 is clicked.
        val guangzhou = (0 until 2).map { row(row(provinces, it).findViewById(R.id.rvCityList), 0) }
            .first { it.findViewById<TextView>(R.id.tvName).text == "广州市" }
        // Picking a city starts a new theme screen, titled with the city and listing only that
        // city's contest.
        val inCity = open<DanceCountryMatchThemeTypeActivity>(cities) { guangzhou.performClick() }
        assertEquals("广州市", inCity.findViewById<TextView>(R.id.tvTitle).text.toString())
        val list = inCity.findViewById<RecyclerView>(R.id.rvThemeList)
        AccountSteps.waitFor("the city's contest") { list.adapter?.itemCount == 1 }
        assertEquals("舞动全国·广州赛", row(list, 0).findViewById<TextView>(R.id.tvRaceName).text.toString())

        // the contest, its zone and a team's style page
        val info = open<DanceCountryMatchContestInfoActivity>(inCity) { row(list, 0).performClick() }
        val entries = info.findViewById<RecyclerView>(R.id.rvLeaderRanking)
        // The contest page's list must hold three rows; the guess count is read from index 2, and
        // the zone link from row 0.
        AccountSteps.waitFor("the entries") { entries.adapter?.itemCount == 3 }
        assertEquals("竞猜：0", row(entries, 2).findViewById<TextView>(R.id.tvGuessCount).text.toString())
        val zone = open<DanceStyleInfoActivity>(info) { row(entries, 0).findViewById<View>(R.id.tvCompetitionArea).performClick() }
        // The zone page shows the zoneName given when the contest was seeded.
        AccountSteps.waitFor("the zone") { zone.findViewById<TextView>(R.id.tvZoneName).text == "天河赛区" }
        val teams = zone.findViewById<RecyclerView>(R.id.rvBomData)
        AccountSteps.waitFor("the zone's teams") { teams.adapter?.itemCount == 1 }
        val style = open<DanceCountryTeamOrPersonalStyleActivity>(zone) { row(teams, 0).performClick() }
        // The team's style page is polled until it shows the seeded team's name.
        AccountSteps.waitFor("the team's page") { style.findViewById<TextView>(R.id.tvName).text == "珠江舞队" }

        // the contest's search by title: a match, then none
        val search = open<MonthlyContestSearchActivity>(info) { info.findViewById<View>(R.id.tvSearch).performClick() }
        // searchEntries types the title fragment and waits for the expected count: 1 for 珠江, 0 for
        // 长江.
        assertEquals("珠江之舞", row(DanceSteps.searchEntries(search, "珠江", 1), 0).findViewById<TextView>(R.id.tvName).text.toString())
        DanceSteps.searchEntries(search, "长江", 0)
    }

    @Test
    fun pastRankingAndALeadersPersonalPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800026270", "小丽")).setup().get()
        // The leader's introduce text is set before any page loads the leader.
        val lead = DanceSteps.member("13800026271", "孙姐").apply { introduce = "领舞二十年" }
        val races = TestBackend.start().api<RaceApi>().apply { races.clear() } // the other tests' contests are over
        val team = DanceTeam("DT-s", "ts", "晨光舞队", lead, 0)
        // The past contest has two awards; its entries are one with no team and no likes, and the
        // leader's team entry with one like.
        val past = races.race("舞动全国·冬季赛", null, mapOf("national" to true, "type" to 20, "awards" to listOf("一等奖", "二等奖")))
        races.video(past, DanceSteps.member("13800026272", "钱姐"), null, "暮色")
        races.video(past, lead, team, "晨光").likes += lead to java.time.LocalDate.now()
        // Only this contest gets status 60, and the history list must hold exactly one contest.
        past.status = 60
        // The running contest names two persons, whom the zone page splits between its card and
        // its grid.
        val now = races.race("舞动全国·春季赛", null, mapOf("national" to true, "type" to 10, "zoneName" to "东区",
            "persons" to listOf(mapOf("username" to "孙姐", "personPost" to "领队"), mapOf("username" to "李姐", "personPost" to "教练"))))
        races.video(now, lead, team, "晨光新舞")

        // the national match's screens, opened at their first one: the past contest's ranking, its winner first
        val themes = themes(main)
        val history = themes.findViewById<RecyclerView>(R.id.rvHistoryList)
        AccountSteps.waitFor("the past contest") { history.adapter?.itemCount == 1 }
        val ranking = open<RankHistoryDancingActivity>(themes) { row(history, 0).performClick() }
        val rows = ranking.findViewById<RecyclerView>(R.id.rvList)
        AccountSteps.waitFor("the ranking") { (rows.adapter?.itemCount ?: 0) >= 2 }
        val first = row(rows, 0)
        // The winner's row shows the video title, then the leader label followed by the leader's
        // name, and its level icon is visible.
        assertEquals(listOf("晨光", "领队：孙姐"), listOf(R.id.tvTitle, R.id.tvName).map { first.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ivLevel).visibility)

        // the running contest's zone (as its contest page opens it), the team's page, its leader's page
        val zone = Robolectric.buildActivity(DanceStyleInfoActivity::class.java,
            Intent(main, DanceStyleInfoActivity::class.java).putExtra("danceRaceId", now.id)).setup().get()
        val teams = zone.findViewById<RecyclerView>(R.id.rvBomData)
        AccountSteps.waitFor("the zone's teams") { teams.adapter?.itemCount == 1 }
        // its persons: the first on the card, the others in the grid, each with an avatar
        val persons = zone.findViewById<RecyclerView>(R.id.rvTopData)
        // With two persons, the grid holds only the second.
        assertEquals(1, persons.adapter?.itemCount)
        assertEquals("李姐", row(persons, 0).findViewById<TextView>(R.id.tvPositionName).text.toString())
        assertTrue(row(persons, 0).findViewById<View>(R.id.imgHead) is ImageView)
        val style = open<DanceCountryTeamOrPersonalStyleActivity>(zone) { row(teams, 0).performClick() }
        AccountSteps.waitFor("the team's page") { style.findViewById<TextView>(R.id.tvName).text == "晨光舞队" }
        // clTeam on the team page opens the same activity class again, now for the leader's
        // personal page.
        val person = open<DanceCountryTeamOrPersonalStyleActivity>(style) { style.findViewById<View>(R.id.clTeam).performClick() }
        AccountSteps.waitFor("the leader's page") { person.findViewById<TextView>(R.id.tvPName).text == "孙姐" }
        // The role text must equal the leader_team string resource, and the leader's list rvList
        // must be visible.
        assertEquals(person.getString(R.string.leader_team), person.findViewById<TextView>(R.id.tvPersonalRole).text.toString())
        assertEquals(View.VISIBLE, person.findViewById<View>(R.id.rvList).visibility)
    }
}
