/*
 * Opens the guide list from the user page, checks its three titles, and taps the second to open
 * the video pager at that index. It then checks that only the tapped page's video plays and that
 * its play icon is hidden, and that a recreated screen plays the same page again. The waits here
 * use VideoSteps.waitFor.
 */
package com.lorlara.chat.view.activity.guide

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorvavel.player.player.VideoPlayer
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.main.UserActivity
import com.lorlara.chat.view.fragment.video.VideoSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** "用户指南" on the "我的" page lists the guide videos; a tapped one plays full screen, the others wait. */
@RunWith(RobolectricTestRunner::class)
class GuideVideoTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun guideVideosPlay() {
        val main = Robolectric.buildActivity(MainActivity::class.java, AccountSteps.loginNewUser("13800000033", "阿玲")).setup().get()
        val hub = FriendSteps.open<UserActivity>(main, R.id.ivUser)
        val guide = FriendSteps.open<GuideActivity>(hub, R.id.cvGuide)
        val list = guide.findViewById<RecyclerView>(R.id.rvGuide)
        waitFor("the guide list") { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("如何注册登录", "如何创建舞队", "如何领取乐豆"), FriendSteps.rowTexts(list))

        // Position 1 is the second guide, and the pager below opens on the same index.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val player = FriendSteps.next<GuideVideoActivity>(guide)
        val pager = player.findViewById<ViewPager2>(R.id.viewPage)
        assertEquals(1, pager.currentItem)
        val pages = (pager.adapter as GuideVideoAdapter).getData()
        // The pages come from the adapter's data and may not have views yet, so the test waits
        // until each has one before looking up the players.
        waitFor("the guide pages") { pages.all { it.view != null } }
        val videos = pages.map { it.requireView().findViewById<VideoPlayer>(R.id.video) }
        waitFor("the tapped guide video playing") { videos[1].isPlaying }
        assertFalse(videos[0].isPlaying || videos[2].isPlaying)
        assertEquals(View.GONE, pages[1].requireView().findViewById<View>(R.id.ivPlayer).visibility)
        // a rotation rebuilds the screen from its saved pages, and the tapped video plays again
        val turned = Robolectric.buildActivity(GuideVideoActivity::class.java, player.intent).setup().recreate().get()
        val again = (turned.findViewById<ViewPager2>(R.id.viewPage).adapter as GuideVideoAdapter).getData()
        // The view is read with ?. since the rebuilt pages may not have theirs yet.
        waitFor("the tapped guide video playing again") { again[1].view?.findViewById<VideoPlayer>(R.id.video)?.isPlaying == true }
    }
}
