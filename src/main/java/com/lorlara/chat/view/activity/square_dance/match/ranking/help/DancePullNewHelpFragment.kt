/*
 * Shows the pull-new help ranking for one dance race and fills DancePullNewHelpAdapter inside a
 * pull-to-refresh layout with pages fetched through the presenter. The race id comes from the host
 * DanceMonthlyRankingActivity's eventData. It is read in initDate and again whenever a
 * DanceMatchInfoListOrRankingEvent arrives. The shared `page` cursor ties the flow together:
 * resume() sets it to 1 for the first load and for pull-to-refresh, next() advances it for
 * load-more, and back() steps it back when a later page is empty or fails. setPullNewHelpList
 * replaces the rows on page 1, appends them during load-more, and then stops whichever indicator
 * is running.
 */
package com.lorlara.chat.view.activity.square_dance.match.ranking.help

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.common.utils.expand.isSlideToTop
import com.lorlara.chat.data.bean.ranking.DancePullNewHelpData
import com.lorlara.chat.data.bean.ranking.DancePullNewHelpListBean
import com.lorlara.chat.data.bean.ranking.DanceTeamVitalityListBean
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.bean.square_dance.DanceMatchInfoListEvent
import com.lorlara.chat.data.bean.square_dance.DanceMatchInfoListOrRankingEvent
import com.lorlara.chat.data.mvp.square_dance.ranking.contact.DanceMonthlyRankingContract
import com.lorlara.chat.data.mvp.square_dance.ranking.present.DanceMonthlyRankingPresenterImpl
import com.lorlara.chat.view.activity.square_dance.match.ranking.DanceMonthlyRankingActivity
import com.lorlara.chat.view.activity.video.dance_video.DanceVideoListActivity

import java.io.IOException

