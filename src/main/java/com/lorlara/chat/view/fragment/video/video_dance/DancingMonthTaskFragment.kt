/*
 * Shows a monthly dance contest as a vertical, full-screen pager of video pages, with a title bar
 * and rankings entry that appear only when the contest has a name. A pull-down refresh calls
 * DancingVideoTask.danceVideoListTopInfo with this fragment as callback, and onSuccess or onFail
 * then stop the spinner, fill the pager and toggle the empty background. onResume starts that
 * refresh on the first resume and again after a BackGroupTime event. Page changes and header
 * clicks are sent out through the event bus, and the clicks rely on the danceRaceVo stored by
 * onSuccess.
 */
package com.lorlara.chat.view.fragment.video.video_dance

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleRefreshListener
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.main.event.BackGroupTime
import com.lorlara.chat.data.bean.square_dance.DanceMatchInfoListEvent
import com.lorlara.chat.data.bean.video.video_list.DanceVideoIndexEvent
import com.lorlara.chat.data.bean.video.video_list.ScoreRankEvent
import com.lorlara.chat.data.bean.video.video_list.VideoTimeEvent
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceRaceRankBean
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceRaceVo
import com.lorlara.chat.view.activity.square_dance.match.monthly_info.DanceMonthlyContestInfoActivity
import com.lorlara.chat.view.activity.square_dance.match.ranking.DanceMonthlyRankingActivity
import com.lorlara.chat.view.fragment.video.video_dance.adapter.DanceVideoPagerAdapter
import com.lorlara.chat.view.fragment.video.video_dance.task.DancingVideoTask
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnMultiListener

class DancingMonthTaskFragment : BaseHttpFragment(), BaseCallBack<Any, String>, View.OnClickListener {

