/*
 * Shows a paged dance-team vitality ranking for the race that the host DanceMonthlyRankingActivity
 * holds. The presenter asks for a page on start, on pull-to-refresh, on load-more and on a sticky
 * DanceMatchInfoListOrRankingEvent, and answers through setDanceTeamVitalityList or
 * getListFailure. The page counter is shared state: resume sets it to 1, next moves it forward
 * before a load-more request, and back undoes that step when a later page comes back empty or
 * fails. Page 1 replaces the adapter's list, and later pages are appended to it.
 */
package com.lorlara.chat.view.activity.square_dance.match.ranking.vitality

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.common.utils.expand.isSlideToTop
import com.lorlara.chat.data.bean.ranking.DancePullNewHelpListBean
import com.lorlara.chat.data.bean.ranking.DanceTeamVitalityData
import com.lorlara.chat.data.bean.ranking.DanceTeamVitalityListBean
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.bean.square_dance.DanceMatchInfoListEvent
import com.lorlara.chat.data.bean.square_dance.DanceMatchInfoListOrRankingEvent
import com.lorlara.chat.data.mvp.square_dance.ranking.contact.DanceMonthlyRankingContract
import com.lorlara.chat.data.mvp.square_dance.ranking.present.DanceMonthlyRankingPresenterImpl
import com.lorlara.chat.view.activity.square_dance.match.ranking.DanceMonthlyRankingActivity
import com.lorlara.chat.view.activity.video.dance_video.DanceVideoListActivity
import com.lorlara.chat.view.widget.reycyle.TouchRecycleView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.io.IOException

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DanceTeamVitalityFragment : BaseHttpFragment(), DanceMonthlyRankingContract.IView {
    private var presenter: DanceMonthlyRankingContract.IPresenter? = null
    private var danceTeamVitalityAdapter: DanceTeamVitalityAdapter? = null
    private var danceMatchInfoListData: DanceMatchInfoListEvent? = null
    private var page = 1
    override fun getLayoutId(): Int = R.layout.fragment_dance_team_vitality

    override fun initDate() {
        // the presenter registers itself through setPresenter
        DanceMonthlyRankingPresenterImpl(this)
        // If setPresenter was never called, the lifecycle binding and the first request are both
        // skipped.
        presenter?.let {
            // The double-bang throws if the presenter exposes a null lifeObserver.
            lifecycle.addObserver(presenter?.lifeObserver!!)
            it.bindLifeCycle(lifecycle)
        }
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        danceMatchInfoListData = (activity as DanceMonthlyRankingActivity).eventData
        danceMatchInfoListData?.let {
            presenter?.getDanceTeamVitalityList(it.danceRaceId, resume())
        }
    }


    override fun viewCreated(view: View) {
        initRV()
        initRefresh()
    }

    private fun initRV() {
        context?.let {
            val linearLayoutManager = LinearLayoutManager(it)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            view!!.findViewById<TouchRecycleView>(R.id.rvContent).layoutManager = linearLayoutManager
            danceTeamVitalityAdapter = DanceTeamVitalityAdapter(it)
            view!!.findViewById<TouchRecycleView>(R.id.rvContent).adapter =
                danceTeamVitalityAdapter
            // The row click listener is attached only when a context exists, together with the
            // adapter.
            clickListener()
        }
    }

    private fun clickListener() {
        danceTeamVitalityAdapter?.setItemClickListener(object : DanceTeamVitalityAdapter.OnItemClickListener {
            override fun itemClick(data: DanceTeamVitalityData?, position: Int) {
                startActivity(
                    Intent(context, DanceVideoListActivity::class.java)
                        .putExtra("intent_dance_video_id", data?.danceRaceVideoId)
                )
            }
        })
    }

    /**
     * 下拉上拉刷新回到正常
     */
    private fun closeRefreshLoad() {
        // Only the state that is active is finished, so each pending refresh or load-more
        // indicator is closed.
        if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
        }
        if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
        }
    }

    /**
     * 初始化上拉下拉刷新
     */
    private fun initRefresh() {
        // Load-more is disabled while the rows do not fill the screen, so a short first page
        // cannot trigger a page-2 request.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMoreWhenContentNotFull(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshView)
            .finishRefresh(2000)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshView)
            .finishLoadMore(2000)
        // Refresh resets page to 1 through resume before it asks, so the reply takes the replace
        // path in setDanceTeamVitalityList.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            danceMatchInfoListData?.let { it1 ->
                presenter?.getDanceTeamVitalityList(
                    it1.danceRaceId,
                    resume()
                )
            }
        }
        //加载更多
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
            // next increments page before the request. For example, page 3 asks for 4, and if page
            // 4 is empty or fails, back returns the counter to 3.
            danceMatchInfoListData?.let { it1 ->
                presenter?.getDanceTeamVitalityList(
                    it1.danceRaceId,
                    next()
                )
            }
        }
    }


    /**
     * Because the subscription is sticky, an event posted before registration is still delivered,
     * on the main thread. It reloads page 1 using the activity's current eventData.
     */
    @Throws(IOException::class)
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is DanceMatchInfoListOrRankingEvent) { //重新刷整个页面
            danceMatchInfoListData = (activity as DanceMonthlyRankingActivity).eventData
            danceMatchInfoListData?.let { presenter?.getDanceTeamVitalityList(it.danceRaceId, resume()) }
        }
    }

    /**
     * 获取舞队活力榜返回
     */
    override fun setDanceTeamVitalityList(data: DanceTeamVitalityListBean?) {
        data?.let {
            // A null bean, or a null or empty list, falls through to the empty handling below.
            if (!data.list.isNullOrEmpty()) {
                if (view!!.findViewById<LinearLayout>(R.id.llNoData).visibility == View.VISIBLE) {
                    view!!.findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
                }
                // page is 1 after resume, whether from start, refresh or event.
                if (page == 1) { //页数是1就覆盖数据
                    danceTeamVitalityAdapter?.apply {
                        if (danceTeamVitalityAdapter?.getData()!!.size > 0) {
                            danceTeamVitalityAdapter?.getData()?.clear()
                            danceTeamVitalityAdapter?.notifyDataSetChanged()
                        }
                        // toMutableList gives the adapter its own copy, so a later addAll changes
                        // only the adapter's list and not the bean's.
                        danceTeamVitalityAdapter?.setData(it.list!!.toMutableList())
                        if (danceTeamVitalityAdapter?.getData()!!.size > 0) {
                            // The list jumps back to the top only when it is not already there,
                            // after any fling in progress is stopped.
                            if (
                                !isSlideToTop(view!!.findViewById(R.id.rvContent) as RecyclerView)
                            ) {
                                view!!.findViewById<TouchRecycleView>(R.id.rvContent).stopScroll()
                                ((view!!.findViewById<TouchRecycleView>(R.id.rvContent).layoutManager) as LinearLayoutManager)
                                    .scrollToPositionWithOffset(0, 0)
                            }
                        }
                    }
                }
                if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
                }
                // A load-more reply arrives with page above 1, so the replace branch above was
                // skipped and the rows are appended here.
                if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
                    danceTeamVitalityAdapter?.getData()?.apply {
                        danceTeamVitalityAdapter?.getData()?.addAll(it.list!!.toMutableList())
                    }
                    danceTeamVitalityAdapter?.notifyDataSetChanged()
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
                }
                // Returning here skips the empty-result handling that follows.
                return
            }
        }
        // An empty first page clears the rows and shows the no-data view. An empty later page
        // steps the counter back, so the next load-more asks for that same page again. For
        // example, an empty page 4 sets page to 3, and the next load-more requests 4.
        if (page == 1) {
            danceTeamVitalityAdapter?.getData()?.clear()
            danceTeamVitalityAdapter?.notifyDataSetChanged()
            view!!.findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
        } else {
            back()
        }
        if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
        }
        if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
        }
    }

    override fun setPullNewHelpList(data: DancePullNewHelpListBean?) {
    }

    override fun setDanceCompetitionList(data: DanceCompetitionListBean?) {
    }

    override fun setPresenter(presenter: DanceMonthlyRankingContract.IPresenter) {
        this.presenter = presenter
    }

    /**
     * 获取列表失败
     */
    override fun getListFailure() {
        // A failed later page reverts the counter so it can be retried. A failed page 1 leaves the
        // existing rows as they are.
        if (page > 1) back()
        closeRefreshLoad()
    }

    override fun setLabel(): String = ""

    override fun setTitle(): String = ""

    /**
     * 第一页
     */
    private fun resume() = run { page = 1;page }

    /**
     * 返回上一页
     */
    private fun back() = --page

    /**
     * 下一页
     */
    private fun next() = ++page
}
