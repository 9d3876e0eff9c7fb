/* Test steps (not a test) for the video jobs: the "看看" tab of the main screen, and the clock (Robolectric's
 * paused looper moves time only when told: the refresh animations, the 乐豆 countdown and the player's clock). */
package com.lorlara.chat.view.fragment.video

import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.fragment.video.adapter.VideoPagerAdapter
import com.lorlara.chat.view.fragment.video.video_select.VideoSelectFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

object VideoSteps {
    /** Lets [millis] of time pass on the main looper, running what falls due. */
    fun pass(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Waits for [done], letting time pass meanwhile. */
    fun waitFor(what: String, done: () -> Boolean) = AccountSteps.waitFor(what) { pass(50); done() }

    /** Logs a new user in to MainActivity and taps its "看看" tab; returns the tab once its video pages are made. */
    fun openVideos(phone: String, nickname: String): FindVideoListFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser(phone, nickname)).setup().get()
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.view.performClick()
        lateinit var tab: FindVideoListFragment
        waitFor("the video list") {
            main.supportFragmentManager.fragments.filterIsInstance<FindVideoListFragment>().firstOrNull { it.isResumed }
                ?.takeIf { t -> pages(t).let { it.isNotEmpty() && it.all { p -> p.view?.findViewById<View>(R.id.videoTitle) != null } } }
                ?.also { tab = it } != null
        }
        return tab
    }

    fun pages(tab: FindVideoListFragment): List<VideoSelectFragment> =
        (tab.requireView().findViewById<ViewPager2>(R.id.viewPager).adapter as VideoPagerAdapter).data

    /** The view of a video page (its VideoPlayFragment's views are inside). */
    fun page(tab: FindVideoListFragment, index: Int): View = pages(tab)[index].requireView()
}
