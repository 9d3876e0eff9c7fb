/*
 * Runs one scenario over the dance screens, after two contest videos are seeded through RaceApi. A
 * new user likes and boosts the first video, opens the contest's page, an entry's own page and the
 * search, then the rankings and the switch to another contest. Each action is followed by a poll
 * on the backend's in-memory objects or on the views. Fragments are found by their tags ("f1" and
 * "f0"), so the tabs must be clicked before those lookups. The open, row and confirm helpers come
 * from ActivityTest.
 */
package com.lorlara.chat.view.activity.square_dance

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.DanceTeam
import com.lorlara.chat.server.RaceApi
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.active.ActivityTest.Companion.confirm
import com.lorlara.chat.view.activity.active.ActivityTest.Companion.open
import com.lorlara.chat.view.activity.active.ActivityTest.Companion.row
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.square_dance.match.monthly_info.DanceMonthlyContestInfoActivity
import com.lorlara.chat.view.activity.square_dance.match.ranking.DanceMonthlyRankingActivity
import com.lorlara.chat.view.activity.square_dance.match.search.MonthlyContestSearchActivity
import com.lorlara.chat.view.activity.square_dance.match.switch_match.DanceSwitchMatchActivity
import com.lorlara.chat.view.activity.video.dance_video.DanceVideoListActivity
import com.lorlara.chat.view.activity.video.dance_video.adapter.DanceVideoListPagerAdapter
import com.lorlara.chat.view.fragment.video.video_dance.adapter.DanceVideoPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The monthly contest's videos from the dance screen; a like, a boost paid in 乐豆 (refused without them), an entry's
 * page from the contest's page, a search of the contest's entries, the rankings of teams and entries, and switching to
 * another contest. */
