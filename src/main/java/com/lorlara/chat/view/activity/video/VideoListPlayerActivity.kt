/*
 * Shows a vertical, swipeable feed of video fragments built from results that VideoFavoritesTask
 * returns through the BaseCallBack methods. Pull-to-refresh and load-more on refreshView call
 * task.likeList. onSuccess turns each VideoInfoBean into a VideoPlayForActivityFragment and either
 * replaces the pager contents (refresh) or appends to them (load more). onFail only closes the
 * spinner and shows the error. Page changes are posted on eventBus, and a BackGroupTime event
 * marks the feed for one reload on the next onResume.
 */
package com.lorlara.chat.view.activity.video

import android.os.Handler

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.main.event.BackGroupTime
import com.lorlara.chat.data.bean.video.video_list.VideoIndexEvent
import com.lorlara.chat.data.bean.video.video_list.VideoInfoBean
import com.lorlara.chat.data.bean.video.video_list.VideoTimeEvent
import com.lorlara.chat.view.activity.video.adapter.VideoListPagerAdapter
import com.lorlara.chat.view.fragment.video.video_favorites.task.VideoFavoritesTask
import com.lorlara.chat.view.fragment.video.video_play.VideoPlayForActivityFragment
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import kotlinx.android.synthetic.main.activity_list_video.*

class VideoListPlayerActivity : BaseHttpActivity()
    , BaseCallBack<Any, String> {
    companion object {
        const val INTENT_VIDEO_TYPE = "intent_video_type"
        const val INTENT_POS = "intent_pos"
        const val INTENT_PAGER = "intent_pager"
    }

    private lateinit var adapter: VideoListPagerAdapter
    // Set by a BackGroupTime event and cleared in onResume, where it triggers a single automatic
    // refresh.
    private var backGroupTooLong = false
    // Page to jump to after the first successful load; -1 means none, and it is reset to -1 once
    // used.
    private var pos = 0
    // Passed to the task here; after the first refresh it becomes -1, which switches later
    // refreshes to the other likeList mode.
    private var pager = 1
    private var videoType = 1
    private val task = VideoFavoritesTask()

    override fun getLayoutId(): Int {
        return R.layout.activity_list_video
    }

    override fun setViewBefore() {
        super.setViewBefore()
        ImmersionBar.with(this).statusBarColor(android.R.color.transparent).statusBarDarkFont(false)
            .fitsSystemWindows(false).init()
    }

    override fun initView() {
        this.videoType = this.intent.getIntExtra(INTENT_VIDEO_TYPE, 1)
        this.pos = this.intent.getIntExtra(INTENT_POS, -1)
        this.pager = this.intent.getIntExtra(INTENT_PAGER, -1)
        task.setPager(this.pager)
        adapter = VideoListPagerAdapter(this)
        viewPager.adapter = adapter
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        // ViewPager2 keeps its pages in an inner RecyclerView as its first child, and turning off
        // over-scroll there removes the edge glow at both ends of the feed.
        if (viewPager.getChildAt(0) is RecyclerView) {
            (viewPager.getChildAt(0) as RecyclerView).overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                eventBus.post(VideoTimeEvent(position))
                // The time event goes out at once, but the index event is debounced: each new
                // selection cancels the pending post, so fast swipes only announce a page that
                // stays selected for 500 ms.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    eventBus.post(VideoIndexEvent(position))
                }, 500)
            }
        })
        refreshView.setRefreshHeader(MaterialHeader(this).apply {
            setProgressBackgroundColorSchemeColor(this.resources.getColor(R.color.white))
        })
        refreshView.setRefreshFooter(ClassicsFooter(this).apply {
            setAccentColorId(R.color.white)
            setPrimaryColorId(R.color._000000)
            setFinishDuration(0)
        })
        refreshView.setOnRefreshListener {
            // The first refresh after opening calls likeList with false; every later refresh calls
            // it with true.
            if (pager != -1) {
                task.likeList(videoType = videoType, this, false)
                pager = -1
            } else {
                task.likeList(videoType = videoType, this, true)
            }
        }
        refreshView.setOnLoadMoreListener {
            task.likeList(videoType = videoType, this)
        }
        addAppBarTopMargin(ivVideoBack)
    }
    // Built with the other property initializers, so it exists before initView registers the page
    // callback that uses it.
    private val handler = Handler()
    override fun initDate() {
        refreshView.autoRefresh()
        ivVideoBack.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (backGroupTooLong) {
            backGroupTooLong = false
            refreshView.autoRefresh()
        }
    }


    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is BackGroupTime) {
            backGroupTooLong = true
        }
    }

    override fun setTitle(): String {
        return ""
    }

    override fun onSuccess(data: Any?) {
        if (data is List<*>) {
            val list = arrayListOf<Fragment>()
            for (i in data) {
                if (i is VideoInfoBean) {
                    list.add(VideoPlayForActivityFragment(i, -1))
                }
            }
            if (refreshView.isRefreshing) {
                refreshView.finishRefresh()
                adapter.addFirstData(list)
                if (adapter.getData().isNotEmpty()) {
                    // Keeping every page offscreen stops ViewPager2 from destroying fragments as
                    // the user swipes; the isNotEmpty check keeps the limit from being set to 0,
                    // which ViewPager2 rejects.
                    viewPager.offscreenPageLimit = adapter.getData().size
                }
            }
            if (refreshView.isLoading) {
                refreshView.finishLoadMore()
                // The append waits 500 ms, until after the footer closes. The limit below is
                // therefore the size before the append plus the new count, for example 10 shown +
                // 5 new = 15.
                refreshView.postDelayed({
                    adapter.addData(list)
                }, 500)
                viewPager.offscreenPageLimit = adapter.getData().size + list.size
            }
            // Runs after either branch. The 300 ms delay lets the adapter take the new pages
            // before the jump, and resetting pos keeps later loads from jumping again.
            if (pos != -1) {
                viewPager.postDelayed({
                    viewPager.setCurrentItem(pos, false)
                    pos = -1
                }, 300)
            }
        }
    }

    override fun onFail(error: String?) {
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading) {
            refreshView.finishLoadMore()
        }
        ToastUtils.showToast(error)
    }
}
