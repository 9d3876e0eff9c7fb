/*
 * Shows dance videos as vertically swiped full-screen pages. The video id from the Intent is sent
 * to DancingVideoTask with this activity as the callback. onSuccess turns a single
 * DanceRaceVideoVo into a one-page list, or turns a List into DancingVideoFragment pages handed to
 * DanceVideoListPagerAdapter. Page changes are broadcast on the event bus, and events coming back
 * either mark a long stay in the background or reveal the title bar.
 */
package com.lorlara.chat.view.activity.video.dance_video

import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.main.event.BackGroupTime
import com.lorlara.chat.data.bean.video.video_list.DanceVideoIndexEvent
import com.lorlara.chat.data.bean.video.video_list.ScoreRankEvent
import com.lorlara.chat.data.bean.video.video_list.VideoTimeEvent
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceRaceVideoVo
import com.lorlara.chat.view.activity.video.dance_video.adapter.DanceVideoListPagerAdapter
import com.lorlara.chat.view.fragment.video.video_dance.DancingVideoFragment
import com.lorlara.chat.view.fragment.video.video_dance.task.DancingVideoTask
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_dance_list_video.*

class DanceVideoListActivity : BaseHttpActivity(), BaseCallBack<Any, String> {

    private lateinit var adapter: DanceVideoListPagerAdapter
    // Created on the activity's thread, so the delayed index event is posted back onto the UI
    // thread.
    private val handler = Handler()
    private var backGroupTooLong = false

    companion object{
        const val INTENT_DANCE_VIDEO_ID = "intent_dance_video_id"
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_dance_list_video
    }

    override fun setViewBefore() {
        super.setViewBefore()
        ImmersionBar.with(this).run {
            statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(false).fitsSystemWindows(false).init()
        }
    }

    override fun initView() {
        adapter = DanceVideoListPagerAdapter(this)
        viewPager.adapter = adapter
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        // 关闭第一个子View的OverScroll效果
        if (viewPager.getChildAt(0) is RecyclerView) {
            (viewPager.getChildAt(0) as RecyclerView).overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // VideoTimeEvent goes out at once, while DanceVideoIndexEvent is debounced.
                // Clearing the handler drops any pending post, so swiping to page 3 and then page
                // 4 within 500 ms posts only DanceVideoIndexEvent(4).
                eventBus.post(VideoTimeEvent(position))
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    eventBus.post(DanceVideoIndexEvent(position))
                },500)
            }
        })

        intent.run {
            // Without this extra no request is made and the pager stays empty.
            getStringExtra(INTENT_DANCE_VIDEO_ID)?.let {
                DancingVideoTask.danceRaceVideo(this@DanceVideoListActivity, it, this@DanceVideoListActivity)
            }
        }
        refreshView.isEnabled = false
        addAppBarTopMargin(*arrayOf(ivVideoBack,clMainTitle))
    }

    override fun initDate() {
        ivVideoBack.setOnClickListener {
            finish()
        }
    }

    override fun setTitle(): String {
       return ""
    }

    override  fun onResume() {
        super<BaseHttpActivity>.onResume()
    }

    // A List is applied only while refreshView is refreshing or loading more; otherwise its pages
    // are built and then dropped.
    override fun onSuccess(data: Any?) {
        if (data is List<*>){
            val fragments = mutableListOf<Fragment>()
            data.forEach{
                if (it is DanceRaceVideoVo){
                    fragments.add(DancingVideoFragment(it,-1))
                }
            }
            if (refreshView.isRefreshing){
                refreshView.finishRefresh()
                // A refresh replaces every page, and the offscreen limit is raised to the full
                // count so all pages stay alive.
                adapter.addFirstData(fragments)
                if (adapter.getData().isNotEmpty()){
                    viewPager.offscreenPageLimit = adapter.getData().size
                }
            }
            if (refreshView.isLoading){
                refreshView.finishLoadMore()
                // The append is delayed 500 ms, so the limit below is computed from the old size
                // plus the new pages, for example 10 + 5 = 15.
                refreshView.postDelayed(
                    {
                        adapter.addData(fragments)
                    },500)
                viewPager.offscreenPageLimit = adapter.getData().size + fragments.size

            }
        }else if (data is DanceRaceVideoVo){
            // A single video replaces whatever the pager held with one page.
            adapter.addFirstData(mutableListOf(
                DancingVideoFragment(data,0)
            ))
        }

    }

    // Ends whichever indicator is running so the layout does not stay stuck in that state, then
    // shows the error text.
    override fun onFail(error: String?) {
        if (refreshView.isRefreshing){
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading){
            refreshView.finishLoadMore()
        }
        ToastUtils.showToast(error)
    }

    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        when (event) {
            is BackGroupTime -> backGroupTooLong = true
            is ScoreRankEvent -> {
                clMainTitle?.show()
            }
        }
    }

}