import kotlinx.android.synthetic.main.fragment_dance_pull_new_help.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DancePullNewHelpFragment: BaseHttpFragment(),
    DanceMonthlyRankingContract.IView {

    private var presenter: DanceMonthlyRankingContract.IPresenter? = null
    private var danceMatchInfoListData: DanceMatchInfoListEvent? = null
    /**
     * Holds the page number of the latest request. It is changed only through resume, next and
     * back, which also return the number to request.
     */
    private var page = 1
    override fun setPresenter(presenter: DanceMonthlyRankingContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dance_pull_new_help
    }

    override fun viewCreated(view: View) {
        initRV()
        initRefresh()
    }

    private var dancePullNewHelpAdapter: DancePullNewHelpAdapter? = null
    private fun initRV() {
        val context = context ?: return
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvContent.layoutManager = layoutManager
        dancePullNewHelpAdapter = DancePullNewHelpAdapter(context)
        rvContent.adapter = dancePullNewHelpAdapter
        clickListener()
    }

    /**
     * Binding to the lifecycle has to come after the presenter's construction line, because before
     * that `presenter` is still null and the apply block is skipped.
     */
    override fun initDate() {
        // the presenter registers itself through setPresenter
        DanceMonthlyRankingPresenterImpl(this )
        presenter?.apply {
            lifecycle.addObserver(lifeObserver!!)
            this.bindLifeCycle(lifecycle)
        }
        // The cast assumes the host activity is DanceMonthlyRankingActivity; any other host throws
        // ClassCastException. With no eventData, no request is made.
        danceMatchInfoListData = (activity as DanceMonthlyRankingActivity).eventData
        danceMatchInfoListData?.apply {
            presenter?.getPullNewHelpList(danceRaceId,resume())
        }

    }

    override fun setDanceCompetitionList(data: DanceCompetitionListBean?) {

    }


    override fun setPullNewHelpList(data: DancePullNewHelpListBean?) {
        data?.apply {
            if (!data.list.isNullOrEmpty()){
                if (llNoData.visibility == View.VISIBLE)
                    llNoData.visibility = View.GONE
                // On page 1 the old rows are cleared, and the adapter then gets a mutable copy of
                // the response. If the list is not already at the top, it scrolls back to position
                // 0.
                if (page == 1){
                    dancePullNewHelpAdapter?.apply {
                        if (this.data.size > 0) {
                            //清空列表
                            this.data.clear()
                            //更新列表
                            notifyDataSetChanged()
                        }
                        val list = data.list.toMutableList()
                        this.data = list
                        if (this.data.size > 0) {
                            rvContent.let {
                                if(!isSlideToTop(it))
                                {
                                    rvContent.stopScroll()
                                    (rvContent.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
                                }
                            }
                        }
                    }
                }
                if (refreshView.isRefreshing) {
                    refreshView.finishRefresh()
                }
                // While load-more is running, the new rows are appended after the current ones and
                // the whole list is redrawn.
                if (refreshView.isLoading)
                {
                    dancePullNewHelpAdapter?.data?.addAll(data.list.toMutableList())
                    dancePullNewHelpAdapter?.notifyDataSetChanged()
                    refreshView.finishLoadMore()
                }
                // The return skips the empty-response handling below, which has already been done
                // for the non-empty case.
                return
            }
        }
        // This is reached when the response or its list is null or empty. On page 1 the rows are
        // cleared and the no-data view is shown. On a later page the cursor steps back, so an
        // empty page 3 leaves `page` at 2 and the next load-more asks for 3 again.
        if (page==1)
        {
            dancePullNewHelpAdapter?.apply {
                this.data.clear()
                notifyDataSetChanged()
            }
            llNoData.visibility = View.VISIBLE
        }
        else {
            back()
        }

        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading)
        {
            refreshView.finishLoadMore()
        }
    }

    override fun setDanceTeamVitalityList(data: DanceTeamVitalityListBean?) {

    }

    /**
     * A failed load-more request rolls page back by one, and any failure stops any running
     * refresh or load-more indicator.
     */
    override fun getListFailure() {
        if (page > 1) back()
        closeRefreshLoad()
    }

    override fun setTitle(): String {
        return ""
    }

    override fun setLabel(): String {
        return "拉新助力"
    }

    private fun clickListener() {

        // Tapping a row opens DanceVideoListActivity with the row's danceRaceVideoId under the key
        // intent_dance_video_id. A null row passes a null extra.
        dancePullNewHelpAdapter?.setItemClickListener(object : DancePullNewHelpAdapter.OnItemClickListener{
            override fun itemClick(data: DancePullNewHelpData?, position: Int) {
                startActivity(
                    Intent(context, DanceVideoListActivity::class.java)
                        .putExtra("intent_dance_video_id", data?.danceRaceVideoId)
                )
            }
        })
    }
    private fun closeRefreshLoad(){
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading)
        {
            refreshView.finishLoadMore()
        }
    }

    private fun initRefresh(){
        // Load-more stays disabled while the items do not fill the view. Pull-to-refresh always
        // restarts from page 1, while load-more advances the cursor before it requests.
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        refreshView.finishRefresh(2000)
        refreshView.finishLoadMore(2000)
        refreshView.setOnRefreshListener {
            danceMatchInfoListData?.apply {
                presenter?.getPullNewHelpList(danceRaceId, resume())
            }
        }
        refreshView.setOnLoadMoreListener {
            danceMatchInfoListData?.apply {
                presenter?.getPullNewHelpList(danceRaceId, next())
            }
        }
    }

    /**
     * As a sticky subscriber delivered on the main thread, the fragment also receives the last
     * such event posted before it registered. It then re-reads the race data from the host and
     * reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Throws(IOException::class)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is DanceMatchInfoListOrRankingEvent){
            danceMatchInfoListData = (activity as DanceMonthlyRankingActivity).eventData
            danceMatchInfoListData?.apply {
                presenter?.getPullNewHelpList(danceRaceId,resume())
            }
        }
    }

    /**
     * Resets the cursor and returns 1, the page to request for a fresh load.
     */
    private fun resume():Int{
        page = 1
        return 1
    }

    /**
     * Steps the cursor back one page and returns the new value.
     */
    private fun back(): Int{
        page--
        return page
    }

    /**
     * Advances the cursor and returns the next page to request. For example, from page 2 it
     * requests 3.
     */
    private fun next(): Int{
        page++
        return page
    }
}
