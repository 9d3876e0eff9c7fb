/*
 * Shows a vertical, page-by-page video feed with two top tabs whose pages are VideoSelectFragment
 * instances built from each VideoInfoBean that FindVideoTask returns through onSuccess or onFail.
 * Pull-to-refresh and load-more both call the same task, and onSuccess tells the two apart by the
 * layout's refreshing or loading state, or by firstInit for the first load. The firstInit,
 * resumeCount, backGroupTooLong and status fields decide when onResume or a tab click starts an
 * automatic refresh. The page index kept by the pager callback picks which child fragment is told
 * about tab changes.
 */
package com.lorlara.chat.view.fragment.video

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleRefreshListener
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.main.event.BackGroupTime
import com.lorlara.chat.data.bean.video.video_list.VideoIndexEvent
import com.lorlara.chat.data.bean.video.video_list.VideoInfoBean
import com.lorlara.chat.data.bean.video.video_list.VideoTimeEvent
import com.lorlara.chat.view.activity.radio_station.RadioStationActivity
import com.lorlara.chat.view.fragment.video.adapter.VideoPagerAdapter
import com.lorlara.chat.view.fragment.video.task.FindVideoTask
import com.lorlara.chat.view.fragment.video.video_select.VideoSelectFragment
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_find_video_task.*
import java.io.IOException

/**
 * 推荐、收藏界面
 * */

class FindVideoListFragment : BaseHttpFragment(), BaseCallBack<Any, String>, View.OnClickListener {

    //VideoPagerAdapter
    private lateinit var adapter:VideoPagerAdapter

    //FindVideoTask
    private val task = FindVideoTask()

    //首次加载标识
    private var firstInit :Boolean = false
    //恢复显示时刷新一次
    private var resumeCount :Int = 0

    //选中的position
    private var selectPosition :Int = 0

    //处于后台过长时间
    private var backGroupTooLong :Boolean = false

    //0：推荐，1：收藏
    private var status :Int = 0

