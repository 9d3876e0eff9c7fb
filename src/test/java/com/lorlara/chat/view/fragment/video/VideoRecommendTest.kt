/*
 * Runs the 看看 tab as a new user: the pages show the backend's video titles in its order, the first
 * video plays with its thumbnail hidden, and a like is recorded. With no 乐豆 a boost is refused
 * with a recharge prompt; after the watch countdown offers 5 乐豆 and they are taken, a boost goes
 * through, the shown count rises by one and the balance goes from 5 to 4. The second video carries
 * no reward, so it shows neither the countdown nor the take bar.
 */
package com.lorlara.chat.view.fragment.video

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.dorvavel.player.player.VideoPlayer
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.Screens
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.server.VideoApi
import com.lorlara.chat.view.activity.bean_task.BeanTakeInfoActivity
import com.lorlara.chat.view.fragment.video.VideoSteps.openVideos
import com.lorlara.chat.view.fragment.video.VideoSteps.page
import com.lorlara.chat.view.fragment.video.VideoSteps.pages
import com.lorlara.chat.view.fragment.video.VideoSteps.pass
import com.lorlara.chat.view.fragment.video.VideoSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The "看看" tab plays the server's videos; like, boost (1 乐豆; refused with none), and 乐豆 for watching. */
@RunWith(RobolectricTestRunner::class)
class VideoRecommendTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    /** Taps [id] on the page and confirms the dialog it opens. */
    private fun confirm(page: View, id: Int) {
        // The click must show its confirm dialog at once, since the next line takes the latest
        // dialog and expects a btnSubmit in it.
        page.findViewById<View>(id).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnSubmit).performClick()
    }

    @Test
    fun watchLikeBoostAndEarn() {
        val server = TestBackend.start()
        val videos = server.api<VideoApi>()
        val tab = openVideos("13800000030", "阿梅")
        val me = server.accounts.byMobile("13800000030")!!
        assertEquals(videos.videos.map { it.title }, pages(tab).map { it.requireView().findViewById<TextView>(R.id.videoTitle).text.toString() })

        val first = page(tab, 0)
        val player = first.findViewById<VideoPlayer>(R.id.video)
        waitFor("the first video playing") { player.isPlaying }
        assertEquals(View.GONE, first.findViewById<View>(R.id.ivVideoThumb).visibility)

        val like = first.findViewById<ImageView>(R.id.ivLike)
        like.performClick()
        waitFor("the red heart") { like.tag == true }
        assertTrue(me.userId to "1" in videos.likes)

        // no 乐豆 yet: the boost is refused and the recharge prompt shows
        val boost = ShadowDialog.getLatestDialog()
        // boost is whichever dialog was latest before this confirm; the recharge prompt is
        // recognised as a different latest dialog that is showing.
        confirm(first, R.id.ivAssist)
        lateinit var prompt: Dialog
        // prompt is reassigned on every check, so when the wait ends it holds the showing recharge
        // dialog.
        waitFor("the recharge prompt") { ShadowDialog.getLatestDialog().also { prompt = it } != boost && prompt.isShowing }
        assertTrue(Screens.visibleTexts(prompt.window!!.decorView).any { it.startsWith("乐豆余额不足") })
        prompt.findViewById<Button>(R.id.btnCancel).performClick()

        // watching through the countdown offers the 乐豆
        val take = first.findViewById<View>(R.id.videoTaskTakeLayout)
        // The take bar appears only after the countdown has run; each check of waitFor moves the
        // paused clock 50 ms, which is what lets the countdown finish.
        waitFor("the take button") { take.visibility == View.VISIBLE }
        first.findViewById<View>(R.id.tvTake).performClick()
        val toInfo = AccountSteps.nextStarted(tab.requireActivity())!!
        assertEquals(BeanTakeInfoActivity::class.java.name, toInfo.component!!.className)
        // The extra passed to the info screen and the account's balance are both 5, and the
        // balance is read with no wait, so it is already credited by the time the screen starts.
        assertEquals(5, toInfo.getIntExtra("intent_bean_num", 0))
        assertEquals(5, me.currency)

        // now a boost goes through and costs 1 乐豆
        val assists = videos.videos[0].assistCount
        // assists is the backend's count before this boost, so the shown count must become one
        // more, for example 7 becoming 8, while the balance drops from 5 to 4.
        confirm(first, R.id.ivAssist)
        val count = first.findViewById<TextView>(R.id.tvAssist)
        waitFor("the boost count") { count.isShown && count.text == "${assists + 1}" }
        assertEquals(4, me.currency)
        // Lets 100 ms pass so work posted by the boost runs before the pager moves.
        pass(100)

        // the next video has no reward: no 乐豆 countdown, no take bar
        tab.requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        // setCurrentItem with smooth scroll off jumps straight to page 1, whose view is then read
        // and whose player must start.
        val second = page(tab, 1)
        waitFor("the second video playing") { second.findViewById<VideoPlayer>(R.id.video).isPlaying }
        // Both the countdown and the take bar stay GONE on this page, even once it is playing.
        assertEquals(View.GONE, second.findViewById<View>(R.id.videoTaskLayout).visibility)
        assertEquals(View.GONE, second.findViewById<View>(R.id.videoTaskTakeLayout).visibility)
    }
}