@RunWith(RobolectricTestRunner::class)
class DanceContestTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun monthlyContestVideosLikesBoostsAndRankings() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000260", "阿舞")).setup().get()
        val me = TestBackend.start().accounts.byMobile("13800000260")!!
        // A single 乐豆 allows exactly one boost, so the second attempt below must be refused.
        me.currency = 1
        // Two other members lead the two teams whose videos are entered.
        val (lead1, lead2) = DanceSteps.member("13800000261", "红姐") to DanceSteps.member("13800000262", "蓝姐")
        val races = TestBackend.start().api<RaceApi>()
        val race = races.race("五月齐舞赛", "每队上传一支舞")
        val red = races.video(race, lead1, DanceTeam("DT-r", "t1", "红舞队", lead1, 0), "最炫民族风")
        val blue = races.video(race, lead2, DanceTeam("DT-b", "t2", "蓝舞队", lead2, 0), "小苹果")
        // red starts with one like from lead2, so the user's like makes the two asserted below.
        red.likes += lead2 to java.time.LocalDate.now()

        val dance = open<DanceCompetitionActivity>(main) { main.findViewById<View>(R.id.llDance).performClick() }
        dance.findViewById<View>(R.id.tvDancingMonth).performClick()
        // A lambda rather than a value: the fragment tagged f1 exists only after tvDancingMonth is
        // clicked, so each call looks it up again.
        val page = { dance.supportFragmentManager.findFragmentByTag("f1")?.view }
        // Two videos, one for each team.
        AccountSteps.waitFor("the contest's videos") { page()?.findViewById<ViewPager2>(R.id.viewPager)?.adapter?.itemCount == 2 }
        assertEquals("五月齐舞赛", page()!!.findViewById<TextView>(R.id.tvMainTitle).text.toString().trim())
        // The pager's data holds fragments, and each one's view is created only when its page is
        // built.
        val videos = (page()!!.findViewById<ViewPager2>(R.id.viewPager).adapter as DanceVideoPagerAdapter).data
        AccountSteps.waitFor("the first video") { videos[0].view != null }
        val first = videos[0].requireView()
        assertEquals("最炫民族风", first.findViewById<TextView>(R.id.tvVideoTitle).text.toString())

        // like the leader, then boost it with the one 乐豆; a second boost is refused for want of 乐豆
        first.findViewById<View>(R.id.ivLike).performClick()
        // The like button's tag turns true once the like is done.
        AccountSteps.waitFor("the like") { first.findViewById<View>(R.id.ivLike).tag == true }
        assertEquals(2, red.likes.size)
        first.findViewById<View>(R.id.cvAssist).performClick()
        // confirm answers the dialog that the boost opens.
        confirm()
        AccountSteps.waitFor("the boost") { red.boosts.size == 1 }
        // 1 乐豆 minus one boost leaves 0.
        assertEquals(0, me.currency)
        AccountSteps.waitFor("the new place") { first.findViewById<TextView>(R.id.tvRank).text == "No.1" }
        // DanceSteps.pass lets 5000 go by before the second boost.
        DanceSteps.pass(5000)
        first.findViewById<View>(R.id.cvAssist).performClick()
        confirm()
        // The refusal is read from the custom toast view's tvToast, and the boost count must stay
        // at 1.
        AccountSteps.waitFor("the refusal") { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToast)?.text == "乐豆余额不足" }
        assertEquals(1, red.boosts.size)

        // the contest's page, and a search of its entries by title: a match, then none
        page()!!.findViewById<View>(R.id.clMainTitle).performClick()
        // The contest page is built from the intent that dance started and kept as a controller,
        // so it can be destroyed later.
        val infoScreen = Robolectric.buildActivity(DanceMonthlyContestInfoActivity::class.java, AccountSteps.nextStarted(dance)!!).setup()
        val info = infoScreen.get()
        // an entry of the contest's page opens that entry's own page
        val rows = info.findViewById<RecyclerView>(R.id.rvLeaderRanking)
        // The contest page's list holds three rows for the two entries, and tapping index 1 opens
        // the page of 最炫民族风.
        AccountSteps.waitFor("the contest's entries") { rows.adapter?.itemCount == 3 }
        row(rows, 1).performClick()
        val entryScreen = Robolectric.buildActivity(DanceVideoListActivity::class.java, AccountSteps.nextStarted(info)!!).setup()
        val entry = (entryScreen.get().findViewById<ViewPager2>(R.id.viewPager).adapter as DanceVideoListPagerAdapter).getData()
        // The entry screen's pager must hold exactly one fragment with a view.
        AccountSteps.waitFor("the entry's page") { entry.singleOrNull()?.view != null }
        assertEquals("最炫民族风", entry[0].requireView().findViewById<TextView>(R.id.tvVideoTitle).text.toString())
        // The entry screen is destroyed as soon as it has been checked.
        entryScreen.pause().stop().destroy()
        val search = open<MonthlyContestSearchActivity>(info) { info.findViewById<View>(R.id.llSearchTeam).performClick() }
        // searchEntries types the query and waits for the given number of results: 苹果 matches only
        // 小苹果, and 广场 matches nothing.
        assertEquals("小苹果", row(DanceSteps.searchEntries(search, "苹果", 1), 0).findViewById<TextView>(R.id.tvName).text.toString())
        DanceSteps.searchEntries(search, "广场", 0)
        infoScreen.pause().stop().destroy() // back on the videos: the contest's page no longer takes the screens' events

        // the rankings: entries by points, then the teams
        val ranking = open<DanceMonthlyRankingActivity>(dance) { page()!!.findViewById<View>(R.id.rlRankings).performClick() }
        // Looked up by tag f0 on each call, because the fragment appears only once the screen
        // shows it; tvVitality switches to the teams' fragment f1.
        val entries = { ranking.supportFragmentManager.findFragmentByTag("f0")?.view?.findViewById<RecyclerView>(R.id.rvContent) }
        AccountSteps.waitFor("the entries") { entries()?.adapter?.itemCount == 2 }
        ranking.findViewById<View>(R.id.tvVitality).performClick()
        val teams = { ranking.supportFragmentManager.findFragmentByTag("f1")?.view?.findViewById<RecyclerView>(R.id.rvContent) }
        AccountSteps.waitFor("the teams") { teams()?.adapter?.itemCount == 2 }
        // red has two likes and one boost while blue has none, and the expected gap between their
        // scores is exactly 12.
        assertEquals(blue.score + 12, red.score)

        // switching to an earlier contest, which is over
        races.race("四月齐舞赛", "每队上传一支舞").status = 30
        // The earlier contest is created and given status 30 only now, so the switch list fetches
        // it when it opens; at least two contests must be listed.
        val switch = open<DanceSwitchMatchActivity>(ranking) { ranking.findViewById<View>(R.id.tvSwitchMatch).performClick() }
        val matches = switch.findViewById<RecyclerView>(R.id.rvMatches)
        AccountSteps.waitFor("the contests") { (matches.adapter?.itemCount ?: 0) >= 2 }
        (0 until matches.adapter!!.itemCount).map { row(matches, it) }.first { it.findViewById<TextView>(R.id.tvName).text == "四月齐舞赛" }.performClick()
        // Picking the contest updates the ranking screen in place instead of starting another one,
        // and its state text must then read 已结束.
        AccountSteps.waitFor("the contest switched") { ranking.findViewById<TextView>(R.id.tvMatchName).text == "四月齐舞赛" }
        assertEquals("已结束", ranking.findViewById<TextView>(R.id.tvState).text.toString())
    }
}