    //handler
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.fragment_find_video_task
    }

    override fun viewCreated(view: View) {

        adapter = VideoPagerAdapter(this)
        viewPager.adapter = adapter
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        // The pages are fragments rebuilt from network data, so the pager does not save or restore
        // its own state.
        viewPager.isSaveEnabled = false
        // ViewPager2 holds an inner RecyclerView as its first child, and the overscroll glow is
        // turned off on that child.
        if (viewPager.getChildAt(0) is RecyclerView) {
            viewPager.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
        }

        //下拉刷新Header
        refreshView.setRefreshHeader(MaterialHeader(context).apply {
            setProgressBackgroundColorSchemeColor(resources.getColor(R.color.white))
        })

        // Raises the layout's elevation while the refresh header is active and drops it to 0 once
        // the header finishes.
        refreshView.setOnMultiListener(object : SimpleRefreshListener(){
            override fun onRefresh(refreshLayout: RefreshLayout) {
                super.onRefresh(refreshLayout)
                refreshView?.elevation = 1f
            }

            override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
                super.onHeaderFinish(header, success)
                refreshView?.elevation = 0f
            }
        })

        //刷新Footer
        refreshView.setRefreshFooter(ClassicsFooter(context).apply {
            setAccentColorId(R.color.white)
            setPrimaryColorId(R.color._000000)
            setFinishDuration(0)
        })

        // Pull-to-refresh passes true to the task and load-more leaves it out; the result comes
        // back through onSuccess or onFail on this fragment.
        refreshView.setOnRefreshListener {
            task.videoList(this,true)
        }
        refreshView.setOnLoadMoreListener {
            task.videoList(this)
        }

        //头部避免和状态栏重叠
        val viewArray = ArrayList<View>()
        viewArray.add(ivRadioStation)
        viewArray.add(tvRecommend)
        addAppBarTopMargin(*viewArray.toTypedArray())
    }

    override fun initDate() {

        //点击推荐、收藏
        tvRecommend.setOnClickListener(this)
        viewLineRecommend.setOnClickListener(this)
        tvFavorites.setOnClickListener(this)
        viewLineFavorites.setOnClickListener(this)
        ivRadioStation.setOnClickListener(this)

        //监听VideoPagerAdapter切换
        viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Records the page only while the fragment is resumed, so layout or scroll events
            // while it is hidden cannot move selectPosition.
            override fun onPageScrolled(position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                //Fragment不可见
                if (!isResumed) {
                    return
                }
                selectPosition = position
            }

            // VideoTimeEvent is posted at once on each page change. VideoIndexEvent is debounced:
            // clearing the handler cancels any pending post, so after several quick swipes only
            // the last position is sent, 500 ms after it settles.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                //更新播放时间
                eventBus.post(VideoTimeEvent(position))
                //更新VideoIndexEvent
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    eventBus.post(VideoIndexEvent(position))
                },500)
            }
        })

        //首次加载
        firstInit = true
    }

    /**
     * Results that are not a List are ignored, and list items that are not VideoInfoBean are
     * skipped. Each remaining item becomes a VideoSelectFragment with -1 as its second argument.
     */
    override fun onSuccess(data: Any?) {
        if (data !is List<*>){
            return
        }
        val listFragment = ArrayList<VideoSelectFragment>()
        data.forEach {
            if (it is VideoInfoBean){
                listFragment.add(VideoSelectFragment(it, -1))
            }
        }
        // A pull refresh or the first load goes through addFirstData. The offscreen limit is the
        // adapter size plus the batch size, for example 10 + 10 = 20, so the pager keeps that many
        // neighbouring pages alive.
        if ((refreshView != null && refreshView.isRefreshing) || firstInit){
            refreshView?.finishRefresh()
            adapter.addFirstData(listFragment)
            //首次初始化
            firstInit = false
            viewPager?.offscreenPageLimit = adapter.data.size + listFragment.size
        }

        // For load-more, the spinner stops at once and the new pages are appended 500 ms later. In
        // that delayed step the limit is recomputed after addData.
        if (refreshView != null && refreshView.isLoading) {
            refreshView?.finishLoadMore()
            refreshView?.postDelayed({
                adapter.addData(listFragment)
                viewPager?.offscreenPageLimit = adapter.data.size + listFragment.size
            },500)
        }

    }

    /**
     * Whichever indicator is running is stopped, so a failed request never leaves the layout stuck
     * in refresh or load state.
     */
    override fun onFail(error: String?) {
        if (refreshView != null && refreshView!!.isRefreshing) {
            refreshView?.finishRefresh()
        }
        if (refreshView != null && refreshView!!.isLoading) {
            refreshView?.finishLoadMore()
        }
        // The error toast is shown only while this fragment is in the foreground.
        if (isResumed) {
            //提示
            ToastUtils.showToast(error)
        }
    }

    /**
     * Starts an automatic refresh on the first resume, or on a later resume after a BackGroupTime
     * event, but the later case applies only on the recommend tab. The tab styling is applied
     * again on every resume, because other screens may have changed the status bar.
     */
    override fun onResume() {
        super.onResume()
        //恢复显示刷新一次
        resumeCount++
        if ((backGroupTooLong && status == VIDEO_RECOMMEND) || resumeCount == 1) {
            backGroupTooLong = false
            //自动刷新
            refreshView.autoRefresh()
        }

        topTabSelect(status)
    }

    /**
     * Stores the tab in status and styles the header: the active tab gets 26sp text and an
     * underline, and the radio-station icon shows only on the recommend tab. A value other than
     * the two constants updates status but changes nothing on screen.
     */
    private fun topTabSelect(position :Int){
        status = position
        when (position) {
            //推荐
            VIDEO_RECOMMEND -> {
                tvRecommend.textSize = 26f
                tvFavorites.textSize = 22f
                clContainer.setBackgroundColor(resources.getColor(R.color.gray_700))
                ImmersionBar.with(this)
                    .statusBarColor(android.R.color.transparent)
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(false)
                    .init()

                viewLineRecommend.visibility = View.VISIBLE
                viewLineFavorites.visibility = View.GONE

                ivRadioStation.visibility = View.VISIBLE
            }
            //收藏
            VIDEO_FAVORITES -> {
                tvRecommend.textSize = 22f
                tvFavorites.textSize = 26f
                clContainer.setBackgroundColor(resources.getColor(R.color.F7F7F7))
                ImmersionBar.with(this)
                    .statusBarColor(android.R.color.transparent)
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(false)
                    .init()

                viewLineRecommend.visibility = View.GONE
                viewLineFavorites.visibility = View.VISIBLE

                ivRadioStation.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            //点击推荐
            tvRecommend,viewLineRecommend -> {
                // A pending background refresh runs before the empty-list check, so it still
                // happens when no pages are loaded yet.
                try {
                    if (backGroupTooLong) {
                        backGroupTooLong = false
                        //自动刷新
                        refreshView.autoRefresh()
                    }
                    if (adapter.data.isEmpty()){
                        return
                    }
                    // Back on recommend, vertical swiping and pull-to-refresh are turned on again.
                    viewPager.isUserInputEnabled = true
                    refreshView.isEnabled = true
                    // The page at selectPosition is told about the tab switch through its
                    // listener. Any exception, such as an index past the end of adapter.data, ends
                    // the handler without changing the tab.
                    val videoSelectFragment = adapter.data[selectPosition]
                    videoSelectFragment.videoTabListener?.tabSelect(VIDEO_RECOMMEND)
                    topTabSelect(VIDEO_RECOMMEND)
                }catch (e:Exception){
                }
            }

            //点击收藏
            tvFavorites,viewLineFavorites -> {
                try {
                    if (adapter.data.isEmpty()){
                        return
                    }
                    // The favorites tab locks paging and pull-to-refresh, so the current page
                    // stays fixed while its favorites view is shown.
                    viewPager.isUserInputEnabled = false
                    refreshView.isEnabled = false
                    val videoSelectFragment = adapter.data[selectPosition]
                    videoSelectFragment.videoTabListener?.tabSelect(VIDEO_FAVORITES)
                    topTabSelect(VIDEO_FAVORITES)
                }catch (e:Exception){
                }
            }

            //点击电台
            ivRadioStation -> {
                startActivity(Intent(context,RadioStationActivity::class.java))
            }
        }
    }

    /**
     * BackGroupTime only sets a flag. The refresh itself waits for the next onResume or recommend
     * tab click.
     */
    @Throws(IOException::class)
    override fun onMessageEvent(data :Any?) {
        super.onMessageEvent(data)
        if (data is BackGroupTime) {
            backGroupTooLong = true
        }
    }

    override fun setLabel(): String {
        return "看看-推荐、收藏界面"
    }

    override fun setTitle(): String {
        return ""
    }

    /**
     * These values are the possible values of status, and they are passed to tabSelect on the
     * child fragments.
     */
    companion object {

        //推荐
        const val VIDEO_RECOMMEND :Int = 0

        //收藏
        const val VIDEO_FAVORITES :Int = 1

    }

}
