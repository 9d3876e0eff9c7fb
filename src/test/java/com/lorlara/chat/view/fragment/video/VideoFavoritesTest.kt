/*
 * Likes the first and third videos on the 看看 tab, then opens the favourites list and plays it. The
 * backend's like log must hold exactly those two for this user, in that order, the favourites grid
 * must show two items, and tapping the first opens the list player. That player shows the two
 * titles newest-liked first, plays the first page, moves playback when paged, and must leave a
 * watch report for video 3 whose end time is not before its start time.
 */
package com.lorlara.chat.view.fragment.video

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorvavel.player.player.VideoPlayer
import com.lorlara.chat.AccountSteps
import com.lorlara.chat.R
import com.lorlara.chat.server.TestBackend
import com.lorlara.chat.view.activity.friend.FriendSteps
import com.lorlara.chat.server.VideoApi
import com.lorlara.chat.view.activity.video.VideoListPlayerActivity
import com.lorlara.chat.view.activity.video.adapter.VideoListPagerAdapter
import com.lorlara.chat.view.fragment.video.VideoSteps.openVideos
import com.lorlara.chat.view.fragment.video.VideoSteps.page
import com.lorlara.chat.view.fragment.video.VideoSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The videos liked on the "看看" tab show under "收藏", newest first, and play in that order. */
@RunWith(RobolectricTestRunner::class)
class VideoFavoritesTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestBackend.start() }
    }

    @Test
    fun likedVideosPlayInOrder() {
        val server = TestBackend.start()
        val tab = openVideos("13800000031", "阿兰")
        val me = server.accounts.byMobile("13800000031")!!.userId
        // Pages 0 and 2 carry video ids 1 and 3, as the like-log check below expects; each heart's
        // tag turns true once its like is accepted.
        for (i in listOf(0, 2)) {
            val like = page(tab, i).findViewById<ImageView>(R.id.ivLike)
            like.performClick()
            waitFor("the red heart on video ${i + 1}") { like.tag == true }
        }
        // The filter on this user keeps likes from other accounts on the same backend out of the
        // comparison; the order shows the log is kept in the order of the clicks.
        assertEquals(listOf(me to "1", me to "3"), server.api<VideoApi>().likes.filter { it.first == me })

        tab.requireView().findViewById<View>(R.id.tvFavorites).performClick()
        val grid = page(tab, 0).findViewById<RecyclerView>(R.id.rView)
        waitFor("the liked videos") { grid.adapter!!.itemCount == 2 }
        FriendSteps.rowTexts(grid)
        // Position 0 is the newest like, which is video 3.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val toPlayer = AccountSteps.nextStarted(tab.requireActivity())!!
        assertEquals(VideoListPlayerActivity::class.java.name, toPlayer.component!!.className)

        val player = Robolectric.buildActivity(VideoListPlayerActivity::class.java, toPlayer).setup().get()
        val pager = player.findViewById<ViewPager2>(R.id.viewPager)
        val pages = (pager.adapter as VideoListPagerAdapter).getData()
        // The player's pages are created after setup, so the wait needs both of them and a view on
        // each before titles and players are read.
        waitFor("the player's pages") { pages.size == 2 && pages.all { it.view != null } }
        val titles = pages.map { it.requireView().findViewById<TextView>(R.id.videoTitle).text.toString() }
        assertEquals(listOf("最炫民族风 分解动作", "广场舞基础步伐教学"), titles)
        val videos = pages.map { it.requireView().findViewById<VideoPlayer>(R.id.video) }
        waitFor("the newest liked video playing") { videos[0].isPlaying }

        // Paging to 1 must start that page's player and stop page 0's; the report check then
        // expects a finished watch record for video 3, the page just left.
        pager.currentItem = 1
        waitFor("the next liked video playing") { videos[1].isPlaying }
        assertFalse(videos[0].isPlaying)
        assertTrue(server.api<VideoApi>().reports.any { it.userId == me && it.videoId == "3" && it.et >= it.bt })
    }
}