    /**
     * Holds the delayed DanceVideoIndexEvent post, so a newer page selection can cancel an older
     * one that is still pending.
     */
    private val handler = Handler()
    /**
     * Only written while the fragment is resumed, from onPageScrolled.
     */
    private var selectPosition = 0
    private var adapter: DanceVideoPagerAdapter? = null
    /**
     * Counts every onResume; a value of 1 marks the first resume, which triggers the initial auto
     * refresh.
     */
    private var resumeCount = 0
    /**
     * Set by a BackGroupTime event and cleared by the next onResume, which then refreshes the
     * list.
     */
    private var backGroupTooLong = false
    /**
     * The last contest info returned by onSuccess. It stays null until the first successful load,
     * and the header clicks show a toast instead of navigating while it is null.
     */
    private var danceRaceVo: DanceRaceVo? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_dance_month_task
    }

    override fun setLabel(): String {
        return "齐舞月赛（视频列表）"
    }

    override fun setTitle(): String {
        return ""
    }

    override fun viewCreated(view: View) {
        adapter = DanceVideoPagerAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = adapter
        requireView().findViewById<ViewPager2>(R.id.viewPager).orientation = ViewPager2.ORIENTATION_VERTICAL
        // Turns off saved-state restore for the pager, so its pages come only from a refresh and
        // not from restored state.
        requireView().findViewById<ViewPager2>(R.id.viewPager).isSaveEnabled = false

        // 关闭滑动过度效果
        if (requireView().findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) is RecyclerView) {
            (requireView().findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView).overScrollMode =
                    RecyclerView.OVER_SCROLL_NEVER
        }

        // Styles a classic header, then the very next call sets a MaterialHeader on the same
        // layout.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setRefreshHeader(ClassicsHeader(context).apply {
            this.setAccentColorId(R.color.white)
            this.setEnableLastTime(false)
            this.setPrimaryColorId(R.color._000000)
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setRefreshHeader(MaterialHeader(context).apply {
            setProgressBackgroundColorSchemeColor(resources.getColor(R.color.white))
        })

        //刷新期间调整刷新控件的层级
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnMultiListener(object :
            SimpleRefreshListener(), OnMultiListener {
            // Elevation is raised while a refresh runs and dropped back to 0 when the header
            // finishes, so the refresh layout is drawn above its siblings only during a refresh.
            override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
                super.onHeaderFinish(header, success)
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).elevation = 0f
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                super.onRefresh(refreshLayout)
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).elevation = 1f
            }
        })
        // Each pull-down refresh asks the task for the contest and its video list; the reply
        // arrives in onSuccess or onFail.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener { refreshLayout: RefreshLayout? ->
            DancingVideoTask.danceVideoListTopInfo(this)
        }
        //关闭滑动到底部时自动加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableAutoLoadMore(false)
        //上拉加载更多的监听
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
            // Pull-up load ends at once without a request, so pulling up only bounces and never
            // adds pages.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
        }
        //没有更多数据时底部跟随内容
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableFooterFollowWhenNoMoreData(true)

        addAppBarTopMargin(requireView().findViewById<View>(R.id.clTitle))

    }

    override fun initDate() {
        requireView().findViewById<ConstraintLayout>(R.id.clMainTitle).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlRankings).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.clTitle).setOnClickListener(this)
        requireView().findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Scroll callbacks that fire while the fragment is not resumed, for example during
                // setup, do not move selectPosition.
                if (!isResumed) return
                selectPosition = position
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // VideoTimeEvent goes out at once for every selection, but the index event below
                // is debounced.
                eventBus.post(VideoTimeEvent(position))
                // Clearing all pending messages first means that fast swipes post only for the
                // page that stays selected for 500 ms. For example, selecting page 1 and then page
                // 2 within 300 ms posts only DanceVideoIndexEvent(2).
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(
                    { eventBus.post(DanceVideoIndexEvent(position)) },
                    500
                )
                // Without a contest name the header stays as onSuccess left it, hidden.
                if (danceRaceVo?.raceName.isNullOrEmpty()) return
                try {
                    view?.findViewById<ConstraintLayout>(R.id.clMainTitle)?.show()
                    view?.findViewById<RelativeLayout>(R.id.rlRankings)?.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onSuccess(data: Any?) {
        // Only a DanceRaceRankBean is handled; any other success payload is ignored, and then the
        // spinner is not stopped either.
        if (data is DanceRaceRankBean) {
            if (!data.danceRaceVo?.raceName.isNullOrEmpty()) {
                view?.findViewById<TextView>(R.id.tvMainTitle)
                    ?.let { it.text = "${data.danceRaceVo?.raceName}  " }
                view?.findViewById<ConstraintLayout>(R.id.clMainTitle)?.show()
                view?.findViewById<RelativeLayout>(R.id.rlRankings)?.show()
            } else {
                view?.findViewById<ConstraintLayout>(R.id.clMainTitle)?.goneHide()
                view?.findViewById<RelativeLayout>(R.id.rlRankings)?.goneHide()
            }

            val videoList = data.danceRaceVideoVos
            // Stored before any check on the video list, so the header clicks work even when the
            // contest has no videos.
            danceRaceVo = data.danceRaceVo

            if (!videoList.isNullOrEmpty()) {
                val list: MutableList<DancingVideoFragment> = ArrayList()
                // Each video becomes its own pager page, with -1 passed as the second argument for
                // every one.
                videoList.forEach {
                    list.add(DancingVideoFragment(it, -1))
                }
                if (view?.findViewById<View>(R.id.refreshView) != null) {
                    // The new pages are added only while a refresh is in progress; a reply that
                    // arrives at any other time is built but dropped.
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshView)
                            ?.finishRefresh()
                        adapter?.addFirstData(list)
                        // The offscreen limit is the adapter's data count plus the new page count,
                        // read after addFirstData, so pages are kept alive instead of being
                        // recreated on swipe. The !! throws if the adapter's data is null.
                        view?.findViewById<ViewPager2>(R.id.viewPager)
                            ?.setOffscreenPageLimit(adapter?.data!!.size + list.size)
                    }
                }
                // Runs after the pages are added, so the empty background reflects the updated
                // adapter.
                emptyViewReset()
            } else {
                emptyViewReset()
                view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh()
            }
        }
    }


    private fun emptyViewReset() {
        // The empty background shows when the adapter, its data or the list is null or empty, and
        // hides otherwise.
        if (adapter?.data.isNullOrEmpty()) {
            view?.findViewById<LinearLayout>(R.id.emptyBg)?.show()
        } else {
            view?.findViewById<LinearLayout>(R.id.emptyBg)?.goneHide()
        }
    }

    /**
     * Stops the spinner only when the refresh view exists and is refreshing, so a failure that
     * comes after the view is gone does nothing to it.
     */
    override fun onFail(error: String?) {
        if (view?.findViewById<View>(R.id.refreshView) != null) {
            if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh()
            }
        }
        // The error toast appears only while the fragment is in the foreground.
        if (isResumed) {
            ToastUtils.showToast(error)
        }
        emptyViewReset()

    }


    /**
     * Numbers below 10000 are returned as they are; larger ones are divided by 10000 with integer
     * division and given a "w" suffix. For example, 25000 gives "2w" and 19999 gives "1w".
     */
    private fun scoreStep(soreNum: Int): String {
        return if (soreNum < 10000) {
            "$soreNum"
        } else {
            val surplusNum = soreNum / 10000
            "${surplusNum}w"
        }
    }

    override fun onClick(v: View) {
        // Each branch compares the clicked view by equality with a view looked up from the current
        // root, in this order: title, back area, rankings.
        when (v) {
            view?.findViewById<View>(R.id.clMainTitle) -> {
                if (danceRaceVo != null) {
                    // Posted as sticky so that the activity started next can still receive the
                    // contest data after it registers. Null status and flag values become 0.
                    eventBus.postSticky(
                        DanceMatchInfoListEvent(
                            state = danceRaceVo?.raceStatus ?: 0,
                            raceRule = danceRaceVo?.raceRule,
                            raceName = danceRaceVo?.raceName,
                            danceRaceId = danceRaceVo?.danceRaceId,
                            isCanUpdate = danceRaceVo?.isCanUpdate ?: 0,
                            isPermissions = danceRaceVo?.isPermissions ?: 0,
                            prompt = danceRaceVo?.prompt,
                            auditDetail = danceRaceVo?.auditDetail
                        )
                    )
                    startActivity(Intent(context, DanceMonthlyContestInfoActivity::class.java))
                } else {
                    ToastUtils.showToast("暂无数据")
                }
            }
            view?.findViewById<View>(R.id.clTitle) -> {
                // Clicking the back title closes the whole host activity, not just this fragment.
                activity?.finish()
            }
            view?.findViewById<View>(R.id.rlRankings) -> {
                if (danceRaceVo != null) {
                    // Sends the same payload as the title branch; only the opened activity
                    // differs.
                    eventBus.postSticky(
                        DanceMatchInfoListEvent(
                            state = danceRaceVo?.raceStatus ?: 0,
                            raceRule = danceRaceVo?.raceRule,
                            raceName = danceRaceVo?.raceName,
                            danceRaceId = danceRaceVo?.danceRaceId,
                            isCanUpdate = danceRaceVo?.isCanUpdate ?: 0,
                            isPermissions = danceRaceVo?.isPermissions ?: 0,
                            prompt = danceRaceVo?.prompt,
                            auditDetail = danceRaceVo?.auditDetail
                        )
                    )
                    startActivity(Intent(context, DanceMonthlyRankingActivity::class.java))
                } else {
                    ToastUtils.showToast("暂无数据")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumeCount++
        if (backGroupTooLong || resumeCount == 1) {
            backGroupTooLong = false
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh()
        }
    }

    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        // This only sets a flag; the refresh itself waits for the next onResume.
        if (event is BackGroupTime) {
            backGroupTooLong = true
        } else if (event is ScoreRankEvent) {
            // A ScoreRankEvent shows the header only when its position matches the page currently
            // shown; events for other pages are ignored.
            if (view?.findViewById<ViewPager2>(R.id.viewPager)
                    ?.getCurrentItem() == event.position
            ) {
                view?.findViewById<ConstraintLayout>(R.id.clMainTitle)?.show()
                view?.findViewById<RelativeLayout>(R.id.rlRankings)?.show()
            }
        }
    }
}
